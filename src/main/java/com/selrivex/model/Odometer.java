/*
 * Plain holder that pairs an odometer name with its reading and a device id; it has no Gson
 * annotations, and its fields are package-private, so classes in this package can also set them
 * directly.
 */
package com.selrivex.model;

public class Odometer {

    String odometerName;

    /**
     * Primitive, so an unset reading is 0.0, never null.
     */
    double odometerValue;

    int business_device_id;

    public String getOdometerName() {
        return odometerName;
    }

    public void setOdometerName(String odometerName) {
        this.odometerName = odometerName;
    }

    public double getOdometerValue() {
        return odometerValue;
    }

    public void setOdometerValue(double odometerValue) {
        this.odometerValue = odometerValue;
    }

    public int getBusiness_device_id() {
        return business_device_id;
    }

    public void setBusiness_device_id(int business_device_id) {
        this.business_device_id = business_device_id;
    }
}
