/*
 * Holds one vehicle-service record together with a status string, as Gson builds it from JSON
 * using the key in each field's @SerializedName annotation, including a nested list of
 * RepairItemList entries. Getters and setters only store and return values, with no parsing or
 * checks. Dates stay as the strings that were received, and the three bill images and the repair
 * image stay as separate string fields.
 */
package com.selrivex.model.fms.repair_maintenance_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetVehicleServiceByIdResponse {

    /**
     * Kept as raw text; no date format is checked or parsed here.
     */
    @SerializedName("next_service_date")
    @Expose
    private String nextServiceDate;
    @SerializedName("service_date")
    @Expose
    private String serviceDate;
    @SerializedName("bill_image_1")
    @Expose
    private String billImage1;
    @SerializedName("repair_item_list")
    @Expose
    private List<RepairItemList> repairItemList = null;
    @SerializedName("service_type")
    @Expose
    private Integer serviceType;
    @SerializedName("repair_image")
    @Expose
    private String repairImage;
    /**
     * Integer rather than int, so an absent or null key yields null, and auto-unboxing it, as in
     * int km = getNextServiceKm(), throws NullPointerException.
     */
    @SerializedName("next_service_km")
    @Expose
    private Integer nextServiceKm;
    @SerializedName("bill_image_2")
    @Expose
    private String billImage2;
    @SerializedName("bill_image_3")
    @Expose
    private String billImage3;
    /**
     * Held as a whole-number Integer, so a fractional amount in the JSON makes Gson fail to parse
     * it rather than rounding it.
     */
    @SerializedName("total_amount")
    @Expose
    private Integer totalAmount;
    /**
     * Boxed like the numeric fields and null unless the key is present, so
     * Boolean.TRUE.equals(getIsDeleted()) avoids an unboxing exception.
     */
    @SerializedName("is_deleted")
    @Expose
    private Boolean isDeleted;
    @SerializedName("vehicle_service_id")
    @Expose
    private Integer vehicleServiceId;
    @SerializedName("created_by")
    @Expose
    private Integer createdBy;
    @SerializedName("service_center_name")
    @Expose
    private String serviceCenterName;
    @SerializedName("service_description")
    @Expose
    private String serviceDescription;
    @SerializedName("vehicle_id")
    @Expose
    private Integer vehicleId;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    /**
     * status sits on the same object as the record fields, so one parse yields both the outcome
     * string and the data.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getServiceCenterName() {
        return serviceCenterName;
    }

    public void setServiceCenterName(String serviceCenterName) {
        this.serviceCenterName = serviceCenterName;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getVehicleServiceId() {
        return vehicleServiceId;
    }

    public void setVehicleServiceId(Integer vehicleServiceId) {
        this.vehicleServiceId = vehicleServiceId;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getNextServiceDate() {
        return nextServiceDate;
    }

    public void setNextServiceDate(String nextServiceDate) {
        this.nextServiceDate = nextServiceDate;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getRepairImage() {
        return repairImage;
    }

    public void setRepairImage(String repairImage) {
        this.repairImage = repairImage;
    }

    public String getBillImage2() {
        return billImage2;
    }

    public void setBillImage2(String billImage2) {
        this.billImage2 = billImage2;
    }

    public String getBillImage3() {
        return billImage3;
    }

    public void setBillImage3(String billImage3) {
        this.billImage3 = billImage3;
    }

    public Integer getNextServiceKm() {
        return nextServiceKm;
    }

    public void setNextServiceKm(Integer nextServiceKm) {
        this.nextServiceKm = nextServiceKm;
    }

    public String getBillImage1() {
        return billImage1;
    }

    public void setBillImage1(String billImage1) {
        this.billImage1 = billImage1;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Integer vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public List<RepairItemList> getRepairItemList() {
        return repairItemList;
    }

    public void setRepairItemList(List<RepairItemList> repairItemList) {
        this.repairItemList = repairItemList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
