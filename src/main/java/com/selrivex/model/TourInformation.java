/*
 * Carries one tour's details, all held as strings, between Android components as a Parcelable.
 * writeToParcel writes all 32 fields in declaration order, and the Parcel constructor, invoked
 * through CREATOR, reads them back in that same order, so the two lists must always change
 * together. The start and end location points are kept as raw strings and converted to LatLng by
 * Utility only when their getters are called, while the stoppage point is returned as stored.
 * Apart from those two getters, no value is parsed or validated in this class.
 */
package com.selrivex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.selrivex.utils.Utility;

public class TourInformation implements Parcelable {

    /**
     * All 32 fields are Strings even where a value looks numeric, such as the ids, the rate, the
     * passenger count and the coordinates, so a caller that wants numbers must parse them itself.
     * Declaration order matches parcel order, which makes it easy to check writeToParcel against
     * this list.
     */
    private String tourName, tripType, startTime, expectedEndTime,
            city, endCity, locality, endLocality, startLocation,
            startLocationPoint, endLocation, endLocationPoint,
            arrivalTime, departTime, stoppageLocation,
            stoppageLocationPoint,
            stoppageInfo, ratePerHour,
            totalPassenger, branchId,
            mobileNumber, customerName,
            businessBranchId, branchCustomerId,
            businessId, tourStoppageId, startLatitude, startLongitude, endLatitide, endLongitude
            , advanceFromCustomer, advanceToDriver;

    /**
     * Start and end coordinates are kept here as separate strings beside startLocationPoint and
     * endLocationPoint; the class does not keep the two forms consistent, so setting one leaves
     * the other unchanged.
     */
    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getEndLatitide() {
        return endLatitide;
    }

    public void setEndLatitide(String endLatitide) {
        this.endLatitide = endLatitide;
    }

    public String getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(String endLongitude) {
        this.endLongitude = endLongitude;
    }

    /**
     * Leaves every field null until it is set; unlike StoppageInfo, no field defaults to "".
     */
    public TourInformation() {

    }

