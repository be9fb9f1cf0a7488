/*
 * Stand-in for the old Places API's PlaceBuffer (com.google.android.gms.location.places), which
 * no registry serves.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a lookup found, with the lookup's status. Its places are valid until release().
 */
public class PlaceBuffer implements Result {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = new ArrayList<>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    /**
     * Frees the places; the buffer is empty afterwards.
     */
    public void release() {
        places.clear();
    }
}
