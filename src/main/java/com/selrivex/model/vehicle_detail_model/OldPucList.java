/*
 * Maps one PUC record from JSON onto fields through Gson, with the dates and image kept as strings
 * exactly as sent.
 */
package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OldPucList {

	@SerializedName("puc_image")
	@Expose
	private String pucImage;
	/**
	 * pucNo is an Integer here but a String in GetVehicleDetailResponse. A value with letters or a
	 * fraction makes Gson's parse fail, and leading zeros are not kept.
	 */
	@SerializedName("puc_no")
	@Expose
	private Integer pucNo;
	@SerializedName("puc_end_date")
	@Expose
	private String pucEndDate;
	@SerializedName("puc_registered_date")
	@Expose
	private String pucRegisteredDate;
	/**
	 * Stays null when vehicle_id is missing, since the field is boxed.
	 */
	@SerializedName("vehicle_id")
	@Expose
	private Integer vehicleId;

	public String getPucImage() {
		return pucImage;
	}

	public void setPucImage(String pucImage) {
		this.pucImage = pucImage;
	}

	public String getPucRegisteredDate() {
		return pucRegisteredDate;
	}

	public void setPucRegisteredDate(String pucRegisteredDate) {
		this.pucRegisteredDate = pucRegisteredDate;
	}

	public Integer getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(Integer vehicleId) {
		this.vehicleId = vehicleId;
	}

	public Integer getPucNo() {
		return pucNo;
	}

	public void setPucNo(Integer pucNo) {
		this.pucNo = pucNo;
	}

	public String getPucEndDate() {
		return pucEndDate;
	}

	public void setPucEndDate(String pucEndDate) {
		this.pucEndDate = pucEndDate;
	}

}
