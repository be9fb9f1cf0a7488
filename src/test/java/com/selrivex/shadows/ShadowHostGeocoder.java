package com.selrivex.shadows;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service: every Geocoder the app makes gets the answers the test gave
 * (Robolectric's own shadow answers only the one Geocoder it was handed).
 */
@Implements(Geocoder.class)
public class ShadowHostGeocoder {
    private static final List<Address> fromLocation = new ArrayList<>();
    private static final List<Address> fromLocationName = new ArrayList<>();

    /** What a reverse lookup (position to address) answers from now on. */
    public static void setFromLocation(List<Address> addresses) {
        fromLocation.clear();
        fromLocation.addAll(addresses);
    }

    /** What a lookup by name (address text to position) answers from now on. */
    public static void setFromLocationName(List<Address> addresses) {
        fromLocationName.clear();
        fromLocationName.addAll(addresses);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(fromLocation.subList(0, Math.min(maxResults, fromLocation.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return new ArrayList<>(fromLocationName.subList(0, Math.min(maxResults, fromLocationName.size())));
    }

    @Resetter
    public static void reset() {
        fromLocation.clear();
        fromLocationName.clear();
    }
}
