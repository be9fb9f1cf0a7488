/*
 * Wraps one Vehicle as a map-utils ClusterItem: the clustering library calls getPosition to place
 * and group the marker and uses the title and snippet as its info text, while getVehicle returns
 * the vehicle the item was built with.
 */
package com.selrivex.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MyClusterItem implements ClusterItem {
    /**
     * Each field is final and set once in the constructor, with no null checks.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Vehicle vehicle;

    public MyClusterItem(LatLng position, String title, String snippet, Vehicle vehicle) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.vehicle = vehicle;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public Vehicle getVehicle(){
        return vehicle;
    }
}
