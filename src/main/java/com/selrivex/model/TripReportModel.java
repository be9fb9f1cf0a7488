/*
 * Holds a trip report answer that Gson maps from JSON: the overall total_mileage, a mileage_type
 * code, status, message and the per-trip TripReportResponse entries under data.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TripReportModel implements Serializable {

    /**
     * Fixed Java serialization version, kept so serialized instances stay readable after
     * recompiling instead of Java computing one from the class shape.
     */
    private final static long serialVersionUID = -3447265912924875665L;
    /**
     * Boxed Double and Integer fields are null when their key is absent, and unboxing them then
     * throws NullPointerException.
     */
    @SerializedName("total_mileage")
    @Expose
    private Double totalMileage;
    /**
     * Stays null, not an empty list, when the JSON has no data key, so callers must check it
     * before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<TripReportResponse> data = null;

    @SerializedName("mileage_type")
    @Expose
    private Integer mileageType;


    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;





    public Double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(Double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public List<TripReportResponse> getData() {
        return data;
    }

    public void setData(List<TripReportResponse> data) {
        this.data = data;
    }


    public Integer getMileageType() {
        return mileageType;
    }

    public void setMileageType(Integer mileageType) {
        this.mileageType = mileageType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
