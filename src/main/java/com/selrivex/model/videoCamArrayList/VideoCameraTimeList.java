/*
 * Gson target for a server response carrying a status string and a video_list array of id and
 * label entries.
 */
package com.selrivex.model.videoCamArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoCameraTimeList {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Stays null when the response has no video_list key, since Gson then leaves the field unset.
     */
    @SerializedName("video_list")
    @Expose
    private ArrayList<VideoCamList> videoCamList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<VideoCamList> getVideoCamList() {
        return videoCamList;
    }

    public void setVideoCamList(ArrayList<VideoCamList> videoCamList) {
        this.videoCamList = videoCamList;
    }
}
