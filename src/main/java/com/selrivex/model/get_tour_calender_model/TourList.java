/*
 * Describes one tour entry: Gson fills the annotated fields from JSON, and Parcelable lets the
 * object travel through an Android Parcel, such as a Bundle or Intent extra. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them, because a Parcel
 * stores no field names. isExpand has no JSON key but is still written to and read from the
 * Parcel. Several accessors come before the fields they use.
 */
package com.selrivex.model.get_tour_calender_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TourList implements Parcelable {

/**
 * Parcelable hook: createFromParcel delegates to the protected Parcel constructor, and newArray
 * returns an array of the requested size with every slot null.
 */
public static final Creator<TourList> CREATOR = new Creator<TourList>() {
    @Override
    public TourList createFromParcel(Parcel in) {
        return new TourList(in);
    }

    @Override
    public TourList[] newArray(int size) {
        return new TourList[size];
    }
};
    @SerializedName("tour_name")
    @Expose
    private String tourName;

    public String getBranchCustomerName() {
        return branchCustomerName;
    }

    public void setBranchCustomerName(String branchCustomerName) {
        this.branchCustomerName = branchCustomerName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getBranchCustomerPhoneNo() {
        return branchCustomerPhoneNo;
    }

    public void setBranchCustomerPhoneNo(String branchCustomerPhoneNo) {
        this.branchCustomerPhoneNo = branchCustomerPhoneNo;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    @SerializedName("branch_customer_name")
    @Expose
    private String branchCustomerName;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    @SerializedName("end_location")
    @Expose
    private String endLocation;
    @SerializedName("branch_customer_phone_no")
    @Expose
    private String branchCustomerPhoneNo;
    @SerializedName("color_code")
    @Expose
    private String colorCode;

    /**
     * Each VehicleList in turn holds its own branch list.
     */
    @SerializedName("vehicle_list")
    @Expose
    private List<VehicleList> vehicleList = null;
    @SerializedName("start_location")
    @Expose
    private String startLocation;
    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("tour_id")
    @Expose
    private String tourId;


    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<VehicleList> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<VehicleList> vehicleList) {
        this.vehicleList = vehicleList;
    }


    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }


    /**
     * Primitive int, so it stays 0 when "trip_type" is missing from the JSON.
     */
    @SerializedName("trip_type")
    @Expose
    private int tripType;

    public int getTripType() {
        return tripType;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }



    @SerializedName("total_passenger")
    @Expose
    private String totalPassenger;

    public String getTotalPassenger() {
        return totalPassenger;
    }

    public void setTotalPassenger(String totalPassenger) {
        this.totalPassenger = totalPassenger;
    }


    /**
     * Package-private and unannotated; false until setExpand changes it.
     */
    boolean isExpand;

    /**
     * Primitive boolean, so it stays false when "is_active" is missing.
     */
    @SerializedName("is_active")
    @Expose
    private boolean isActive;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Rebuilds the object by reading values in the same sequence writeToParcel wrote them. If the
     * order changes in only one of the two methods, each value lands in the wrong field. For
     * example, swapping startLocation and startTime here alone would put the stored time into
     * startLocation.
     */
    protected TourList(Parcel in) {
        startLocation = in.readString();
        startTime = in.readString();
        tourName = in.readString();
        branchCustomerName = in.readString();
        endTime = in.readString();
        endLocation = in.readString();
        branchCustomerPhoneNo = in.readString();
        colorCode = in.readString();
        // Read as an int at this exact position, matching the writeInt call between colorCode and
        // totalPassenger.
        tripType = in.readInt();
        totalPassenger = in.readString();
        tourId = in.readString();
        // Each flag comes back as one byte, and any nonzero byte means true.
        isExpand = in.readByte() != 0;
        isActive = in.readByte() != 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back. A new field must be
     * added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startLocation);
        dest.writeString(startTime);
        dest.writeString(tourName);
        dest.writeString(branchCustomerName);
        dest.writeString(endTime);
        dest.writeString(endLocation);
        dest.writeString(branchCustomerPhoneNo);
        dest.writeString(colorCode);
        dest.writeInt(tripType);
        dest.writeString(totalPassenger);
        dest.writeString(tourId);
        // Parcel has no boolean write here, so each flag goes out as byte 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isExpand ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
    }

    /**
     * Zero means the written values include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
