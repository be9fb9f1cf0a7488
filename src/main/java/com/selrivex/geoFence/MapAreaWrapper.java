package com.selrivex.geoFence;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

/**
 * One circle drawn by MapAreaManager, with a draggable marker at its centre that moves it and a
 * draggable marker on its edge that resizes it.
 */
public class MapAreaWrapper {

    private final Circle circle;
    private final Marker moveMarker;
    private final Marker resizeMarker;

    /**
     * Draws the circle and places the resize marker on its east edge.
     */
    MapAreaWrapper(GoogleMap map, LatLng center, double radiusMeters, int strokeWidth, int strokeColor,
                   int fillColor, int moveDrawableRes, int resizeDrawableRes, float moveAnchorU,
                   float moveAnchorV, float resizeAnchorU, float resizeAnchorV) {
        circle = map.addCircle(new CircleOptions()
                .center(center)
                .radius(radiusMeters)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor)
                .fillColor(fillColor));
        moveMarker = map.addMarker(new MarkerOptions()
                .position(center)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(moveDrawableRes))
                .anchor(moveAnchorU, moveAnchorV));
        resizeMarker = map.addMarker(new MarkerOptions()
                .position(SphericalUtil.computeOffset(center, radiusMeters, 90))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(resizeDrawableRes))
                .anchor(resizeAnchorU, resizeAnchorV));
    }

    public LatLng getCenter() {
        return circle.getCenter();
    }

    /**
     * Radius in metres.
     */
    public double getRadius() {
        return circle.getRadius();
    }

    boolean isMoveMarker(Marker marker) {
        return moveMarker.getId().equals(marker.getId());
    }

    boolean isResizeMarker(Marker marker) {
        return resizeMarker.getId().equals(marker.getId());
    }

    /**
     * Puts the centre at the given point. The resize marker goes along, keeping its direction
     * from the centre and its distance (the radius).
     */
    void moveTo(LatLng center) {
        double heading = SphericalUtil.computeHeading(circle.getCenter(), resizeMarker.getPosition());
        circle.setCenter(center);
        resizeMarker.setPosition(SphericalUtil.computeOffset(center, circle.getRadius(), heading));
    }

    void setRadius(double radiusMeters) {
        circle.setRadius(radiusMeters);
    }

    /**
     * Puts the resize marker back onto the edge, in the direction it was dragged to.
     */
    void placeResizeMarkerOnEdge() {
        double heading = SphericalUtil.computeHeading(circle.getCenter(), resizeMarker.getPosition());
        resizeMarker.setPosition(SphericalUtil.computeOffset(circle.getCenter(), circle.getRadius(), heading));
    }

    @Override
    public String toString() {
        LatLng center = getCenter();
        return "MapAreaWrapper{center=" + center.latitude + "," + center.longitude
                + ", radius=" + getRadius() + " m}";
    }
}
