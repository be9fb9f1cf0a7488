/*
 * Holds one tour vehicle record, with every value kept as a String, including coordinates, rate
 * and passenger count, and lets Android flatten it into a Parcel and rebuild it. writeToParcel
 * writes the 18 fields in one fixed order, the Parcel constructor reads them back in that same
 * order, and CREATOR is the hook Android calls to run that constructor. The ten-argument
 * constructor fills only part of the record and leaves the rest for the setters.
 */
package com.selrivex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TourVehicle implements Parcelable {

    /**
     * No field has an initialiser, so any value never set stays null and travels through the
     * Parcel as null. Numeric values such as ratePerHour and noOfPassenger must be parsed by
     * whoever reads them.
     */
    String TourId;
    String bookingName;
    String vehicleName;
    String dcName;
    String vehicleId;
    String tourDcId;
    /**
     * Pickup and drop points are stored as separate latitude and longitude Strings. The
     * ten-argument constructor sets none of them, so they stay null unless their setters are
     * called.
     */
    String pickupLatitude;
    String pickupLongitude;
    String dropupLatitude;
    String dropupLongitude;
    String ratePerHour;
    String noOfPassenger;
    String selectTripType;
    String startAddress;
    String endAddress;
    String startDate;
    String endDate;
    String tourVehicleId;

    /**
     * Leaves all 18 fields null; callers fill them through the setters.
     */
    public TourVehicle() {
    }

    /**
     * Sets ten fields only, so TourId, bookingName, vehicleName, dcName and the four coordinate
     * fields stay null. The parameters start with tourVehicleId and do not follow the field order,
     * so positional arguments must match this signature rather than the field list.
     */
    public TourVehicle(String tourVehicleId, String vehicleId, String tourDcId, String ratePerHour, String noOfPassenger, String selectTripType,String startAddress, String endAddress, String startDate, String endDate) {
        this.tourVehicleId = tourVehicleId;
        this.vehicleId = vehicleId;
        this.tourDcId = tourDcId;
        this.ratePerHour = ratePerHour;
        this.noOfPassenger = noOfPassenger;
        this.selectTripType = selectTripType;
        this.startAddress=startAddress;
        this.endAddress=endAddress;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getTourId() {
        return TourId;
    }

    public void setTourId(String tourId) {
        TourId = tourId;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getTourDcId() {
        return tourDcId;
    }

    public void setTourDcId(String tourDcId) {
        this.tourDcId = tourDcId;
    }

    public String getPickupLatitude() {
        return pickupLatitude;
    }

    public void setPickupLatitude(String pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public String getPickupLongitude() {
        return pickupLongitude;
    }

    public void setPickupLongitude(String pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    public String getDropupLatitude() {
        return dropupLatitude;
    }

    public void setDropupLatitude(String dropupLatitude) {
        this.dropupLatitude = dropupLatitude;
    }

    public String getDropupLongitude() {
        return dropupLongitude;
    }

    public void setDropupLongitude(String dropupLongitude) {
        this.dropupLongitude = dropupLongitude;
    }

    public String getRatePerHour() {
        return ratePerHour;
    }

    public void setRatePerHour(String ratePerHour) {
        this.ratePerHour = ratePerHour;
    }

    public String getNoOfPassenger() {
        return noOfPassenger;
    }

    public void setNoOfPassenger(String noOfPassenger) {
        this.noOfPassenger = noOfPassenger;
    }

    public String getSelectTripType() {
        return selectTripType;
    }

    public void setSelectTripType(String selectTripType) {
        this.selectTripType = selectTripType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getTourVehicleId() {
        return tourVehicleId;
    }

    public void setTourVehicleId(String tourVehicleId) {
        this.tourVehicleId = tourVehicleId;
    }

    /**
     * Reads 18 Strings in exactly the order writeToParcel wrote them, because Parcel values carry
     * no names and the n-th read gets the n-th written value. Adding, dropping or moving a field
     * in one method but not the other shifts every later value; startAddress would then receive
     * what was written as endAddress.
     */
    protected TourVehicle(Parcel in) {
        TourId = in.readString();
        bookingName = in.readString();
        vehicleName = in.readString();
        dcName = in.readString();
        vehicleId = in.readString();
        tourDcId = in.readString();
        pickupLatitude = in.readString();
        pickupLongitude = in.readString();
        dropupLatitude = in.readString();
        dropupLongitude = in.readString();
        ratePerHour = in.readString();
        noOfPassenger = in.readString();
        selectTripType = in.readString();
        startAddress=in.readString();
        endAddress = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        tourVehicleId = in.readString();

    }

    /**
     * Android calls createFromParcel to turn Parcel data back into a TourVehicle, and newArray to
     * allocate a typed array when several are read. The field must be public static final and
     * named CREATOR for Android to find it.
     */
    public static final Creator<TourVehicle> CREATOR = new Creator<TourVehicle>() {
        @Override
        public TourVehicle createFromParcel(Parcel in) {
            return new TourVehicle(in);
        }

        @Override
        public TourVehicle[] newArray(int size) {
            return new TourVehicle[size];
        }
    };

    /**
     * Returns the same static CREATOR instance, so it adds nothing over reading the field.
     */
    public static Creator<TourVehicle> getCREATOR() {
        return CREATOR;
    }

    /**
     * Returns 0 because the Parcel holds only Strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the same order as the Parcel constructor reads. flags is not used, since every
     * value is a String, and a null field is written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TourId);
        dest.writeString(bookingName);
        dest.writeString(vehicleName);
        dest.writeString(dcName);
        dest.writeString(vehicleId);
        dest.writeString(tourDcId);
        dest.writeString(pickupLatitude);
        dest.writeString(pickupLongitude);
        dest.writeString(dropupLatitude);
        dest.writeString(dropupLongitude);
        dest.writeString(ratePerHour);
        dest.writeString(noOfPassenger);
        dest.writeString(selectTripType);
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(tourVehicleId);
    }

}
