/*
 * Holds the parsed form of a JSON reply listing device records, with the same envelope keys as
 * GetDeviceByBusiness but a different Device shape. Gson fills each field from the key in its
 * @SerializedName annotation, and getDeviceList() returns the parsed entries. This Device adds
 * package_color and package_status_message, reads several keys without underscores, and has no
 * fields for keys such as is_active, trip_status, immobilizer or fuel. getExpired() turns null
 * into true; every other accessor returns or stores its field unchanged.
 */
package com.selrivex.model.newmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for the reply. Because of the generic type List<Device>, Gson builds each element as
 * this file's Device, not the Device in GetDeviceByBusiness.
 */
public class GetDeviceByBusinessNew {

    /**
     * Null until set or parsed, and it stays null when the reply has no device_list key, so check
     * for null before iterating.
     */
    @SerializedName("device_list")
    @Expose
    private List<Device> deviceList = null;
    /**
     * Declared as Integer, so an absent count key gives null, and unboxing that into an int throws
     * NullPointerException.
     */
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Returns the stored list reference, not a copy, so changes made through it show up in this
     * object.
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
     * needs an enclosing instance, written as outer.new Device().
     */
    public class Device {

        @SerializedName("package_id")
        @Expose
        private String packageId;
        /**
         * package_color and package_status_message keep snake_case Java names, so their accessors
         * are getPackage_color and getPackage_status_message. Only the annotation strings matter
         * to Gson.
         */
        @SerializedName("package_color")
        @Expose
        private String package_color;
        @SerializedName("package_status_message")
        @Expose
        private String package_status_message;
        @SerializedName("vehicle_image_name")
        @Expose
        private String vehicleImageName;
        @SerializedName("device_id")
        @Expose
        private String deviceId;
        @SerializedName("odometer")
        @Expose
        private String odometer;
        /**
         * This field has no initializer, unlike total_mil in GetDeviceByBusiness, so a Device made
         * with new returns null from getTotalMil() until a value is set.
         */
        @SerializedName("total_mil")
        @Expose
        private String totalMil;
        /**
         * The key is businessdevice_id, with no underscore between the two words.
         */
        @SerializedName("businessdevice_id")
        @Expose
        private String businessdeviceId;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("vehicle_image")
        @Expose
        private String vehicleImage;
        @SerializedName("selected_alert_type")
        @Expose
        private String selectedAlertType;
        /**
         * These odometer-style values stay as text, and no parsing or validation happens here.
         */
        @SerializedName("todometer")
        @Expose
        private String todometer;
        @SerializedName("is_video")
        @Expose
        private Boolean isVideo;
        @SerializedName("tracking_type_name")
        @Expose
        private String trackingTypeName;
        @SerializedName("vodometer")
        @Expose
        private String vodometer;
        /**
         * Boxed Boolean, so the value is null when is_temperature is missing, and unboxing it then
         * throws NullPointerException.
         */
        @SerializedName("is_temperature")
        @Expose
        private Boolean isTemperature;
        @SerializedName("icon_color")
        @Expose
        private String iconColor;
        @SerializedName("ignition_status_display")
        @Expose
        private String ignitionStatusDisplay;
        @SerializedName("ignition_status")
        @Expose
        private String ignitionStatus;

        @SerializedName("battery")
        @Expose
        private String battery;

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
         * The key devicealias has no underscore, where GetDeviceByBusiness reads device_alias.
         */
        @SerializedName("devicealias")
        @Expose
        private String devicealias;

        @SerializedName("status_time")
        @Expose
        private String statusTime;
        @SerializedName("p_mode")
        @Expose
        private String pMode;

        @SerializedName("angle")
        @Expose
        private String angle;
        /**
         * Null when is_display_fule is absent, and the getter passes that null through unchanged.
         */
        @SerializedName("is_display_fule")
        @Expose
        private Boolean isDisplayFule;

        @SerializedName("speed")
        @Expose
        private String speed;

