/*
 * One recorded point of a vehicle history as Gson reads it through @SerializedName. It holds a
 * location string, address, GPS time, speed, heading angle, battery, ignition and AC values,
 * distance, alert type, and reached and departure times. The int fields stay 0 when their key is
 * missing. Two separate stop-duration fields exist, "stopage_time" as an int and "stoppage_time"
 * as a String, and each has its own getter and setter.
 */
package com.selrivex.model.history_play;

import com.google.gson.annotations.SerializedName;

public class LineHistory{

	@SerializedName("ac")
	private int ac;

	@SerializedName("address")
	private String address;

	@SerializedName("gps_time")
	private String gpsTime;

	/**
	 * Kept as text, so any arithmetic on distance needs parsing first.
	 */
	@SerializedName("distance")
	private String distance;

	@SerializedName("battery")
	private int battery;

	@SerializedName("speed")
	private int speed;

	@SerializedName("departure_time")
	private String departureTime;

	@SerializedName("alert_type")
	private String alertType;

	@SerializedName("reached_time")
	private String reachedTime;


	@SerializedName("gps_location")
	private String gpsLocation;

	@SerializedName("angle")
	private int angle;

	/**
	 * Maps the key spelled "stopage_time" to an int. It is unrelated to stoppageTime below, which
	 * reads "stoppage_time" as a String.
	 */
	@SerializedName("stopage_time")
	private int stopageTime;

	@SerializedName("ignition")
	private int ignition;

	public void setAc(int ac){
		this.ac = ac;
	}

	public int getAc(){
		return ac;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public String getAddress(){
		return address;
	}

	public void setGpsTime(String gpsTime){
		this.gpsTime = gpsTime;
	}

	public String getGpsTime(){
		return gpsTime;
	}

	public void setDistance(String distance){
		this.distance = distance;
	}

	public String getDistance(){
		return distance;
	}

	public void setBattery(int battery){
		this.battery = battery;
	}

	public int getBattery(){
		return battery;
	}

	public void setSpeed(int speed){
		this.speed = speed;
	}

	public int getSpeed(){
		return speed;
	}

	public void setAlertType(String alertType){
		this.alertType = alertType;
	}

	public String getAlertType(){
		return alertType;
	}

	/**
	 * Sets the String field for "stoppage_time", not the int stopageTime. The names differ by one
	 * letter.
	 */
	public void setStoppageTime(String stoppageTime){
		this.stoppageTime = stoppageTime;
	}

	/**
	 * Declared after its setter; Java allows this, and Gson still maps the field through the
	 * annotation.
	 */
	@SerializedName("stoppage_time")
	private String stoppageTime;


	public String getStoppageTime(){
		return stoppageTime;
	}

	public void setGpsLocation(String gpsLocation){
		this.gpsLocation = gpsLocation;
	}

	public String getGpsLocation(){
		return gpsLocation;
	}

	public void setAngle(int angle){
		this.angle = angle;
	}

	public int getAngle(){
		return angle;
	}

	/**
	 * Sets the int field for "stopage_time". Do not confuse it with setStoppageTime(String).
	 */
	public void setStopageTime(int stopageTime){
		this.stopageTime = stopageTime;
	}

	public int getStopageTime(){
		return stopageTime;
	}

	public void setReachedTime(String reachedTime){
		this.reachedTime = reachedTime;
	}

	public String getReachedTime(){
		return reachedTime;
	}

	public void setIgnition(int ignition){
		this.ignition = ignition;
	}

	public int getIgnition(){
		return ignition;
	}

	public void setDepartureTime(String departureTime){
		this.departureTime = departureTime;
	}

	public String getDepartureTime(){
		return departureTime;
	}
}
