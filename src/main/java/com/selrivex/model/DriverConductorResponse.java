package com.selrivex.model;

/**
 * Plain holder for one driver or conductor offered in the booking screen's auto-complete list.
 * The auto-complete shows toString, which is the name.
 */
public class DriverConductorResponse {

    int branchDcId;

    String branchDcName;

    public int getBranchDcId() {
        return branchDcId;
    }

    public void setBranchDcId(int branchDcId) {
        this.branchDcId = branchDcId;
    }

    public String getBranchDcName() {
        return branchDcName;
    }

    public void setBranchDcName(String branchDcName) {
        this.branchDcName = branchDcName;
    }

    /**
     * The text of the row in the auto-complete list, and the text it puts in the field when picked.
     */
    @Override
    public String toString() {
        return branchDcName;
    }
}
