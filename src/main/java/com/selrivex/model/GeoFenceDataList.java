package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one visit of a geofence: when and where the vehicle entered and left it, and the
 * time spent inside as the server's text.
 */
public class GeoFenceDataList implements Serializable {

    private static final long serialVersionUID = -4739120637215046610L;

    @SerializedName("entry_time")
    @Expose
    private String entryTime;

    @SerializedName("entry_address")
    @Expose
    private String entryAddress;

    @SerializedName("exit_time")
    @Expose
    private String exitTime;

    @SerializedName("exit_address")
    @Expose
    private String exitAddress;

    @SerializedName("diff")
    @Expose
    private String diff;


    public String getEntryTime() {
        return entryTime;
    }

    public String getEntryAddress() {
        return entryAddress;
    }

    public String getExitTime() {
        return exitTime;
    }

    public String getExitAddress() {
        return exitAddress;
    }

    public String getDiff() {
        return diff;
    }
}
