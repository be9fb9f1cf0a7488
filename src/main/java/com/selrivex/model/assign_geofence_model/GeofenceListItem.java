/*
 * Holds one geofence-to-device record as a plain mutable bean. It has fourteen private fields,
 * each paired with a setter and a getter that store and return the value unchanged, with no
 * validation, defaults or derived values. The fields carry no serialization annotations and keep
 * their snake_case spelling, so anything that maps them by field name sees keys such as
 * geofence_name and device_imei exactly as written.
 */
package com.selrivex.model.assign_geofence_model;

public class GeofenceListItem{
	private String created_time;
	/**
	 * is_active and is_geofence_active are separate flags with separate accessors. Setting one
	 * never changes the other, and both start false.
	 */
	private boolean is_active;
	private String owner_name;
	/**
	 * The int id fields default to 0 until set, so a 0 here cannot be told apart from an id that
	 * was never filled in.
	 */
	private int business_device_geofence_id;
	private String geofence_name;
	private String geofence_point;
	private int business_device_id;
	private boolean is_geofence_active;
	/**
	 * Stored as a double with no unit conversion; if never set, it reads 0.0.
	 */
	private double circle_distance;
	private int created_by;
	private boolean is_deleted;
	private int geofence_id;
	private String device_imei;
	private String device_alias;

	public void setCreatedTime(String created_time){
		this.created_time = created_time;
	}

	public String getCreatedTime(){
		return created_time;
	}

	public void setIsActive(boolean is_active){
		this.is_active = is_active;
	}

	public boolean isIsActive(){
		return is_active;
	}

	public void setOwnerName(String owner_name){
		this.owner_name = owner_name;
	}

	public String getOwnerName(){
		return owner_name;
	}

	public void setBusinessDeviceGeofenceId(int business_device_geofence_id){
		this.business_device_geofence_id = business_device_geofence_id;
	}

	public int getBusinessDeviceGeofenceId(){
		return business_device_geofence_id;
	}

	public void setGeofenceName(String geofence_name){
		this.geofence_name = geofence_name;
	}

	public String getGeofenceName(){
		return geofence_name;
	}

	public void setGeofencePoint(String geofence_point){
		this.geofence_point = geofence_point;
	}

	public String getGeofencePoint(){
		return geofence_point;
	}

	public void setBusinessDeviceId(int business_device_id){
		this.business_device_id = business_device_id;
	}

	public int getBusinessDeviceId(){
		return business_device_id;
	}

	public void setIsGeofenceActive(boolean is_geofence_active){
		this.is_geofence_active = is_geofence_active;
	}

	public boolean isIsGeofenceActive(){
		return is_geofence_active;
	}

	public void setCircleDistance(double circle_distance){
		this.circle_distance = circle_distance;
	}

	public double getCircleDistance(){
		return circle_distance;
	}

	public void setCreatedBy(int created_by){
		this.created_by = created_by;
	}

	public int getCreatedBy(){
		return created_by;
	}

	public void setIsDeleted(boolean is_deleted){
		this.is_deleted = is_deleted;
	}

	public boolean isIsDeleted(){
		return is_deleted;
	}

	public void setGeofenceId(int geofence_id){
		this.geofence_id = geofence_id;
	}

	public int getGeofenceId(){
		return geofence_id;
	}

	public void setDeviceImei(String device_imei){
		this.device_imei = device_imei;
	}

	public String getDeviceImei(){
		return device_imei;
	}

	public void setDeviceAlias(String device_alias){
		this.device_alias = device_alias;
	}

	public String getDeviceAlias(){
		return device_alias;
	}
}
