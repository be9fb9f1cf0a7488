package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one row of an AC report: when the AC went on and off, where, for how long and over
 * what distance. km_distance is a boxed Double, so a key missing from the JSON leaves null.
 */
public class AcDataList implements Serializable {

    private static final long serialVersionUID = 6126410957402431822L;

    @SerializedName("ac_on_time")
    @Expose
    private String acOnTime;

    @SerializedName("on_address")
    @Expose
    private String onAddress;

    @SerializedName("ac_off_time")
    @Expose
    private String acOffTime;

    @SerializedName("off_address")
    @Expose
    private String offAddress;

    /**
     * time_diff keeps the server's text as it is and is not parsed into a duration here.
     */
    @SerializedName("time_diff")
    @Expose
    private String timeDiff;

    @SerializedName("km_distance")
    @Expose
    private Double kmDistance;


    public String getAcOnTime() {
        return acOnTime;
    }

    public String getOnAddress() {
        return onAddress;
    }

    public String getAcOffTime() {
        return acOffTime;
    }

    public String getOffAddress() {
        return offAddress;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public Double getKmDistance() {
        return kmDistance;
    }
}
