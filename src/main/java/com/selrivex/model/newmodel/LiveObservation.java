/*
 * Maps one live-tracking reply for a single device onto fields through Gson, covering its
 * identity, position, sensor readings and the request's status and message. Fields are boxed types
 * or strings, so any key missing from the reply leaves its field null rather than a default. The
 * accessors only read and write the fields, with no checks or conversion.
 */
package com.selrivex.model.newmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveObservation {

	@SerializedName("ac")
	@Expose
	private String ac;
	/**
	 * Numeric id parsed as an Integer, while business_device_id below stays a string; a non-whole
	 * JSON number here makes the parse fail.
	 */
	@SerializedName("device_id")
	@Expose
	private Integer deviceId;
	@SerializedName("business_device_id")
	@Expose
	private String businessDeviceId;
	@SerializedName("vehicle_image")
	@Expose
	private String vehicleImage;
	@SerializedName("tracking_type_name")
	@Expose
	private String trackingTypeName;
	@SerializedName("package_name")
	@Expose
	private String packageName;
	@SerializedName("device_image")
	@Expose
	private String deviceImage;
	@SerializedName("device_alias")
	@Expose
	private String deviceAlias;
	/**
	 * Declared as Object, so Gson picks the Java type from the JSON value: a string gives a
	 * String, a number a Double, an object a map and an array a list. Callers must check the type
	 * before casting.
	 */
	@SerializedName("alert_name")
	@Expose
	private Object alertName;
	@SerializedName("battery")
	@Expose
	private String battery;
	/**
	 * Speed, battery, fuel and temperature are kept as strings exactly as sent; no unit conversion
	 * or number parsing happens here.
	 */
	@SerializedName("speed")
	@Expose
	private String speed;
	/**
	 * An Integer here, whereas the history Observation keeps alert_type as a string, so values
	 * from the two models can't be compared without conversion.
	 */
	@SerializedName("alert_type")
	@Expose
	private Integer alertType;
	@SerializedName("gps_location")
	@Expose
	private String gpsLocation;
	@SerializedName("tracking_type")
	@Expose
	private String trackingType;
	@SerializedName("device_imei")
	@Expose
	private String deviceImei;
	@SerializedName("temperature")
	@Expose
	private String temperature;
	/**
	 * Boxed Boolean that is null when the key was absent, so unboxing it in a plain if would throw
	 * NullPointerException.
	 */
	@SerializedName("ignition_status")
	@Expose
	private Boolean ignitionStatus;
	/**
	 * A Double that can hold fractional headings and is null when missing, unlike the int angle in
	 * the history model, which defaults to 0.
	 */
	@SerializedName("angle")
	@Expose
	private Double angle;
	@SerializedName("fuel")
	@Expose
	private String fuel;
	@SerializedName("business_name")
	@Expose
	private String businessName;
	@SerializedName("package_id")
	@Expose
	private Integer packageId;
	@SerializedName("address")
	@Expose
	private String address;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("gps_time")
	@Expose
	private String gpsTime;
	/**
	 * Also a boxed Boolean, so a missing trip_status reads as null, not false.
	 */
	@SerializedName("trip_status")
	@Expose
	private Boolean tripStatus;
	@SerializedName("message")
	@Expose
	private String message;

	public String getGpsTime() {
		return gpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	/**
	 * Returns null when ignition_status was absent; comparing with Boolean.TRUE avoids unboxing
	 * null.
	 */
	public Boolean getIgnitionStatus() {
		return ignitionStatus;
	}

	public void setIgnitionStatus(Boolean ignitionStatus) {
		this.ignitionStatus = ignitionStatus;
	}

	public Integer getPackageId() {
		return packageId;
	}

	public void setPackageId(Integer packageId) {
		this.packageId = packageId;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public Integer getAlertType() {
		return alertType;
	}

	public void setAlertType(Integer alertType) {
		this.alertType = alertType;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	public String getDeviceImei() {
		return deviceImei;
	}

	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public String getTrackingType() {
		return trackingType;
	}

	public void setTrackingType(String trackingType) {
		this.trackingType = trackingType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Boolean getTripStatus() {
		return tripStatus;
	}

	public void setTripStatus(Boolean tripStatus) {
		this.tripStatus = tripStatus;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer deviceId) {
		this.deviceId = deviceId;
	}

	public String getBusinessDeviceId() {
		return businessDeviceId;
	}

	public void setBusinessDeviceId(String businessDeviceId) {
		this.businessDeviceId = businessDeviceId;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	public String getTrackingTypeName() {
		return trackingTypeName;
	}

	public void setTrackingTypeName(String trackingTypeName) {
		this.trackingTypeName = trackingTypeName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDeviceImage() {
		return deviceImage;
	}

	public void setDeviceImage(String deviceImage) {
		this.deviceImage = deviceImage;
	}

	public String getDeviceAlias() {
		return deviceAlias;
	}

	public void setDeviceAlias(String deviceAlias) {
		this.deviceAlias = deviceAlias;
	}

	/**
	 * Returns whatever type Gson chose for alert_name, as described on the field.
	 */
	public Object getAlertName() {
		return alertName;
	}

	public void setAlertName(Object alertName) {
		this.alertName = alertName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


}
