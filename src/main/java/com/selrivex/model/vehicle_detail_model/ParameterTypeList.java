package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One parameter of a type, such as an owner type: its id and its display key. The vehicle detail
 * screen also adds a "select owner" row by hand, which has no id.
 */
public class ParameterTypeList {

	/**
	 * Held as a String because it is compared with the owner type of a vehicle detail, which is a
	 * String. Gson turns a JSON number into its text, so id 2 reads "2".
	 */
	@SerializedName("parameter_id")
	@Expose
	private String parameterId;
	@SerializedName("parameter_key")
	@Expose
	private String parameterKey;

	public String getParameterId() {
		return parameterId;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	/**
	 * The owner spinner shows this text.
	 */
	@Override
	public String toString() {
		return parameterKey;
	}

}
