package com.selrivex.model.assign_geofence_model;

import java.util.List;

/**
 * Gson response listing geofences for a device. Without annotations the field names are the JSON
 * keys: status, message and geofence_list. The list is null when its key is absent.
 */
public class GetGeofenceByDeviceResponse {
	private String status;
	private String message;
	private List<GeofenceListItem> geofence_list;

	public String getStatus(){
		return status;
	}

	public String getMessage(){
		return message;
	}

	public List<GeofenceListItem> getGeofenceList(){
		return geofence_list;
	}
}
