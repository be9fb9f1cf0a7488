/*
 * Describes one repair line item. Gson fills the annotated fields from JSON, and a separately set
 * File with no annotations sits alongside them.
 */
package com.selrivex.model.fms.repair_maintenance_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public class RepairItemList {

    @SerializedName("repair_id")
    @Expose
    private Integer repairId;
    @SerializedName("service_name")
    @Expose
    private String serviceName;
    /**
     * price is an Integer, so an absent price is null and unboxing it throws NullPointerException.
     */
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("repair_image")
    @Expose
    private String repairImage;

    @SerializedName("is_image")
    @Expose
    private String is_image= getIs_image() ==null ? "no" :getIs_image() ;
    @SerializedName("service_price_id")
    @Expose
    private Integer servicePriceId;
    @SerializedName("vehicle_service_id")
    @Expose
    private Integer vehicleServiceId;

    @SerializedName("info")
    @Expose
    private String info;

    public Integer getRepairId() {
        return repairId;
    }

    public void setRepairId(Integer repairId) {
        this.repairId = repairId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getRepairImage() {
        return repairImage;
    }

    public void setRepairImage(String repairImage) {
        this.repairImage = repairImage;
    }

    public Integer getServicePriceId() {
        return servicePriceId;
    }

    public void setServicePriceId(Integer servicePriceId) {
        this.servicePriceId = servicePriceId;
    }

    public Integer getVehicleServiceId() {
        return vehicleServiceId;
    }

    public void setVehicleServiceId(Integer vehicleServiceId) {
        this.vehicleServiceId = vehicleServiceId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_image() {
        return is_image;
    }

    public void setIs_image(String is_image) {
        this.is_image = is_image;
    }

    public File getRepairImageFile() {
        return repairImageFile;
    }

    public void setRepairImageFile(File repairImageFile) {
        this.repairImageFile = repairImageFile;
    }

    /**
     * Package-private and unannotated, so it is outside the keys listed above and is set only
     * through setRepairImageFile or same-package code. With Expose filtering on, Gson skips it.
     */
    File repairImageFile;

}
