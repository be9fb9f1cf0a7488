/*
 * Holds the current state of one tracked device: identity and package fields, last GPS position
 * and time, angle, speed, ignition, battery, fuel, temperature, odometer readings and display
 * flags such as isExpand. Two getters compute their answer rather than only return a field.
 * getAddress falls back to geocoding DeviceLocation through Utility.getAddress when no address
 * text is stored, and getIcon_color derives a colour from Speed when TrackingType is "1". toString
 * returns DeviceAlias, so any code that turns a Vehicle into text shows its alias.
 */
package com.selrivex.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.selrivex.R;
import com.selrivex.utils.Utility;

import java.io.IOException;

public class Vehicle {

    String Address = "";
    String DeviceId = "";
    String BusinessDeviceId = "";
    String DeviceAlias = "";
    String DeviceIMEI = "";
    String BusinessName = "";
    String TrackingType = "";
    String TrackingTypeName = "";
    String PackageId = "";
    String PackageName = "";
    /**
     * Unlike most String fields, this starts null, and getAddress checks for null before
     * geocoding.
     */
    LatLng DeviceLocation = null;
    String GpsTime = "";
    String Angle = "";
    String IgnitionStatus = "";
    /**
     * Holds an Android drawable resource id, defaulting to ic_car_pin until setIgnitionIcon
     * replaces it.
     */
    int IgnitionIcon = R.drawable.ic_car_pin;
    String Battery = "";
    String Speed = "";
    /**
     * device_status, status_time, image, icon_color, package_color and set_time have no
     * initialiser and stay null until set, unlike the String fields given "".
     */
    String device_status;
    int Alert = 0;
    String StopPageTime = "";
    String status_time;
    boolean isExpand;
    String acStatus = "";
    String fuel = "";
    /**
     * Numeric and boolean fields without initialisers start at 0 or false by Java defaults and
     * change only through their setters.
     */
    int observationId = 0;
    boolean is_display_ful = false;
    String image;
    double odometer;
    double todometer;
    double vodometer;
    String vehicle_image = "";
    double total_mil;
    int videoChannel;
    String icon_color;
    boolean is_video;
    String vehicle_image_name = "";
    String package_color;
    boolean expired;
    int p_mode;
    /**
     * temperature and is_temperature are stored side by side, but neither getter consults the
     * other, so the caller decides whether the text applies.
     */
    String temperature = "";
    String package_status_message = "";
    boolean is_temperature = false;

    boolean is_Immobilzer;

    public boolean isIs_temperature() {
        return is_temperature;
    }

