/*
 * Wraps a repair-type response, with Gson binding status and repair_type_list from the JSON keys
 * given in the annotations.
 */
package com.selrivex.model.fms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepairVehicleTypeModel {

    @SerializedName("repair_type_list")
    @Expose
    private List<RepairTypeList> repairTypeList = null;
    @SerializedName("status")
    @Expose
    private String status;

    public List<RepairTypeList> getRepairTypeList() {
        return repairTypeList;
    }

    public void setRepairTypeList(List<RepairTypeList> repairTypeList) {
        this.repairTypeList = repairTypeList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
