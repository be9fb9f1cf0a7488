package com.selrivex.geoFence;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user draw circles on a map. A long press creates a circle of the initial radius at
 * that point; dragging its centre marker moves it and dragging its edge marker resizes it. The
 * manager registers itself as the map's long-click and marker-drag listener and reports every
 * step to the CircleManagerListener. Radii are kept between MIN_RADIUS and MAX_RADIUS metres.
 */
public class MapAreaManager implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener {

    private static final double MIN_RADIUS = 10;
    private static final double MAX_RADIUS = 50000;

    public interface CircleManagerListener {
        void onCreateCircle(MapAreaWrapper wrapper);

        void onMoveCircleStart(MapAreaWrapper wrapper);

        void onMoveCircleEnd(MapAreaWrapper wrapper);

        void onResizeCircleStart(MapAreaWrapper wrapper);

        void onResizeCircleEnd(MapAreaWrapper wrapper);

        /**
         * A resize was stopped at the smallest radius.
         */
        void onMinRadius(MapAreaWrapper wrapper);

        /**
         * A resize was stopped at the largest radius.
         */
        void onMaxRadius(MapAreaWrapper wrapper);
    }

    private final GoogleMap map;
    private final int strokeWidth;
    private final int strokeColor;
    private final int fillColor;
    private final int moveDrawableRes;
    private final int resizeDrawableRes;
    private final float moveAnchorU;
    private final float moveAnchorV;
    private final float resizeAnchorU;
    private final float resizeAnchorV;
    private final MapAreaMeasure initRadius;
    private final CircleManagerListener listener;
    private final List<MapAreaWrapper> areas = new ArrayList<MapAreaWrapper>();

    public MapAreaManager(GoogleMap map, int strokeWidth, int strokeColor, int fillColor,
                          int moveDrawableRes, int resizeDrawableRes, float moveAnchorU,
                          float moveAnchorV, float resizeAnchorU, float resizeAnchorV,
                          MapAreaMeasure initRadius, CircleManagerListener listener) {
        this.map = map;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.moveDrawableRes = moveDrawableRes;
        this.resizeDrawableRes = resizeDrawableRes;
        this.moveAnchorU = moveAnchorU;
        this.moveAnchorV = moveAnchorV;
        this.resizeAnchorU = resizeAnchorU;
        this.resizeAnchorV = resizeAnchorV;
        this.initRadius = initRadius;
        this.listener = listener;

        map.setOnMapLongClickListener(this);
        map.setOnMarkerDragListener(this);
    }

    @Override
    public void onMapLongClick(LatLng point) {
        MapAreaWrapper area = new MapAreaWrapper(map, point, toMeters(point, initRadius), strokeWidth,
                strokeColor, fillColor, moveDrawableRes, resizeDrawableRes, moveAnchorU, moveAnchorV,
                resizeAnchorU, resizeAnchorV);
        areas.add(area);
        listener.onCreateCircle(area);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        for (MapAreaWrapper area : areas) {
            if (area.isMoveMarker(marker)) {
                listener.onMoveCircleStart(area);
                return;
            }
            if (area.isResizeMarker(marker)) {
                listener.onResizeCircleStart(area);
                return;
            }
        }
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        for (MapAreaWrapper area : areas) {
            if (area.isMoveMarker(marker)) {
                area.moveTo(marker.getPosition());
                return;
            }
            if (area.isResizeMarker(marker)) {
                resize(area, marker.getPosition());
                return;
            }
        }
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        for (MapAreaWrapper area : areas) {
            if (area.isMoveMarker(marker)) {
                area.moveTo(marker.getPosition());
                listener.onMoveCircleEnd(area);
                return;
            }
            if (area.isResizeMarker(marker)) {
                resize(area, marker.getPosition());
                area.placeResizeMarkerOnEdge();
                listener.onResizeCircleEnd(area);
                return;
            }
        }
    }

    /**
     * Makes the radius the distance from the centre to the dragged edge marker, held within the
     * limits.
     */
    private void resize(MapAreaWrapper area, LatLng edge) {
        double radius = SphericalUtil.computeDistanceBetween(area.getCenter(), edge);
        if (radius < MIN_RADIUS) {
            area.setRadius(MIN_RADIUS);
            listener.onMinRadius(area);
        } else if (radius > MAX_RADIUS) {
            area.setRadius(MAX_RADIUS);
            listener.onMaxRadius(area);
        } else {
            area.setRadius(radius);
        }
    }

    /**
     * A pixel length is measured eastwards from the point at the current zoom.
     */
    private double toMeters(LatLng point, MapAreaMeasure measure) {
        Projection projection = map.getProjection();
        Point screenPoint = projection.toScreenLocation(point);
        LatLng edge = projection.fromScreenLocation(
                new Point(screenPoint.x + (int) Math.round(measure.value), screenPoint.y));
        return SphericalUtil.computeDistanceBetween(point, edge);
    }
}
