/*
 * Holds one row of an idle report as decoded by Gson from JSON. Each field is bound to a
 * snake_case key by @SerializedName, and @Expose takes effect only when the Gson instance is built
 * with excludeFieldsWithoutExposeAnnotation. The class has no logic beyond getters and setters
 * that read and write the fields directly, and Serializable lets a row pass through Java
 * serialization.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdleReportResponse implements Serializable{

    /**
     * Fixed rather than computed, so a serialized row stays readable after rebuilds that keep the
     * field layout compatible.
     */
    private static final long serialVersionUID = -3356515448189545276L;

    /**
     * Times, addresses, the duration and the status are kept as the raw strings from the response;
     * nothing here parses or validates them.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;

    /**
     * Numeric values use boxed Double, so a key that is missing from the JSON or sent as null
     * leaves the field null, and unboxing it into a double then throws NullPointerException.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;

    @SerializedName("avg_speed")
    @Expose
    private Double avgSpeed;

    @SerializedName("start_address")
    @Expose
    private String startAddress;

    @SerializedName("end_time")
    @Expose
    private String endTime;

    @SerializedName("max_speed")
    @Expose
    private Double maxSpeed;

    @SerializedName("total_km")
    @Expose
    private Double totalKm;

    @SerializedName("end_address")
    @Expose
    private String endAddress;

    @SerializedName("time_diff")
    @Expose
    private String timeDiff;

    @SerializedName("status")
    @Expose
    private String status;


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(Double totalKm) {
        this.totalKm = totalKm;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public void setTimeDiff(String timeDiff) {
        this.timeDiff = timeDiff;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
