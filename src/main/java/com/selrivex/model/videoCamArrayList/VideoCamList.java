/*
 * Gson-mapped pair of an integer id and a text label that can also be passed between Android
 * components as a Parcelable.
 */
package com.selrivex.model.videoCamArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoCamList implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("label")
    private String label;

    public VideoCamList() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id then label; changing one
     * order without the other scrambles the values.
     */
    protected VideoCamList(Parcel in) {
        id = in.readInt();
        label = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
    }

    /**
     * Android uses this static creator to rebuild single instances and typed arrays from a parcel.
     */
    public static final Creator<VideoCamList> CREATOR = new Creator<VideoCamList>() {
        @Override
        public VideoCamList createFromParcel(Parcel in) {
            return new VideoCamList(in);
        }

        @Override
        public VideoCamList[] newArray(int size) {
            return new VideoCamList[size];
        }
    };
}
