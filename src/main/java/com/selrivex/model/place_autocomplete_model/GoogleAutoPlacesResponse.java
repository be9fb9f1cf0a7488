package com.selrivex.model.place_autocomplete_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a Places Autocomplete web service answer. Only the predictions are kept.
 */
public class GoogleAutoPlacesResponse {

    /**
     * Null when the answer has no predictions key, as in an error answer.
     */
    @SerializedName("predictions")
    @Expose
    private List<Prediction> predictions = null;

    public List<Prediction> getPredictions() {
        return predictions;
    }

}
