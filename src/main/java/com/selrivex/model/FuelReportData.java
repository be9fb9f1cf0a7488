package com.selrivex.model;

/**
 * Plain holder for one fuel reading: its gps_time text ("dd-MM-yyyy HH:mm:ss") and the fuel level.
 */
public class FuelReportData {

    String gpsTime;

    double fuel;

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public double getFuel() {
        return fuel;
    }

    public void setFuel(double fuel) {
        this.fuel = fuel;
    }
}
