/*
 * Stand-in for the old Places API's Place (com.google.android.gms.location.places), which no
 * registry serves.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place found by the Places API.
 */
public interface Place {

    LatLng getLatLng();

    CharSequence getName();
}
