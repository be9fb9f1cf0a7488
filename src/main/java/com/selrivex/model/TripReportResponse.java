/*
 * Describes one trip inside a TripReportModel data list as Gson maps it from JSON: distance and
 * speed figures as Double, plus start and end times and addresses, status and time_diff as text.
 * Each field's JSON key comes from its @SerializedName, not its Java name. Renaming a Java field
 * keeps the mapping, while changing an annotation value changes which key is read.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TripReportResponse implements Serializable
{

    /**
     * Numeric values use boxed Double, so a key missing from the JSON leaves null rather than 0.0.
     * Assigning one to a double without a null check throws NullPointerException.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;
    @SerializedName("avg_speed")
    @Expose
    private Double avgSpeed;
    /**
     * Times and time_diff stay the strings the JSON carried. Nothing here parses them, so any
     * formatting or time arithmetic happens in the caller.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("start_address")
    @Expose
    private String startAddress;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * total_km is mapped separately from distance, and this class derives neither one from the
     * other.
     */
    @SerializedName("total_km")
    @Expose
    private Double totalKm;
    @SerializedName("max_speed")
    @Expose
    private Double maxSpeed;
    @SerializedName("end_address")
    @Expose
    private String endAddress;
    @SerializedName("time_diff")
    @Expose
    private String timeDiff;
    /**
     * Serialization version for Java Serializable. As a static field it is skipped by Gson's
     * default mapping, so it never appears in the JSON.
     */
    private final static long serialVersionUID = -3356515448189545276L;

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


    public Double getTotalKm() {
        return totalKm;
    }

    public void setTotalKm(Double totalKm) {
        this.totalKm = totalKm;
    }

    public Double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Double maxSpeed) {
        this.maxSpeed = maxSpeed;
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
