package com.selrivex.custom;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.selrivex.model.MyClusterItem;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.Utility;

/**
 * Draws each single vehicle of the dashboard map with its own pin (chosen from tracking type,
 * vehicle image and ignition) instead of the default marker. Groups keep the default bubbles.
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<MyClusterItem> {

    private final Context context;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MyClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(MyClusterItem item, MarkerOptions markerOptions) {
        // The base class copies the item's title and snippet; the info window reads the vehicle
        // back from the snippet.
        super.onBeforeClusterItemRendered(item, markerOptions);
        Vehicle vehicle = item.getVehicle();
        String ignition = vehicle.getIgnitionStatus();
        // Type "1" has no ignition signal. As on the tracking screen, a speed above 2 counts as
        // "On", and a lower or missing speed as "Off".
        if (vehicle.getTrackingType().equalsIgnoreCase("1")) {
            ignition = vehicle.getSpeed().length() > 0 && Double.parseDouble(vehicle.getSpeed()) > 2 ? "On" : "Off";
        }
        int pin = Utility.getVehiclePin(vehicle.getTrackingType(), vehicle.getVehicle_image(), ignition);
        markerOptions.icon(Utility.getMarkerIconFromDrawable(ContextCompat.getDrawable(context, pin)));
    }
}
