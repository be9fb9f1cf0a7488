package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson response for one page of the mobile alert list. The adapter also creates an empty instance
 * and adds rows to its list at once, so the list starts empty rather than null.
 */
public class GetMobileAlertListResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Stays the empty list when the JSON has no alert_list key; an explicit JSON null still
     * replaces it with null.
     */
    @SerializedName("alert_list")
    @Expose
    private List<AlertList> alertList = new ArrayList<>();


    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AlertList> getAlertList() {
        return alertList;
    }
}
