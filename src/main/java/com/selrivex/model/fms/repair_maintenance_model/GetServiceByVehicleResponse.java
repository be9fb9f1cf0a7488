package com.selrivex.model.fms.repair_maintenance_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response listing the service records of the user's vehicles: a status, a message and the
 * records.
 */
public class GetServiceByVehicleResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null, not empty, when the JSON has no vehicle_service_list.
     */
    @SerializedName("vehicle_service_list")
    @Expose
    private List<VehicleService> vehicleServiceList = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<VehicleService> getVehicleServiceList() {
        return vehicleServiceList;
    }
}
