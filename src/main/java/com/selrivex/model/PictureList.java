/*
 * One photo entry decoded by Gson: the gps_time and photo_path keys are stored as received, with
 * no parsing of the time and no checking of the path.
 */
package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PictureList {

    @SerializedName("gps_time")
    @Expose
    private String gpsTime;
    @SerializedName("photo_path")
    @Expose
    private String photoPath;

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

}
