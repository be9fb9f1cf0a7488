/*
 * Holds a vehicle-detail reply: Gson fills status, message and a PUC number string, and turns the
 * VehicleDetail_list array into a list of VehicleDetailList entries.
 */
package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetVehicleDetailResponse {

	@SerializedName("puc_no")
	@Expose
	private String pucNo;
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * The key is matched case-sensitively, capitals included; if the reply omits it, the list
	 * stays null rather than empty.
	 */
	@SerializedName("VehicleDetail_list")
	@Expose
	private List<VehicleDetailList> vehicleDetailList = null;

	public List<VehicleDetailList> getVehicleDetailList() {
		return vehicleDetailList;
	}

	public void setVehicleDetailList(List<VehicleDetailList> vehicleDetailList) {
		this.vehicleDetailList = vehicleDetailList;
	}

	public String getPucNo() {
		return pucNo;
	}

	public void setPucNo(String pucNo) {
		this.pucNo = pucNo;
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
