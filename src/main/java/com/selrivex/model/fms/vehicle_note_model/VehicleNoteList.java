package com.selrivex.model.fms.vehicle_note_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One vehicle note that Gson can build from JSON and that can be passed to the edit screen as a
 * Parcel. The boxed ids stay null when their JSON key is absent.
 */
public class VehicleNoteList implements Parcelable {

    @SerializedName("note_id")
    @Expose
    private Integer noteId;
    @SerializedName("vehicle_id")
    @Expose
    private Integer vehicleId;
    @SerializedName("vehicle_name")
    @Expose
    private String vehicleName;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("created_time")
    @Expose
    private String createdTime;


    /**
     * Reads must follow exactly the same order and types as writeToParcel.
     */
    protected VehicleNoteList(Parcel in) {
        noteId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleId = (Integer) in.readValue(Integer.class.getClassLoader());
        vehicleName = in.readString();
        note = in.readString();
        createdTime = in.readString();
    }

    /**
     * Android rebuilds instances through this static field by reflection, so its name and
     * modifiers must stay as they are.
     */
    public static final Creator<VehicleNoteList> CREATOR = new Creator<VehicleNoteList>() {
        @Override
        public VehicleNoteList createFromParcel(Parcel in) {
            return new VehicleNoteList(in);
        }

        @Override
        public VehicleNoteList[] newArray(int size) {
            return new VehicleNoteList[size];
        }
    };

    public Integer getNoteId() {
        return noteId;
    }

    public Integer getVehicleId() {
        return vehicleId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getNote() {
        return note;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps noteId and vehicleId boxed, so a null id is written as null and read back
     * as null by the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(noteId);
        dest.writeValue(vehicleId);
        dest.writeString(vehicleName);
        dest.writeString(note);
        dest.writeString(createdTime);
    }
}
