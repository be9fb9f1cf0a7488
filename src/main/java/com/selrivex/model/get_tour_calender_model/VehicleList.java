/*
 * Describes one vehicle in a tour: Gson fills its number, its name and a list of BranchDCList
 * entries. toString returns only the vehicle name, so any code that turns the object into text
 * shows that name and not the default class-and-hash form.
 */
package com.selrivex.model.get_tour_calender_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VehicleList {

    @SerializedName("vehicle_number")
    @Expose
    private String vehicleNumber;
    /**
     * Filled from the JSON key "branchDC_list"; the list is null, not empty, if the key is absent.
     */
    @SerializedName("branchDC_list")
    @Expose
    private List<BranchDCList> branchDCList = null;
    @Expose
    @SerializedName("vehicle_name")
    private String vehicleName;

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public List<BranchDCList> getBranchDCList() {
        return branchDCList;
    }

    public void setBranchDCList(List<BranchDCList> branchDCList) {
        this.branchDCList = branchDCList;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }



    /**
     * Returns vehicleName as it is, which is null when "vehicle_name" was missing.
     */
    @Override
    public String toString() {

        return vehicleName;
    }

}
