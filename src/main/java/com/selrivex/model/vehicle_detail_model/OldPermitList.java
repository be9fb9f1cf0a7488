/*
 * Maps one permit record from JSON onto fields through Gson. Start and end times are kept as
 * unparsed strings, so any date comparison needs its own parsing.
 */
package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OldPermitList {

	@SerializedName("permit")
	@Expose
	private String permit;
	@SerializedName("permit_end_time")
	@Expose
	private String permitEndTime;
	/**
	 * vehicle_id is an Integer that stays null when absent; a fractional JSON number makes the
	 * parse fail.
	 */
	@SerializedName("vehicle_id")
	@Expose
	private Integer vehicleId;
	/**
	 * permit_no is a string, so leading zeros or letters in it are kept exactly as sent.
	 */
	@SerializedName("permit_no")
	@Expose
	private String permitNo;
	@SerializedName("permit_start_time")
	@Expose
	private String permitStartTime;

	public String getPermitStartTime() {
		return permitStartTime;
	}

	public void setPermitStartTime(String permitStartTime) {
		this.permitStartTime = permitStartTime;
	}

	public String getPermit() {
		return permit;
	}

	public void setPermit(String permit) {
		this.permit = permit;
	}

	public String getPermitEndTime() {
		return permitEndTime;
	}

	public void setPermitEndTime(String permitEndTime) {
		this.permitEndTime = permitEndTime;
	}

	public Integer getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(Integer vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getPermitNo() {
		return permitNo;
	}

	public void setPermitNo(String permitNo) {
		this.permitNo = permitNo;
	}

}
