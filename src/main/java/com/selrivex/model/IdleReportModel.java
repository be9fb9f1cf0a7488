package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson response for an idle report: a status, a message and the idle periods under data.
 */
public class IdleReportModel implements Serializable {

    private final static long serialVersionUID = 5313466325508466142L;

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<IdleReportResponse> data = null;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public List<IdleReportResponse> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
