package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson response for a geofence visit report: a status, a message and the visits.
 */
public class GeoFenceModel implements Serializable {

    private static final long serialVersionUID = 1904718306225183377L;

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<GeoFenceDataList> dataList = null;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;


    public List<GeoFenceDataList> getDataList() {
        return dataList;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
