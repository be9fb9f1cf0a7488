package com.selrivex.model.geofence_model;

import java.util.List;

/**
 * Gson response listing every geofence of the business. Without annotations the field names are
 * the JSON keys: status, message and geofence_list. The list is null when its key is absent.
 */
public class AllGeofenceResponse {

    private String status;
    private String message;
    private List<GeofenceList> geofence_list;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<GeofenceList> getGeofenceList() {
        return geofence_list;
    }
}
