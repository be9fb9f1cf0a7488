package com.selrivex.model.fms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper: a status string plus the FMS vehicle list.
 */
public class VehicleModel {

    /**
     * Null when the JSON has no vehicle_list.
     */
    @SerializedName("vehicle_list")
    @Expose
    private List<VehicleList> vehicleList = null;
    @SerializedName("status")
    @Expose
    private String status;

    public List<VehicleList> getVehicleList() {
        return vehicleList;
    }

    public String getStatus() {
        return status;
    }

}
