/*
 * Describes one stop of a tour and moves between Android components as a Parcelable. Values are
 * set through the constructor or the setters, writeToParcel flattens them in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * location point is stored as a raw string and is turned into a LatLng by Utility only when its
 * getter is called.
 */
package com.selrivex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.selrivex.utils.Utility;

public class StoppageInfo implements Parcelable {

    int index, tour_stoppage_id;

    /**
     * Strings start as "" so a no-arg instance holds no null strings, but a setter can still store
     * null, and a null written to the parcel comes back as null.
     */
    String arrival_time = "", departure_time = "";

    String stoppage_location_point = "", stoppage_location = "";

    String stopage_description = "";

    public StoppageInfo() {

    }

    /**
     * Arguments are copied as given, with no checks; the parameter order (index, id, then the
     * strings) differs from the order used in the parcel.
     */
    public StoppageInfo(int index, int tour_stoppage_id, String arrival_time,
                        String departure_time, String stoppage_location_point,
                        String stoppage_location, String stopage_description) {

        this.index = index;
        this.arrival_time = arrival_time;
        this.departure_time = departure_time;
        this.stoppage_location_point = stoppage_location_point;
        this.stoppage_location = stoppage_location;
        this.stopage_description = stopage_description;
        this.tour_stoppage_id = tour_stoppage_id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTourStoppageId() {
        return tour_stoppage_id;
    }

    public void setTourStoppageId(int tour_stoppage_id) {
        this.tour_stoppage_id = tour_stoppage_id;
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order: five strings, then index,
     * then tour_stoppage_id; swapping two string reads would silently put one field's value into
     * another.
     */
    protected StoppageInfo(Parcel in) {
        arrival_time = in.readString();
        departure_time = in.readString();
        stoppage_location_point = in.readString();
        stoppage_location = in.readString();
        stopage_description = in.readString();
        index = in.readInt();
        tour_stoppage_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<StoppageInfo> CREATOR = new Creator<StoppageInfo>() {
        @Override
        public StoppageInfo createFromParcel(Parcel in) {
            return new StoppageInfo(in);
        }

        @Override
        public StoppageInfo[] newArray(int size) {
            return new StoppageInfo[size];
        }
    };

    public static Creator<StoppageInfo> getCREATOR() {
        return CREATOR;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
    }

    /**
     * Parses the stored string through Utility on every call, so repeated calls repeat the work;
     * the setter below takes the unparsed string.
     */
    public LatLng getStoppage_location_point() {
        return Utility.getLocationFromPoint(stoppage_location_point);
    }

    public void setStoppage_location_point(String stoppage_location_point) {
        this.stoppage_location_point = stoppage_location_point;
    }

    public String getStoppage_location() {
        return stoppage_location;
    }

    public void setStoppage_location(String stoppage_location) {
        this.stoppage_location = stoppage_location;
    }

    public String getStopage_description() {
        return stopage_description;
    }

    public void setStopage_description(String stopage_description) {
        this.stopage_description = stopage_description;
    }


    /**
     * This order defines the parcel layout and must match the Parcel constructor; a new field has
     * to be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(arrival_time);
        dest.writeString(departure_time);
        dest.writeString(stoppage_location_point);
        dest.writeString(stoppage_location);
        dest.writeString(stopage_description);
        dest.writeInt(index);
        dest.writeInt(tour_stoppage_id);
    }
}
