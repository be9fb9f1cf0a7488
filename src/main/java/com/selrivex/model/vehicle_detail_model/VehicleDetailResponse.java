/*
 * Holds a vehicle detail record as Gson parses it from a JSON response, with one field per key
 * named in @SerializedName and a plain getter and setter for each. It has no behaviour of its own:
 * no field is checked, defaulted or converted, and any key missing from the JSON leaves its field
 * null. Unlike VehicleDetailList, it is not Parcelable and has no installments_date field. It also
 * types puc_no, permit and owner_type as Integer where VehicleDetailList uses String, so moving
 * data between the two classes needs explicit conversion of those three.
 */
package com.selrivex.model.vehicle_detail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleDetailResponse {

    @SerializedName("insurance_company_name")
    @Expose
    private String insuranceCompanyName;
    @SerializedName("puc_registered_date")
    @Expose
    private String pucRegisteredDate;
    @SerializedName("insurance_from_time")
    @Expose
    private String insuranceFromTime;
    @SerializedName("insurance_description")
    @Expose
    private String insuranceDescription;
    @SerializedName("engine_no")
    @Expose
    private String engineNo;
    /**
     * Boxed Boolean, so an absent or null is_deleted stays null; unboxing it directly in a
     * condition would throw NullPointerException in that case.
     */
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("installments")
    @Expose
    private String installments;
    @SerializedName("chassis_no")
    @Expose
    private String chassisNo;
    /**
     * Boxed like vehicle_id, so null means the key was missing or null in the JSON rather than
     * zero.
     */
    @SerializedName("vehicleDetail_id")
    @Expose
    private Integer vehicleDetailId;
    @SerializedName("permit_end_time")
    @Expose
    private String permitEndTime;
    @SerializedName("rc_book_no")
    @Expose
    private String rcBookNo;
    @SerializedName("vehicle_id")
    @Expose
    private Integer vehicleId;
    /**
     * Gson reads a JSON number here, and also a quoted numeric string, but text that is not a
     * number makes the parse fail with a JsonSyntaxException.
     */
    @SerializedName("puc_no")
    @Expose
    private Integer pucNo;
    /**
     * The show_add_button values stay raw strings, as in VehicleDetailList; the field names differ
     * in case style but the JSON keys are the same, so one payload fills both classes for these
     * keys.
     */
    @SerializedName("show_add_button_puc")
    @Expose
    private String showAddButtonPuc;
    @SerializedName("puc_image")
    @Expose
    private String pucImage;
    @SerializedName("show_add_button_insurance")
    @Expose
    private String showAddButtonInsurance;
    @SerializedName("rc_book_photo")
    @Expose
    private String rcBookPhoto;
    @SerializedName("policy_no")
    @Expose
    private String policyNo;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    @SerializedName("branch_of_bank")
    @Expose
    private String branchOfBank;
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;
    @SerializedName("permit_no")
    @Expose
    private String permitNo;
    /**
     * Dates and times arrive and stay as strings; nothing in this class parses or orders them, so
     * comparing periods requires the caller to parse them.
     */
    @SerializedName("puc_end_date")
    @Expose
    private String pucEndDate;
    @SerializedName("insurance_to_time")
    @Expose
    private String insuranceToTime;
    @SerializedName("insurance_amount")
    @Expose
    private String insuranceAmount;
    @SerializedName("permit_start_time")
    @Expose
    private String permitStartTime;
    /**
     * Integer like puc_no and owner_type, so the same rule applies: a JSON value under permit that
     * is not numeric makes the parse fail.
     */
    @SerializedName("permit")
    @Expose
    private Integer permit;
    @SerializedName("hypothecation_by_bank")
    @Expose
    private String hypothecationByBank;
    @SerializedName("owner_type")
    @Expose
    private Integer ownerType;
    @SerializedName("show_add_button_permit")
    @Expose
    private String showAddButtonPermit;
    @SerializedName("status")
    @Expose
    private String status;

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public String getPucRegisteredDate() {
        return pucRegisteredDate;
    }

    public void setPucRegisteredDate(String pucRegisteredDate) {
        this.pucRegisteredDate = pucRegisteredDate;
    }

    public String getInsuranceFromTime() {
        return insuranceFromTime;
    }

    public void setInsuranceFromTime(String insuranceFromTime) {
        this.insuranceFromTime = insuranceFromTime;
    }

    public String getInsuranceDescription() {
        return insuranceDescription;
    }

    public void setInsuranceDescription(String insuranceDescription) {
        this.insuranceDescription = insuranceDescription;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public void setChassisNo(String chassisNo) {
        this.chassisNo = chassisNo;
    }

    public Integer getVehicleDetailId() {
        return vehicleDetailId;
    }

    public void setVehicleDetailId(Integer vehicleDetailId) {
        this.vehicleDetailId = vehicleDetailId;
    }

    public String getPermitEndTime() {
        return permitEndTime;
    }

    public void setPermitEndTime(String permitEndTime) {
        this.permitEndTime = permitEndTime;
    }

    public String getRcBookNo() {
        return rcBookNo;
    }

    public void setRcBookNo(String rcBookNo) {
        this.rcBookNo = rcBookNo;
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

    public String getShowAddButtonPuc() {
        return showAddButtonPuc;
    }

    public void setShowAddButtonPuc(String showAddButtonPuc) {
        this.showAddButtonPuc = showAddButtonPuc;
    }

    public String getPucImage() {
        return pucImage;
    }

    public void setPucImage(String pucImage) {
        this.pucImage = pucImage;
    }

    public String getShowAddButtonInsurance() {
        return showAddButtonInsurance;
    }

    public void setShowAddButtonInsurance(String showAddButtonInsurance) {
        this.showAddButtonInsurance = showAddButtonInsurance;
    }

    public String getRcBookPhoto() {
        return rcBookPhoto;
    }

    public void setRcBookPhoto(String rcBookPhoto) {
        this.rcBookPhoto = rcBookPhoto;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getBranchOfBank() {
        return branchOfBank;
    }

    public void setBranchOfBank(String branchOfBank) {
        this.branchOfBank = branchOfBank;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getPermitNo() {
        return permitNo;
    }

    public void setPermitNo(String permitNo) {
        this.permitNo = permitNo;
    }

    public String getPucEndDate() {
        return pucEndDate;
    }

    public void setPucEndDate(String pucEndDate) {
        this.pucEndDate = pucEndDate;
    }

    public String getInsuranceToTime() {
        return insuranceToTime;
    }

    public void setInsuranceToTime(String insuranceToTime) {
        this.insuranceToTime = insuranceToTime;
    }

    public String getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(String insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public String getPermitStartTime() {
        return permitStartTime;
    }

    public void setPermitStartTime(String permitStartTime) {
        this.permitStartTime = permitStartTime;
    }

    public Integer getPermit() {
        return permit;
    }

    public void setPermit(Integer permit) {
        this.permit = permit;
    }

    public String getHypothecationByBank() {
        return hypothecationByBank;
    }

    public void setHypothecationByBank(String hypothecationByBank) {
        this.hypothecationByBank = hypothecationByBank;
    }

    /**
     * Returns the boxed value as it is, including null, whereas VehicleDetailList's getter turns a
     * null owner type into an empty string.
     */
    public Integer getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(Integer ownerType) {
        this.ownerType = ownerType;
    }

    public String getShowAddButtonPermit() {
        return showAddButtonPermit;
    }

    public void setShowAddButtonPermit(String showAddButtonPermit) {
        this.showAddButtonPermit = showAddButtonPermit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
