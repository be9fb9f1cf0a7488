package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response listing the owner types (parameters of type owner_type), with a status and a
 * message.
 */
public class OwnerTypeResponse {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * Null when the key is absent.
	 */
	@SerializedName("parameter_type_list")
	@Expose
	private List<ParameterTypeList> parameterTypeList = null;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public List<ParameterTypeList> getParameterTypeList() {
		return parameterTypeList;
	}

}