        /**
         * The key is camelCase videoChannel, unlike the snake_case keys around it, so the case
         * must match exactly.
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

        /**
         * A Device made with new starts as false, so it reads as not expired until the value
         * changes. The getter treats null as expired, so setExpired(null) makes getExpired()
         * return true.
         */
        @SerializedName("expired")
        @Expose
        private Boolean expired=false;

        public String getGpsTime() {
            return gpsTime;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        /**
         * This field is declared among the accessors and read from the key deviceimei, where
         * GetDeviceByBusiness uses device_imei.
         */
        @SerializedName("deviceimei")
        @Expose
        private String deviceimei;

        public String getDeviceimei() {
            return deviceimei;
        }

        public void setDeviceimei(String deviceimei) {
            this.deviceimei = deviceimei;
        }

        /**
         * Stored as one string; nothing in this class splits it or compares it with
         * selectedAlertType.
         */
        @SerializedName("supported_alert_type")
        @Expose
        private String supportedAlertType;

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
         * Never returns null. Null gives true, false gives false and true gives true, so a missing
         * value counts as expired. Unboxing the result cannot throw here, unlike getIsVideo or
         * getIsTemperature.
         */
        public Boolean getExpired() {
            return expired==null?true:expired;
        }

        /**
         * Accepts null without a check. After setExpired(null), getExpired() reports true rather
         * than null.
         */
        public void setExpired(Boolean expired) {
            this.expired = expired;
        }

        public String getAngle() {
            return angle;
        }

        public void setAngle(String angle) {
            this.angle = angle;
        }

        public Boolean getIsDisplayFule() {
            return isDisplayFule;
        }

        public void setIsDisplayFule(Boolean isDisplayFule) {
            this.isDisplayFule = isDisplayFule;
        }

        public String getDevicealias() {
            return devicealias;
        }

        public void setDevicealias(String devicealias) {
            this.devicealias = devicealias;
        }

        public String getStatusTime() {
            return statusTime;
        }

        public void setStatusTime(String statusTime) {
            this.statusTime = statusTime;
        }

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

        public String getVehicleImageName() {
            return vehicleImageName;
        }

        public void setVehicleImageName(String vehicleImageName) {
            this.vehicleImageName = vehicleImageName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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

        public String getVehicleImage() {
            return vehicleImage;
        }

        public void setVehicleImage(String vehicleImage) {
            this.vehicleImage = vehicleImage;
        }

        /**
         * Declared to return Object even though the field is a String, so callers must cast or
         * call toString(), and the compiler cannot check that cast.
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

        /**
         * The name keeps the field's lower-case d, giving getBusinessdeviceId rather than
         * getBusinessDeviceId as in GetDeviceByBusiness.
         */
        public String getBusinessdeviceId() {
            return businessdeviceId;
        }

        public void setBusinessdeviceId(String businessdeviceId) {
            this.businessdeviceId = businessdeviceId;
        }

        public String getTrackingTypeName() {
            return trackingTypeName;
        }

        public void setTrackingTypeName(String trackingTypeName) {
            this.trackingTypeName = trackingTypeName;
        }

        public Boolean getIsTemperature() {
            return isTemperature;
        }

        public void setIsTemperature(Boolean isTemperature) {
            this.isTemperature = isTemperature;
        }

        public String getVodometer() {
            return vodometer;
        }

        public void setVodometer(String vodometer) {
            this.vodometer = vodometer;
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

        public String getSupportedAlertType() {
            return supportedAlertType;
        }

        public void setSupportedAlertType(String supportedAlertType) {
            this.supportedAlertType = supportedAlertType;
        }

        /**
         * Returns package_status_message exactly as sent. Nothing in this class links it to
         * package_color or packageId.
         */
        public String getPackage_status_message() {
            return package_status_message;
        }

        public void setPackage_status_message(String package_status_message) {
            this.package_status_message = package_status_message;
        }

        public String getPackage_color() {
            return package_color;
        }

        public void setPackage_color(String package_color) {
            this.package_color = package_color;
        }
    }
}
