/*
 * Holds the parsed form of a JSON reply that carries a list of device records plus count, status
 * and message fields. Gson maps each JSON key to the field named in that field's @SerializedName
 * annotation. The outer class is the reply envelope and the inner Device class is one list entry;
 * deviceList is the only link between them. Every member is a plain field with a getter and setter
 * pair, and no method checks, converts or derives a value, so anything the JSON omits stays at its
 * Java default, which is mostly null. Callers read the envelope first, then walk getDeviceList()
 * and read each Device through its getters.
 */
package com.selrivex.model.newmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for the whole reply. Gson builds each list element as this file's Device because it
 * reads the generic type List<Device> declared on deviceList.
 */
public class GetDeviceByBusiness {

    /**
     * The explicit null is the same as the default. The field stays null when device_list is
     * missing, so check getDeviceList() for null before iterating; an empty JSON array gives an
     * empty list instead.
     */
    @SerializedName("device_list")
    @Expose
    private List<Device> deviceList = null;
    /**
     * Declared as Integer rather than int, so an absent count key yields null, and unboxing that
     * into an int throws NullPointerException. Nothing in this class ties the value to the size of
     * deviceList.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    /**
     * status and message are stored as plain text; no code in this class interprets or compares
     * them.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Returns the stored list reference itself, so adding or removing entries through it changes
     * this object's contents.
     */
    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * One entry of device_list. Device is an inner, non-static class, so creating one with new
     * needs an enclosing GetDeviceByBusiness instance, written as outer.new Device().
     */
    public class Device {

        @SerializedName("vehicle_image_name")
        @Expose
        private String vehicleImageName;
        @SerializedName("device_id")
        @Expose
        private String deviceId;
        /**
         * Odometer-style values are held as text exactly as sent, and no parsing happens here.
         * Code that needs a number must parse the text itself and handle null, empty or
         * non-numeric input.
         */
        @SerializedName("odometer")
        @Expose
        private String odometer;
        @SerializedName("trip_status")
        @Expose
        private String tripStatus;
        @SerializedName("model_id")
        @Expose
        private String modelId;
        /**
         * Read from the key business_device_id. GetDeviceByBusinessNew reads businessdevice_id
         * instead, so one reply fills this value in only one of the two models unless it carries
         * both keys.
         */
        @SerializedName("business_device_id")
        @Expose
        private String businessDeviceId;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("vehicle_image")
        @Expose
        private String vehicleImage;
        @SerializedName("selected_alert_type")
        @Expose
        private String selectedAlertType;
        @SerializedName("todometer")
        @Expose
        private String todometer;
        /**
         * Boolean fields such as this one are boxed, so a missing key leaves null, and a test like
         * if (device.getIsVideo()) then throws NullPointerException.
         */
        @SerializedName("is_video")
        @Expose
        private Boolean isVideo;
        @SerializedName("tracking_type_name")
        @Expose
        private String trackingTypeName;
        @SerializedName("vodometer")
        @Expose
        private String vodometer;
        @SerializedName("is_temperature")
        @Expose
        private Boolean isTemperature;
        @SerializedName("icon_color")
        @Expose
        private String iconColor;
        @SerializedName("package_id")
        @Expose
        private String packageId;
        @SerializedName("ignition_status_display")
        @Expose
        private String ignitionStatusDisplay;
        @SerializedName("ignition_status")
        @Expose
        private String ignitionStatus;

        @SerializedName("battery")
        @Expose
        private String battery;

        @SerializedName("is_active")
        @Expose
        private Boolean isActive;
        @SerializedName("ac")
        @Expose
        private String ac;
        @SerializedName("tracking_type")
        @Expose
        private String trackingType;
        @SerializedName("device_status")
        @Expose
        private String deviceStatus;
        @SerializedName("business_name")
        @Expose
        private String businessName;
        @SerializedName("package_name")
        @Expose
        private String packageName;

