/*
 * One temperature sample as decoded by Gson: a device id, a GPS time string, a temperature reading
 * and an ignition value, each bound to its JSON key by @SerializedName.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemperatureList {

    @SerializedName("business_device_id")
    @Expose
    private Integer businessDeviceId;

    @SerializedName("gps_time")
    @Expose
    private String gpsTime;

    /**
     * All numbers are boxed, so a key missing from the JSON leaves the field null, and unboxing it
     * into a float or int then throws NullPointerException.
     */
    @SerializedName("temperature")
    @Expose
    private Float temperature;

    /**
     * Stored as sent; nothing here limits it to particular values.
     */
    @SerializedName("ignition")
    @Expose
    private Integer ignition;

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public Integer getBusinessDeviceId() {
        return businessDeviceId;
    }

    public void setBusinessDeviceId(Integer businessDeviceId) {
        this.businessDeviceId = businessDeviceId;
    }

    public Integer getIgnition() {
        return ignition;
    }

    public void setIgnition(Integer ignition) {
        this.ignition = ignition;
    }


}
