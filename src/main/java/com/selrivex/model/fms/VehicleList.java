package com.selrivex.model.fms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One FMS vehicle. Gson builds them from vehicle_list; the screens also add a "select vehicle" row
 * by hand at index 0, which has no id.
 */
public class VehicleList {

    /**
     * Held as a String; Gson turns a JSON number into its text, so id 7 reads "7".
     */
    @SerializedName("vehicle_id")
    @Expose
    private String vehicleId;
    @SerializedName("vehicle_name")
    @Expose
    private String vehicleName;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    /**
     * Spinners show this text.
     */
    @Override
    public String toString() {
        return vehicleName;
    }
}