        /**
         * Read from the key device_alias. The Device in GetDeviceByBusinessNew reads devicealias.
         */
        @SerializedName("device_alias")
        @Expose
        private String deviceAlias;
        @SerializedName("device_image")
        @Expose
        private String deviceImage;
        @SerializedName("created_time")
        @Expose
        private String createdTime;

        @SerializedName("status_time")
        @Expose
        private String statusTime;
        @SerializedName("p_mode")
        @Expose
        private String pMode;

        @SerializedName("angle")
        @Expose
        private String angle;
        @SerializedName("is_display_fule")
        @Expose
        private Boolean isDisplayFule;

        @SerializedName("speed")
        @Expose
        private String speed;

        /**
         * The key is camelCase videoChannel, unlike the snake_case keys around it, so the
         * annotation string has to keep that exact case to match.
         */
        @SerializedName("videoChannel")
        @Expose
        private String videoChannel;

        @SerializedName("gps_location")
        @Expose
        private String gpsLocation;
        @SerializedName("gps_time")
        @Expose
        private String gpsTime;

        @SerializedName("vehicle_image_id")
        @Expose
        private String vehicleImageId;

        /**
         * This field has no initializer and its getter returns the raw value, so an absent key
         * gives null here rather than a default.
         */
        @SerializedName("expired")
        @Expose
        private Boolean expired;

        /**
         * Read from the key device_imei, where GetDeviceByBusinessNew reads deviceimei.
         */
        @SerializedName("device_imei")
        @Expose
        private String deviceImei;

        /**
         * Like the other Boolean fields, this one is null when the key is absent.
         */
        @SerializedName("immobilizer")
        @Expose
        private Boolean immobilizer;

        @SerializedName("supported_alert_type")
        @Expose
        private String supportedAlertType;

        @SerializedName("fuel")
        @Expose
        private String fuel;

        /**
         * This is the only Device field with a non-null starting value. A Device made with new
         * reports an empty string here until the value is set; a total_mil value in the JSON
         * replaces it.
         */
        @SerializedName("total_mil")
        @Expose
        private String totalMil = "";

