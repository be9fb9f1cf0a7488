package com.selrivex.model.get_tour_calender_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response of the tour calendar: a status, a message and the tours of the requested month.
 */
public class GetTourCalenderResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Null when the JSON has no tour_list key.
     */
    @SerializedName("tour_list")
    @Expose
    private ArrayList<TourList> tourList = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<TourList> getTourList() {
        return tourList;
    }

}
