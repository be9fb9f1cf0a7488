package com.selrivex.model.get_tour_calender_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One driver or conductor assigned to a tour vehicle, read from branchDC_list.
 */
public class BranchDCList {

    @SerializedName("branch_dc_id")
    @Expose
    private Integer branchDcId;
    @SerializedName("branch_dc_name")
    @Expose
    private String branchDcName;

    public Integer getBranchDcId() {
        return branchDcId;
    }

    public void setBranchDcId(Integer branchDcId) {
        this.branchDcId = branchDcId;
    }

    public String getBranchDcName() {
        return branchDcName;
    }

    public void setBranchDcName(String branchDcName) {
        this.branchDcName = branchDcName;
    }

}
