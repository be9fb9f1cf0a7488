package com.selrivex.model.fms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One repair or expense type. Gson builds them from repair_type_list; the screens also add rows by
 * hand (the "select" row at index 0 and the trailing "Other"), which have no id.
 */
public class RepairTypeList {

    /**
     * Held as a String; Gson turns a JSON number into its text, so id 3 reads "3".
     */
    @SerializedName("repair_id")
    @Expose
    private String repairId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;

    public String getRepairId() {
        return repairId;
    }

    public void setRepairId(String repairId) {
        this.repairId = repairId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Spinners show this text, and the expense screen compares the selected row's text with
     * "other".
     */
    @Override
    public String toString() {
        return serviceName;
    }
}
