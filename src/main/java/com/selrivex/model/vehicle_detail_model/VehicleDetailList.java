/*
 * Holds one vehicle's detail record as Gson maps it from JSON, and lets Android pass it between
 * components as a Parcelable. Gson fills the fields by the keys in @SerializedName and leaves any
 * field whose key is absent as null. The no-arg constructor gives Gson an empty instance to fill.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must stay in step. Only
 * getOwnerType changes a value on the way out; every other accessor passes its field through
 * unchanged.
 */
package com.selrivex.model.vehicle_detail_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleDetailList implements Parcelable {

    @SerializedName("insurance_company_name")
    @Expose
    private String insuranceCompanyName;
    /**
     * Dates and times such as this are kept as the raw strings the JSON carries; nothing in this
     * class parses, orders or checks their format.
     */
    @SerializedName("puc_registered_date")
    @Expose
    private String pucRegisteredDate;
    @SerializedName("insurance_from_time")
    @Expose
    private String insuranceFromTime;
    @SerializedName("installments_date")
    @Expose
    private String installmentsDate;
    @SerializedName("insurance_description")
    @Expose
    private String insuranceDescription;
    @SerializedName("engine_no")
    @Expose
    private String engineNo;
    /**
     * Boxed so that a missing is_deleted key stays null after Gson parsing; a Parcel round trip
     * turns that null into false, because only a byte is written for it.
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
     * Boxed Integer, null when the JSON lacks the key; it is written with writeValue rather than
     * writeInt so that null can cross a Parcel.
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
    @SerializedName("puc_image")
    @Expose
    private String pucImage;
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
    @SerializedName("puc_end_date")
    @Expose
    private String pucEndDate;
    @SerializedName("insurance_to_time")
    @Expose
    private String insuranceToTime;
    /**
     * Amounts are strings as well, so any arithmetic on them needs the caller to parse them first.
     */
    @SerializedName("insurance_amount")
    @Expose
    private String insuranceAmount;
    @SerializedName("permit_start_time")
    @Expose
    private String permitStartTime;
    /**
     * Held as a String here, while VehicleDetailResponse types permit, puc_no and owner_type as
     * Integer; Gson's string reading also accepts a JSON number, so a numeric value under these
     * keys parses into either class.
     */
    @SerializedName("permit")
    @Expose
    private String permit;
    @SerializedName("hypothecation_by_bank")
    @Expose
    private String hypothecationByBank;
    @SerializedName("owner_type")
    @Expose
    private String ownerType;
    @SerializedName("vehicle_name")
    @Expose
    private String vehicleName;
    @SerializedName("puc_no")
    @Expose
    private String puc_no;
    /**
     * The three show_add_button values are kept as raw strings; this class gives them no meaning
     * and compares them with nothing.
     */
    @SerializedName("show_add_button_puc")
    @Expose
    private String show_add_button_puc;
    @SerializedName("show_add_button_insurance")
    @Expose
    private String show_add_button_insurance;
    @SerializedName("show_add_button_permit")
    @Expose
    private String show_add_button_permit;
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Declaring the Parcel constructor removes Java's implicit default constructor, so this
     * explicit no-arg one keeps an empty instance available; Gson uses a no-arg constructor when
     * the class has one.
     */
    public VehicleDetailList() {
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading each field in exactly
     * the order it was written. Parcel values carry no names, so a read out of order would hand
     * one field's data to another and shift every read after it.
     */
    protected VehicleDetailList(Parcel in) {
        insuranceCompanyName = in.readString();
        pucRegisteredDate = in.readString();
        insuranceFromTime = in.readString();
        installmentsDate = in.readString();
        insuranceDescription = in.readString();
        engineNo = in.readString();
        // Any nonzero byte reads as true, so an isDeleted that was null before parceling comes
        // back as Boolean.FALSE rather than null.
        isDeleted = in.readByte() != 0;
        installments = in.readString();
        chassisNo = in.readString();
        // readValue returns what writeValue wrote, so a null id stays null after unparceling.
        vehicleDetailId = (Integer) in.readValue(Integer.class.getClassLoader());
        permitEndTime = in.readString();
        rcBookNo = in.readString();
        vehicleId = (Integer) in.readValue(Integer.class.getClassLoader());
        pucImage = in.readString();
        rcBookPhoto = in.readString();
        policyNo = in.readString();
        ownerName = in.readString();
        branchOfBank = in.readString();
        loanAmount = in.readString();
        permitNo = in.readString();
        pucEndDate = in.readString();
        insuranceToTime = in.readString();
        insuranceAmount = in.readString();
        permitStartTime = in.readString();
        permit = in.readString();
        hypothecationByBank = in.readString();
        ownerType = in.readString();
        vehicleName = in.readString();
        puc_no = in.readString();
        show_add_button_puc = in.readString();
        show_add_button_insurance = in.readString();
        show_add_button_permit = in.readString();
        status = in.readString();
    }

    /**
     * Android looks up this public static final CREATOR field by name to rebuild instances.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies correctly typed
     * arrays when a list or array of these is unparceled.
     */
    public static final Creator<VehicleDetailList> CREATOR = new Creator<VehicleDetailList>() {
        @Override
        public VehicleDetailList createFromParcel(Parcel in) {
            return new VehicleDetailList(in);
        }

        @Override
        public VehicleDetailList[] newArray(int size) {
            return new VehicleDetailList[size];
        }
    };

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

    public String getInstallmentsDate() {
        return installmentsDate;
    }

    public void setInstallmentsDate(String installmentsDate) {
        this.installmentsDate = installmentsDate;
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

    public String getPucImage() {
        return pucImage;
    }

    public void setPucImage(String pucImage) {
        this.pucImage = pucImage;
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

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getHypothecationByBank() {
        return hypothecationByBank;
    }

    public void setHypothecationByBank(String hypothecationByBank) {
        this.hypothecationByBank = hypothecationByBank;
    }

    /**
     * Returns an empty string in place of null so callers can compare or display it without a null
     * check; the field itself is left null.
     */
    public String getOwnerType() {
        if (ownerType==null){
            return "";
        }
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getPuc_no() {
        return puc_no;
    }

    public void setPuc_no(String puc_no) {
        this.puc_no = puc_no;
    }

    public String getShow_add_button_puc() {
        return show_add_button_puc;
    }

    public void setShow_add_button_puc(String show_add_button_puc) {
        this.show_add_button_puc = show_add_button_puc;
    }

    public String getShow_add_button_insurance() {
        return show_add_button_insurance;
    }

    public void setShow_add_button_insurance(String show_add_button_insurance) {
        this.show_add_button_insurance = show_add_button_insurance;
    }

    public String getShow_add_button_permit() {
        return show_add_button_permit;
    }

    public void setShow_add_button_permit(String show_add_button_permit) {
        this.show_add_button_permit = show_add_button_permit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0 because the parcel holds only strings, a byte and boxed integers, with no file
     * descriptors that would call for CONTENTS_FILE_DESCRIPTOR.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Each write here pairs with the read at the same position in
     * the Parcel constructor, so adding or removing a field means changing both at the same place.
     * writeString accepts null and the matching readString returns null, so absent strings survive
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(insuranceCompanyName);
        dest.writeString(pucRegisteredDate);
        dest.writeString(insuranceFromTime);
        dest.writeString(installmentsDate);
        dest.writeString(insuranceDescription);
        dest.writeString(engineNo);
        // true is stored as 1 and false or null as 0, which matches the != 0 test on read.
        dest.writeByte((byte) (Boolean.TRUE.equals(isDeleted) ? 1 : 0));
        dest.writeString(installments);
        dest.writeString(chassisNo);
        // writeValue prefixes the value with a type tag, so this slot takes more room than
        // writeInt would, in exchange for allowing null.
        dest.writeValue(vehicleDetailId);
        dest.writeString(permitEndTime);
        dest.writeString(rcBookNo);
        dest.writeValue(vehicleId);
        dest.writeString(pucImage);
        dest.writeString(rcBookPhoto);
        dest.writeString(policyNo);
        dest.writeString(ownerName);
        dest.writeString(branchOfBank);
        dest.writeString(loanAmount);
        dest.writeString(permitNo);
        dest.writeString(pucEndDate);
        dest.writeString(insuranceToTime);
        dest.writeString(insuranceAmount);
        dest.writeString(permitStartTime);
        dest.writeString(permit);
        dest.writeString(hypothecationByBank);
        // Writes the raw field rather than calling getOwnerType, so a null owner type stays null
        // across the parcel instead of becoming an empty string.
        dest.writeString(ownerType);
        dest.writeString(vehicleName);
        dest.writeString(puc_no);
        dest.writeString(show_add_button_puc);
        dest.writeString(show_add_button_insurance);
        dest.writeString(show_add_button_permit);
        dest.writeString(status);
    }
}
