package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for one alert of the mobile alert list. Serializable because the alert screen hands a
 * row to the map screen as an Intent extra. gps_location is WKT text, "POINT (lng lat)".
 */
public class AlertList implements Serializable {

    /**
     * Changing this value makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 2283675113424619805L;

    @SerializedName("notification_id")
    @Expose
    private Integer notificationId;

    @SerializedName("gps_location")
    @Expose
    private String gpsLocation;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("gps_time")
    @Expose
    private String gpsTime;

    /**
     * Boxed, so an alert without is_read reads as null and unboxing it throws.
     */
    @SerializedName("is_read")
    @Expose
    private Boolean isRead;


    public Integer getNotificationId() {
        return notificationId;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public String getLabel() {
        return label;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }
}
