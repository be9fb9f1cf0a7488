/*
 * Carries one general-expense entry, which Gson fills from the JSON keys named in the
 * @SerializedName annotations and which is passed between Android components as a Parcelable.
 * writeToParcel flattens the fourteen fields into a Parcel in one fixed order, and CREATOR hands
 * that Parcel to the protected constructor, which reads them back in the same order, so the two
 * lists must stay aligned field for field. Numeric and flag fields are boxed, so each can be null,
 * and the getters and setters pass values through untouched.
 */
package com.selrivex.model.fms;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeneralExpenseListModel implements Parcelable {

    @SerializedName("repair_id")
    @Expose
    private Integer repairId;
    @SerializedName("created_time")
    @Expose
    private String createdTime;
    @SerializedName("amount")
    @Expose
    private Double amount;
    @SerializedName("quantity")
    @Expose
    private Integer quantity;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("created_by")
    @Expose
    private Integer createdBy;
    @SerializedName("expense_image_1")
    @Expose
    private String expenseImage1;
    @SerializedName("expense_image_2")
    @Expose
    private String expenseImage2;
    @SerializedName("expense_image_3")
    @Expose
    private String expenseImage3;
    @SerializedName("general_expense_id")
    @Expose
    private Integer generalExpenseId;
    @SerializedName("vehicle_id")
    @Expose
    private Integer vehicleId;
    @SerializedName("vehicle_name")
    @Expose
    private String vehicleName;
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;


    /**
     * Reads fields by position, because a Parcel holds no names. Adding, removing or reordering a
     * field without the same change in writeToParcel shifts every later read, and a cast such as
     * (Integer) can then fail or return a wrong value.
     */
    protected GeneralExpenseListModel(Parcel in) {
        repairId = (Integer) in.readValue(Integer.class.getClassLoader());
        // readString returns null when writeString wrote null, so the String fields need no
        // separate null marker.
        createdTime = in.readString();
        amount = (Double) in.readValue(Double.class.getClassLoader());
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        serviceName = in.readString();
        description = in.readString();
        createdBy = (Integer) in.readValue(Integer.class.getClassLoader());
        expenseImage1 = in.readString();
        expenseImage2 = in.readString();
        expenseImage3 = in.readString();
        generalExpenseId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleName = in.readString();
        // readValue returns null when writeToParcel wrote a null, so an absent key stays null.
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }


    /**
     * Android looks up this public static final field by the name CREATOR when unparceling, so it
     * must keep that name and those modifiers.
     */
    public static final Creator<GeneralExpenseListModel> CREATOR = new Creator<GeneralExpenseListModel>() {
        @Override
        public GeneralExpenseListModel createFromParcel(Parcel in) {
            return new GeneralExpenseListModel(in);
        }

        @Override
        public GeneralExpenseListModel[] newArray(int size) {
            // Returns a new array whose slots are all null.
            return new GeneralExpenseListModel[size];
        }
    };

    public Integer getRepairId() {
        return repairId;
    }

    public void setRepairId(Integer repairId) {
        this.repairId = repairId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public String getExpenseImage3() {
        return expenseImage3;
    }

    public void setExpenseImage3(String expenseImage3) {
        this.expenseImage3 = expenseImage3;
    }

    /**
     * Returns the boxed value, so unboxing it straight into a boolean throws NullPointerException
     * when the key was absent from the JSON or a null was parcelled.
     */
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getGeneralExpenseId() {
        return generalExpenseId;
    }

    public void setGeneralExpenseId(Integer generalExpenseId) {
        this.generalExpenseId = generalExpenseId;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getExpenseImage1() {
        return expenseImage1;
    }

    public void setExpenseImage1(String expenseImage1) {
        this.expenseImage1 = expenseImage1;
    }

    public String getExpenseImage2() {
        return expenseImage2;
    }

    public void setExpenseImage2(String expenseImage2) {
        this.expenseImage2 = expenseImage2;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors; every field here is a String or
        // a boxed number or flag.
        return 0;
    }

    /**
     * writeValue keeps the Integer, Double and Boolean fields boxed, so a null field is written
     * as null and read back as null by the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: with repairId null and amount 12.5, the parcel starts with a null marker, then
        // the String createdTime, then 12.5. The constructor restores null, the same String and
        // 12.5 in that order.
        dest.writeValue(repairId);
        dest.writeString(createdTime);
        dest.writeValue(amount);
        dest.writeValue(quantity);
        dest.writeString(serviceName);
        dest.writeString(description);
        dest.writeValue(createdBy);
        dest.writeString(expenseImage1);
        dest.writeString(expenseImage2);
        dest.writeString(expenseImage3);
        dest.writeValue(generalExpenseId);
        dest.writeValue(vehicleId);
        dest.writeString(vehicleName);
        // isDeleted is written boxed, which the constructor reads back with readValue.
        dest.writeValue(isDeleted);
    }
}
