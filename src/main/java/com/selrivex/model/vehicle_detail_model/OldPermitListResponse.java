package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response listing the earlier permits of a vehicle, with a status and a message.
 */
public class OldPermitListResponse {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * Null when the key is absent.
	 */
	@SerializedName("old_permit_list")
	@Expose
	private List<OldPermitList> oldPermitList = null;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<OldPermitList> getOldPermitList() {
		return oldPermitList;
	}

}
