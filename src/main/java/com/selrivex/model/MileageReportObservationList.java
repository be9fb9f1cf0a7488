/*
 * Holds one observation of a mileage report as decoded by Gson. It has the same ten fields, JSON
 * keys and types as IdleReportResponse, so the same payload shape fits either class, and it has no
 * logic beyond plain accessors. @SerializedName ties each field to its snake_case key, and @Expose
 * matters only when Gson is configured to skip fields without the annotation.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MileageReportObservationList implements Serializable{

    /**
     * Kept constant so that Java serialization of an instance still works after rebuilds with a
     * compatible field layout; the value equals IdleReportResponse's, and because the class name
     * is checked as well, the two do not collide.
     */
    private static final long serialVersionUID = -3356515448189545276L;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    /**
     * Boxed Double that is null when the key is absent or null in the response, so check it before
     * unboxing or doing arithmetic.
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

    /**
     * The duration is kept as the string sent in the response; nothing here converts it to a
     * number.
     */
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
