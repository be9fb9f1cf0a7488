/*
 * Holds one geofence record: its name, owner, creator id, creation time, active and deleted flags,
 * a circle distance and its shape as one encoded point string. Each field is a nullable wrapper or
 * String with a plain getter and setter. getGeofencePointList passes the stored string to Utility
 * on every call instead of keeping a parsed copy, so a change made through setGeofencePoint shows
 * up on the next call.
 */
package com.selrivex.model.geofence_model;

import com.google.android.gms.maps.model.LatLng;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

public class GeofenceList {

    private Double circle_distance;
    private Long created_by;
    private String created_time;
    private Long geofence_id;
    private String geofence_name;
    /**
     * Encoded shape text; getGeofencePointList reads only this field.
     */
    private String geofence_point;
    private Boolean is_active;
    private Boolean is_deleted;
    private String owner_name;

    public Double getCircleDistance() {
        return circle_distance;
    }

    public void setCircleDistance(Double circle_distance) {
        this.circle_distance = circle_distance;
    }

    public Long getCreatedBy() {
        return created_by;
    }

    public void setCreatedBy(Long created_by) {
        this.created_by = created_by;
    }

    public String getCreatedTime() {
        return created_time;
    }

    public void setCreatedTime(String created_time) {
        this.created_time = created_time;
    }

    public Long getGeofenceId() {
        return geofence_id;
    }

    public void setGeofenceId(Long geofence_id) {
        this.geofence_id = geofence_id;
    }

    public String getGeofenceName() {
        return geofence_name;
    }

    public void setGeofenceName(String geofence_name) {
        this.geofence_name = geofence_name;
    }

    public String getGeofencePoint() {
        return geofence_point;
    }

    public void setGeofencePoint(String geofence_point) {
        this.geofence_point = geofence_point;
    }

    public Boolean getIsActive() {
        return is_active;
    }

    public void setIsActive(Boolean is_active) {
        this.is_active = is_active;
    }

    public Boolean getIsDeleted() {
        return is_deleted;
    }

    public void setIsDeleted(Boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getOwnerName() {
        return owner_name;
    }

    public void setOwnerName(String owner_name) {
        this.owner_name = owner_name;
    }

    /**
     * Parses geofence_point through Utility.getLocationFromGeofencePoint each time it is called,
     * so callers that need the list repeatedly should keep the result. How a null or malformed
     * string is handled is decided by that method.
     */
    public ArrayList<LatLng> getGeofencePointList() {

        return Utility.getLocationFromGeofencePoint(geofence_point);
    }
}
