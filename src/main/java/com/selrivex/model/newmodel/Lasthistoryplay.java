/*
 * Holds the parsed reply of a history or playback request. Gson fills the top-level status,
 * message, mileage, count and image fields and builds one Observation for each element of
 * observation_list, matching JSON keys to fields by their SerializedName. Every value except angle
 * is kept as the raw string from the JSON, so callers must parse numbers and times themselves. The
 * getters and setters only read and write fields, with no checks.
 */
package com.selrivex.model.newmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lasthistoryplay {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("total_mileage")
	@Expose
	private String totalMileage;
	@SerializedName("observation_list")
	@Expose
	private List<Observation> observationList = null;
	@SerializedName("observation_count")
	@Expose
	private String observationCount;
	@SerializedName("tracking_type_name")
	@Expose
	private String trackingTypeName;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("vehicle_image")
	@Expose
	private String vehicleImage;

	public String getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}

	public String getObservationCount() {
		return observationCount;
	}

	public void setObservationCount(String observationCount) {
		this.observationCount = observationCount;
	}

	public String getTrackingTypeName() {
		return trackingTypeName;
	}

	public void setTrackingTypeName(String trackingTypeName) {
		this.trackingTypeName = trackingTypeName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Observation> getObservationList() {
		return observationList;
	}

	public void setObservationList(List<Observation> observationList) {
		this.observationList = observationList;
	}

	/**
	 * One recorded point on the track, created by Gson for each element of observation_list with
	 * its keys mapped onto these fields.
	 */
	public class Observation {

		@SerializedName("speed")
		@Expose
		private String speed;
		@SerializedName("address")
		@Expose
		private String address;
		@SerializedName("alert_type")
		@Expose
		private String alertType;
		@SerializedName("reached_time")
		@Expose
		private String reachedTime;
		/**
		 * Two keys with different spellings, stopage_time and stoppage_time, are read into
		 * separate fields. Whichever key the reply uses is filled and the other stays null, so a
		 * caller needing the stop duration may have to check both getters.
		 */
		@SerializedName("stopage_time")
		@Expose
		private String stopageTime;
		@SerializedName("ac")
		@Expose
		private String ac;
		@SerializedName("gps_time")
		@Expose
		private String gpsTime;
		@SerializedName("stoppage_time")
		@Expose
		private String stoppageTime;
		@SerializedName("ignition")
		@Expose
		private String ignition;
		@SerializedName("departure_time")
		@Expose
		private String departureTime;
		@SerializedName("distance")
		@Expose
		private String distance;
		@SerializedName("battery")
		@Expose
		private String battery;
		@SerializedName("gps_location")
		@Expose
		private String gpsLocation;
		/**
		 * Unlike the other fields, angle is a primitive int, so a point without an angle key reads
		 * as 0 rather than null. A fractional JSON value such as 12.5 makes Gson's parse fail.
		 */
		@SerializedName("angle")
		@Expose
		private int angle;

		public String getAc() {
			return ac;
		}

		public void setAc(String ac) {
			this.ac = ac;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getGpsTime() {
			return gpsTime;
		}

		public void setGpsTime(String gpsTime) {
			this.gpsTime = gpsTime;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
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

		public String getAlertType() {
			return alertType;
		}

		public void setAlertType(String alertType) {
			this.alertType = alertType;
		}

		/**
		 * Reads the stoppage_time spelling; getStopageTime below reads the other key.
		 */
		public String getStoppageTime() {
			return stoppageTime;
		}

		public void setStoppageTime(String stoppageTime) {
			this.stoppageTime = stoppageTime;
		}

		public String getGpsLocation() {
			return gpsLocation;
		}

		public void setGpsLocation(String gpsLocation) {
			this.gpsLocation = gpsLocation;
		}

		public int getAngle() {
			return angle;
		}

		public void setAngle(int angle) {
			this.angle = angle;
		}

		/**
		 * Reads the stopage_time spelling; getStoppageTime above reads the other key.
		 */
		public String getStopageTime() {
			return stopageTime;
		}

		public void setStopageTime(String stopageTime) {
			this.stopageTime = stopageTime;
		}

		public String getReachedTime() {
			return reachedTime;
		}

		public void setReachedTime(String reachedTime) {
			this.reachedTime = reachedTime;
		}

		public String getIgnition() {
			return ignition;
		}

		public void setIgnition(String ignition) {
			this.ignition = ignition;
		}

		public String getDepartureTime() {
			return departureTime;
		}

		public void setDepartureTime(String departureTime) {
			this.departureTime = departureTime;
		}

	}
}
