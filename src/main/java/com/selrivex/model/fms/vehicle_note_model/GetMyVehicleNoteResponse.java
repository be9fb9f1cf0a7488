package com.selrivex.model.fms.vehicle_note_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper: a status string, a message and the list of vehicle notes.
 */
public class GetMyVehicleNoteResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays null, not empty, when the response has no vehicle_note_list key.
     */
    @SerializedName("vehicle_note_list")
    @Expose
    private List<VehicleNoteList> vehicleNoteList = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<VehicleNoteList> getVehicleNoteList() {
        return vehicleNoteList;
    }
}
