package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson response for the AC report: a status, a message and one AcDataList row per AC on/off
 * period. The list stays null when the server omits "data".
 */
public class AcReportModel implements Serializable {

    private final static long serialVersionUID = 4810373594618023310L;
    @SerializedName("data")
    @Expose
    private List<AcDataList> data = null;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public List<AcDataList> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