    /**
     * Reads 32 strings in exactly the order writeToParcel writes them; because every field is a
     * String, a misordered read raises no error and simply puts one field's value into another,
     * for example swapping tourName and tripType.
     */
    protected TourInformation(Parcel in) {
        tourName = in.readString();
        tripType = in.readString();
        startTime = in.readString();
        expectedEndTime = in.readString();
        city = in.readString();
        endCity = in.readString();
        locality = in.readString();
        endLocality = in.readString();
        startLocation = in.readString();
        startLocationPoint = in.readString();
        endLocation = in.readString();
        endLocationPoint = in.readString();
        arrivalTime = in.readString();
        departTime = in.readString();
        stoppageLocation = in.readString();
        stoppageLocationPoint = in.readString();
        stoppageInfo = in.readString();
        ratePerHour = in.readString();
        totalPassenger = in.readString();
        branchId = in.readString();
        mobileNumber = in.readString();
        customerName = in.readString();
        businessBranchId = in.readString();
        branchCustomerId = in.readString();
        businessId = in.readString();
        tourStoppageId = in.readString();
        // The coordinate and advance fields come last in the parcel, so they must be read after
        // tourStoppageId here and written after it in writeToParcel.
        startLatitude = in.readString();
        startLongitude = in.readString();
        endLatitide = in.readString();
        endLongitude = in.readString();
        advanceFromCustomer = in.readString();
        advanceToDriver = in.readString();

    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling;
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<TourInformation> CREATOR = new Creator<TourInformation>() {
        @Override
        public TourInformation createFromParcel(Parcel in) {
            return new TourInformation(in);
        }

        @Override
        public TourInformation[] newArray(int size) {
            return new TourInformation[size];
        }
    };

    /**
     * Returns the same CREATOR instance so that callers can reach it through a getter.
     */
    public static Creator<TourInformation> getCREATOR() {
        return CREATOR;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExpectedEndTime() {
        return expectedEndTime;
    }

    public void setExpectedEndTime(String expectedEndTime) {
        this.expectedEndTime = expectedEndTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getEndLocality() {
        return endLocality;
    }

    public void setEndLocality(String endLocality) {
        this.endLocality = endLocality;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    /**
     * Parses startLocationPoint through Utility on each call rather than caching the result, so it
     * always reflects the latest setter value; the setter takes the raw string.
     */
    public LatLng getStartLocationPoint() {
        return Utility.getLocationFromPoint(startLocationPoint);
    }

    public void setStartLocationPoint(String startLocationPoint) {
        this.startLocationPoint = startLocationPoint;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Applies the same parsing as getStartLocationPoint to endLocationPoint.
     */
    public LatLng getEndLocationPoint() {
        return Utility.getLocationFromPoint(endLocationPoint);
    }

    public void setEndLocationPoint(String endLocationPoint) {
        this.endLocationPoint = endLocationPoint;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getStoppageLocation() {
        return stoppageLocation;
    }

    public void setStoppageLocation(String stoppageLocation) {
        this.stoppageLocation = stoppageLocation;
    }

    /**
     * Unlike the start and end points, this returns the stored string unparsed, so callers must
     * convert it themselves to get a LatLng.
     */
    public String getStoppageLocationPoint() {
        return stoppageLocationPoint;
    }

    public void setStoppageLocationPoint(String stoppageLocationPoint) {
        this.stoppageLocationPoint = stoppageLocationPoint;
    }

    /**
     * Holds stoppage details as a single string; no StoppageInfo objects are stored here.
     */
    public String getStoppageInfo() {
        return stoppageInfo;
    }

    public void setStoppageInfo(String stoppageInfo) {
        this.stoppageInfo = stoppageInfo;
    }

    /**
     * Kept as a string; nothing here checks that it is numeric.
     */
    public String getRatePerHour() {
        return ratePerHour;
    }

    public void setRatePerHour(String ratePerHour) {
        this.ratePerHour = ratePerHour;
    }

    public String getTotalPassenger() {
        return totalPassenger;
    }

    public void setTotalPassenger(String totalPassenger) {
        this.totalPassenger = totalPassenger;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    /**
     * The mobile number and customer name are written to the parcel like every other field, so
     * they travel to whichever component receives this object.
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBusinessBranchId() {
        return businessBranchId;
    }

    public void setBusinessBranchId(String businessBranchId) {
        this.businessBranchId = businessBranchId;
    }

    public String getBranchCustomerId() {
        return branchCustomerId;
    }

    public void setBranchCustomerId(String branchCustomerId) {
        this.branchCustomerId = branchCustomerId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    /**
     * A string here, while StoppageInfo stores its tour_stoppage_id as an int.
     */
    public String getTourStoppageId() {
        return tourStoppageId;
    }

    public void setTourStoppageId(String tourStoppageId) {
        this.tourStoppageId = tourStoppageId;
    }

    /**
     * Both advance values are plain strings and are the last two entries in the parcel.
     */
    public String getAdvanceFromCustomer() {
        return advanceFromCustomer;
    }

    public void setAdvanceFromCustomer(String advanceFromCustomer) {
        this.advanceFromCustomer = advanceFromCustomer;
    }

    public String getAdvanceToDriver() {
        return advanceToDriver;
    }

    public void setAdvanceToDriver(String advanceToDriver) {
        this.advanceToDriver = advanceToDriver;
    }

    /**
     * Defines the parcel layout as 32 writeString calls in declaration order; writeString accepts
     * null, so unset fields come back as null on the receiving side. The flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tourName);
        dest.writeString(tripType);
        dest.writeString(startTime);
        dest.writeString(expectedEndTime);
        dest.writeString(city);
        dest.writeString(endCity);
        dest.writeString(locality);
        dest.writeString(endLocality);
        dest.writeString(startLocation);
        dest.writeString(startLocationPoint);
        dest.writeString(endLocation);
        dest.writeString(endLocationPoint);
        dest.writeString(arrivalTime);
        dest.writeString(departTime);
        dest.writeString(stoppageLocation);
        dest.writeString(stoppageLocationPoint);
        dest.writeString(stoppageInfo);
        dest.writeString(ratePerHour);
        dest.writeString(totalPassenger);
        dest.writeString(branchId);
        dest.writeString(mobileNumber);
        dest.writeString(customerName);
        dest.writeString(businessBranchId);
        dest.writeString(branchCustomerId);
        dest.writeString(businessId);
        dest.writeString(tourStoppageId);
        dest.writeString(startLatitude);
        dest.writeString(startLongitude);
        dest.writeString(endLatitide);
        dest.writeString(endLongitude);
        dest.writeString(advanceFromCustomer);
        dest.writeString(advanceToDriver);
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
