/*
 * Top-level temperature report response: Gson fills the temperature_data array into a list of
 * TemperatureList rows and keeps the status string beside it.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemperatureReportModel {

    /**
     * Stays null when the response lacks this key, so callers must check it before iterating.
     */
    @SerializedName("temperature_data")
    @Expose
    private java.util.List<TemperatureList> temperature_data = null;
    @SerializedName("status")
    @Expose
    private String status;

    public java.util.List<TemperatureList> getTemperature_data() {
        return temperature_data;
    }

    public void setTemperature_data(java.util.List<TemperatureList> temperature_data) {
        this.temperature_data = temperature_data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
