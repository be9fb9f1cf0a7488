package com.selrivex.model.place_autocomplete_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One place suggestion of the Places Autocomplete web service: its full text and its place id.
 */
public class Prediction {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("place_id")
    @Expose
    private String placeId;

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Auto-complete rows show this text, and it becomes the field's text when a row is picked.
     */
    @Override
    public String toString() {
        return description;
    }

}
