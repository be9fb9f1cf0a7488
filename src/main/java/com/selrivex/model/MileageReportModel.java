package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson response for a mileage report: a status, a message, the total mileage and the rows under
 * data. total_mileage is a boxed Double and stays null when the key is absent.
 */
public class MileageReportModel implements Serializable {

    private final static long serialVersionUID = -2105957438171905301L;

    @SerializedName("total_mileage")
    @Expose
    private Double totalMileage;

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private List<MileageReportObservationList> data = null;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public Double getTotalMileage() {
        return totalMileage;
    }

    public List<MileageReportObservationList> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