        /**
         * Accessors do not follow the order of the fields. Each getter returns its field
         * unchanged, and each setter stores its argument without checks, null included.
         */
        public String getGpsTime() {
            return gpsTime;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        public String getFuel() {
            return fuel;
        }

        public void setFuel(String fuel) {
            this.fuel = fuel;
        }

        public String getVehicleImageId() {
            return vehicleImageId;
        }

        public void setVehicleImageId(String vehicleImageId) {
            this.vehicleImageId = vehicleImageId;
        }

        public String getTotalMil() {
            return totalMil;
        }

        public void setTotalMil(String totalMil) {
            this.totalMil = totalMil;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getIgnitionStatus() {
            return ignitionStatus;
        }

        public void setIgnitionStatus(String ignitionStatus) {
            this.ignitionStatus = ignitionStatus;
        }

        public String getBattery() {
            return battery;
        }

        public void setBattery(String battery) {
            this.battery = battery;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getVideoChannel() {
            return videoChannel;
        }

        public void setVideoChannel(String videoChannel) {
            this.videoChannel = videoChannel;
        }

        public String getGpsLocation() {
            return gpsLocation;
        }

        public void setGpsLocation(String gpsLocation) {
            this.gpsLocation = gpsLocation;
        }

        /**
         * Returns the raw Boolean, null included. The getter in GetDeviceByBusinessNew maps null
         * to true, so the same missing value reads differently in the two models.
         */
        public Boolean getExpired() {
            return expired;
        }

        public void setExpired(Boolean expired) {
            this.expired = expired;
        }

        public String getDeviceImei() {
            return deviceImei;
        }

        public void setDeviceImei(String deviceImei) {
            this.deviceImei = deviceImei;
        }

        public Boolean getImmobilizer() {
            return immobilizer;
        }

        public void setImmobilizer(Boolean immobilizer) {
            this.immobilizer = immobilizer;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        /**
         * Returns null when is_display_fule was absent, so unboxing the result needs a null check
         * first.
         */
        public Boolean getIsDisplayFule() {
            return isDisplayFule;
        }

        public void setIsDisplayFule(Boolean isDisplayFule) {
            this.isDisplayFule = isDisplayFule;
        }

        public String getStatusTime() {
            return statusTime;
        }

        public void setStatusTime(String statusTime) {
            this.statusTime = statusTime;
        }

        /**
         * The accessors keep the field's lower-case p, giving the names getpMode and setpMode.
         */
        public String getpMode() {
            return pMode;
        }

        public void setpMode(String pMode) {
            this.pMode = pMode;
        }

        public String getBusinessName() {
            return businessName;
        }

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public String getTrackingType() {
            return trackingType;
        }

        public void setTrackingType(String trackingType) {
            this.trackingType = trackingType;
        }

        public String getAc() {
            return ac;
        }

        public void setAc(String ac) {
            this.ac = ac;
        }

        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getVehicleImageName() {
            return vehicleImageName;
        }

        public void setVehicleImageName(String vehicleImageName) {
            this.vehicleImageName = vehicleImageName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getOdometer() {
            return odometer;
        }

        public void setOdometer(String odometer) {
            this.odometer = odometer;
        }

        public String getTripStatus() {
            return tripStatus;
        }

        public void setTripStatus(String tripStatus) {
            this.tripStatus = tripStatus;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getBusinessDeviceId() {
            return businessDeviceId;
        }

        public void setBusinessDeviceId(String businessDeviceId) {
            this.businessDeviceId = businessDeviceId;
        }

        public String getVehicleImage() {
            return vehicleImage;
        }

        public void setVehicleImage(String vehicleImage) {
            this.vehicleImage = vehicleImage;
        }

        /**
         * Declared to return Object even though the field is a String, so callers must cast or
         * call toString(), and the compiler cannot catch a wrong cast. The matching setter takes a
         * String.
         */
        public Object getSelectedAlertType() {
            return selectedAlertType;
        }

        public void setSelectedAlertType(String selectedAlertType) {
            this.selectedAlertType = selectedAlertType;
        }

        public String getTodometer() {
            return todometer;
        }

        public void setTodometer(String todometer) {
            this.todometer = todometer;
        }

        public Boolean getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(Boolean isVideo) {
            this.isVideo = isVideo;
        }

        public String getTrackingTypeName() {
            return trackingTypeName;
        }

        public void setTrackingTypeName(String trackingTypeName) {
            this.trackingTypeName = trackingTypeName;
        }

        public String getVodometer() {
            return vodometer;
        }

        public void setVodometer(String vodometer) {
            this.vodometer = vodometer;
        }

        /**
         * Returns null for a missing is_temperature key, the same way getIsVideo does.
         */
        public Boolean getIsTemperature() {
            return isTemperature;
        }

        public void setIsTemperature(Boolean isTemperature) {
            this.isTemperature = isTemperature;
        }

        public String getIconColor() {
            return iconColor;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getIgnitionStatusDisplay() {
            return ignitionStatusDisplay;
        }

        public void setIgnitionStatusDisplay(String ignitionStatusDisplay) {
            this.ignitionStatusDisplay = ignitionStatusDisplay;
        }

        public String getDeviceImage() {
            return deviceImage;
        }

        public void setDeviceImage(String deviceImage) {
            this.deviceImage = deviceImage;
        }

        public String getDeviceAlias() {
            return deviceAlias;
        }

        public void setDeviceAlias(String deviceAlias) {
            this.deviceAlias = deviceAlias;
        }

        /**
         * Returns supported_alert_type as one string. Nothing in this class splits it or matches
         * it against the selected alert type.
         */
        public String getSupportedAlertType() {
            return supportedAlertType;
        }

        public void setSupportedAlertType(String supportedAlertType) {
            this.supportedAlertType = supportedAlertType;
        }
    }
}