    public void setIs_temperature(boolean is_temperature) {
        this.is_temperature = is_temperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    String set_time;

    public boolean isIs_Immobilzer() {
        return is_Immobilzer;
    }

    public void setIs_Immobilzer(boolean is_Immobilzer) {
        this.is_Immobilzer = is_Immobilzer;
    }

    public String getSet_time() {
        return set_time;
    }

    public void setSet_time(String set_time) {
        this.set_time = set_time;
    }

    /**
     * Reads the same field as is_display_ful(); the two getters always agree.
     */
    public boolean isIs_display_ful() {
        return is_display_ful;
    }

    public String getVehicle_image_name() {
        return vehicle_image_name;
    }

    public void setVehicle_image_name(String vehicle_image_name) {
        this.vehicle_image_name = vehicle_image_name;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getAcStatus() {
        return acStatus;
    }

    public void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public String getStopPageTime() {
        return StopPageTime;
    }

    public void setStopPageTime(String stopPageTime) {
        StopPageTime = stopPageTime;
    }

    public int getAlert() {
        return Alert;
    }

    public void setAlert(int alert) {
        Alert = alert;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getBusinessDeviceId() {
        return BusinessDeviceId;
    }

    public void setBusinessDeviceId(String businessDeviceId) {
        BusinessDeviceId = businessDeviceId;
    }

    public String getDeviceAlias() {
        return DeviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        DeviceAlias = deviceAlias;
    }

    public String getDeviceIMEI() {
        return DeviceIMEI;
    }

    public void setDeviceIMEI(String deviceIMEI) {
        DeviceIMEI = deviceIMEI;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public void setBusinessName(String businessName) {
        BusinessName = businessName;
    }

    public String getTrackingType() {
        return TrackingType;
    }

    public void setTrackingType(String trackingType) {
        TrackingType = trackingType;
    }

    public String getTrackingTypeName() {
        return TrackingTypeName;
    }

    public void setTrackingTypeName(String trackingTypeName) {
        TrackingTypeName = trackingTypeName;
    }

    public String getPackageId() {
        return PackageId;
    }

    public void setPackageId(String packageId) {
        PackageId = packageId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public LatLng getDeviceLocation() {
        return DeviceLocation;
    }

    public void setDeviceLocation(LatLng deviceLocation) {
        DeviceLocation = deviceLocation;
    }

    /**
     * Reads the same field as getIs_video(); the two getters always agree.
     */
    public boolean isIs_video() {
        return is_video;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * When Address is null or empty and DeviceLocation is set, the geocoded text from
     * Utility.getAddress is returned but not saved into Address, so every such call geocodes
     * again. An IOException is printed and the method falls through to return the stored Address.
     */
    public String getAddress() {
        if (TextUtils.isEmpty(Address)) {
            try {
                if (DeviceLocation != null)
                    return "" + Utility.getAddress(DeviceLocation.latitude, DeviceLocation.longitude);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Concatenating with "" returns "" for an empty Address but the text "null" for a null
        // one.
        return "" + Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public String getAngle() {
        return Angle;
    }

    public void setAngle(String angle) {
        Angle = angle;
    }

    public String getIgnitionStatus() {
        return IgnitionStatus;
    }

    public void setIgnitionStatus(String ignitionStatus) {
        IgnitionStatus = ignitionStatus;
    }

    public String getBattery() {
        return Battery;
    }

    public void setBattery(String battery) {
        Battery = battery;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public int getIgnitionIcon() {
        return IgnitionIcon;
    }

    public void setIgnitionIcon(int ignitionIcon) {
        IgnitionIcon = ignitionIcon;
    }

    public void setStatus_time(String status_time) {
        this.status_time = status_time;
    }

    public String getStatus_time() {
        return status_time;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setIcon_color(String icon_color_id) {
        this.icon_color = icon_color_id;
    }

    /**
     * For TrackingType "1", in any case, the stored icon_color is ignored and the colour comes
     * from Speed: above 2 gives "#40c6a6", otherwise "#E10B15". So Speed "2" gives the second and
     * "2.5" gives the first. Speed must hold a number here, because Double.parseDouble on the
     * default "" throws NumberFormatException. TrackingType must not be null, since
     * equalsIgnoreCase is called on it. Other tracking types return the stored icon_color, which
     * is null if never set.
     */
    public String getIcon_color() {
        if (TrackingType.equalsIgnoreCase("1")) {
            return Double.parseDouble(Speed) > 2 ? "#40c6a6" : "#E10B15";
        }
        return icon_color;
    }

    public void setP_mode(int p_mode) {
        this.p_mode = p_mode;
    }

    public int getP_mode() {
        return p_mode;
    }

    /**
     * Returns only DeviceAlias, which is "" by default and null if set to null.
     */
    public String toString() {
        return DeviceAlias;
    }

    /**
     * isExpand starts false and changes only through setExpand.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public int getObservationId() {
        return observationId;
    }

    public void setObservationId(int observationId) {
        this.observationId = observationId;
    }

    public boolean is_display_ful() {
        return is_display_ful;
    }

    public void setIs_display_ful(boolean is_display_ful) {
        this.is_display_ful = is_display_ful;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getOdometer() {
        return odometer;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public double getTodometer() {
        return todometer;
    }

    public void setTodometer(double todometer) {
        this.todometer = todometer;
    }

    public double getVodometer() {
        return vodometer;
    }

    public void setVodometer(double vodometer) {
        this.vodometer = vodometer;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }

    public double getTotal_mil() {
        return total_mil;
    }

    public void setTotal_mil(double total_mil) {
        this.total_mil = total_mil;
    }

    public int getVideoChannel() {
        return videoChannel;
    }

    public void setVideoChannel(int videoChannel) {
        this.videoChannel = videoChannel;
    }

    public boolean getIs_video() {
        return is_video;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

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
