package com.selrivex.widget;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.Utility;

/**
 * Builds the live-tracking marker of a vehicle. The title is the vehicle's alias and the snippet
 * is the whole vehicle as Gson JSON, which the info window and the fuel refresh read back.
 */
public class CustomMarkerCallBack {

    /**
     * Marker for tracking type "5": the pin stands on the position (anchored at its bottom
     * centre), and its icon is not rebuilt on later updates.
     */
    public static Marker addCustomMarker(Context context, GoogleMap googleMap, Vehicle vehicle) {
        return googleMap.addMarker(getMarkerOptions(context, vehicle).anchor(0.5f, 1f));
    }

    /**
     * Marker for all other tracking types. It is anchored at its centre, so turning it towards
     * the heading keeps the icon on the position.
     */
    public static Marker addMarker(Context context, GoogleMap googleMap, Vehicle vehicle) {
        return googleMap.addMarker(getMarkerOptions(context, vehicle).anchor(0.5f, 0.5f));
    }

    /**
     * Icon for the vehicle's current pin, the drawable held by getIgnitionIcon().
     */
    public static BitmapDescriptor getDrawable(Context context, Vehicle vehicle) {
        return Utility.getMarkerIconFromDrawable(ContextCompat.getDrawable(context, vehicle.getIgnitionIcon()));
    }

    private static MarkerOptions getMarkerOptions(Context context, Vehicle vehicle) {
        return new MarkerOptions()
                .position(vehicle.getDeviceLocation())
                .title(vehicle.getDeviceAlias())
                .snippet(new Gson().toJson(vehicle))
                .icon(getDrawable(context, vehicle));
    }
}
