package com.selrivex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response for the pictures a device has taken: a status, a message and the pictures.
 */
public class GetPictureResponse {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Null when the response has no picture_list key.
     */
    @SerializedName("picture_list")
    @Expose
    private List<PictureList> pictureList = null;


    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PictureList> getPictureList() {
        return pictureList;
    }
}
