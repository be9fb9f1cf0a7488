/*
 * Stand-in for the Google Maps renderer that Google Play services supplies to play-services-maps
 * (com.google.android.gms.maps); that renderer cannot run here. It backs a real GoogleMap with a
 * plain delegate that draws nothing and keeps what the map is given, and it sets up
 * CameraUpdateFactory and BitmapDescriptorFactory the way the renderer does.
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.internal.zzaj;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzc;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A map that draws nothing. {@link #create()} gives a GoogleMap to hand to a screen's onMapReady;
 * {@link #of(GoogleMap)} gives this stand-in back, to read what the screen put on the map and to
 * play the user's taps.
 * <p>
 * Like the renderer, it reports camera changes and the map-loaded callback later, through the
 * main looper: moveCamera changes the camera at once, animateCamera when its turn in the looper
 * comes (a newer move cancels an older animation that has not finished), and the camera-idle
 * listener then hears of it. The view is taken to fill the screen (Resources.getSystem()'s
 * display metrics); that size places the camera for newLatLngBounds and gives the visible region.
 * Zoom stays between 2 and 21; a new map looks at (0, 0) at zoom 2.
 */
public final class StandInMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private static final Map<GoogleMap, StandInMap> MAPS = new WeakHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> markers = new ArrayList<>();
    private final List<Overlay> polylines = new ArrayList<>();
    private final List<Overlay> polygons = new ArrayList<>();
    private final List<Overlay> circles = new ArrayList<>();
    private final Map<String, Object> listeners = new HashMap<>();
    private final IUiSettingsDelegate uiSettings = proxy(IUiSettingsDelegate.class, new UiSettingsStore());
    private final IProjectionDelegate projection = proxy(IProjectionDelegate.class, new ProjectionHandler());
    private int nextOverlayId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Runnable pendingAnimation;
    private zzc pendingAnimationCallback;
    private final Runnable reportCameraIdle = new Runnable() {
        @Override
        public void run() {
            zzn listener = (zzn) listeners.get("setOnCameraIdleListener");
            if (listener != null) {
                try {
                    listener.onCameraIdle();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    };
    private Overlay infoWindowMarker;
    private View infoWindowView;

    private StandInMap() {
    }

    /**
     * Makes a new, empty map. Also sets up CameraUpdateFactory and BitmapDescriptorFactory, so
     * call this before a screen builds camera updates or marker icons.
     */
    public static GoogleMap create() {
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new CameraUpdateFactoryHandler()));
        BitmapDescriptorFactory.zza(proxy(zze.class, new BitmapDescriptorFactoryHandler()));
        StandInMap standIn = new StandInMap();
        GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class, standIn.new MapHandler()));
        MAPS.put(map, standIn);
        return map;
    }

    /**
     * The stand-in behind a map that {@link #create()} made, or null for any other map.
     */
    public static StandInMap of(GoogleMap map) {
        return MAPS.get(map);
    }

    /**
     * The markers on the map, oldest first. Removed ones and those dropped by clear() are gone.
     */
    public List<Marker> getMarkers() {
        List<Marker> result = new ArrayList<>();
        for (Overlay overlay : markers) {
            result.add(new Marker((zzt) overlay.proxy));
        }
        return result;
    }

    public List<Polyline> getPolylines() {
        List<Polyline> result = new ArrayList<>();
        for (Overlay overlay : polylines) {
            result.add(new Polyline((com.google.android.gms.internal.maps.zzz) overlay.proxy));
        }
        return result;
    }

    public List<Polygon> getPolygons() {
        List<Polygon> result = new ArrayList<>();
        for (Overlay overlay : polygons) {
            result.add(new Polygon((com.google.android.gms.internal.maps.zzw) overlay.proxy));
        }
        return result;
    }

    public List<Circle> getCircles() {
        List<Circle> result = new ArrayList<>();
        for (Overlay overlay : circles) {
            result.add(new Circle((com.google.android.gms.internal.maps.zzh) overlay.proxy));
        }
        return result;
    }

    /**
     * What a marker's icon was made from: the Bitmap given to BitmapDescriptorFactory.fromBitmap,
     * the Integer resource id given to fromResource, or the Float hue given to defaultMarker.
     * Null for the default marker.
     */
    public Object getIcon(Marker marker) {
        return find(marker).icon;
    }

    /**
     * The view the info window adapter gave for the open info window (getInfoWindow, or else
     * getInfoContents). Null when no window is open, or when the window has the default look.
     */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /**
     * Taps a marker. The marker click listener hears it first; unless the listener returns true,
     * the map then does its default: it opens the marker's info window and moves the camera to
     * the marker. Returns what the listener returned (false without a listener).
     */
    public boolean clickMarker(Marker marker) {
        Overlay overlay = find(marker);
        zzar listener = (zzar) listeners.get("setOnMarkerClickListener");
        boolean consumed;
        try {
            consumed = listener != null && listener.zza((zzt) overlay.proxy);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        if (!consumed) {
            showInfoWindow(overlay);
            LatLng position = (LatLng) overlay.properties.get("Position");
            animateCamera(new CameraPosition(position, camera.zoom, camera.tilt, camera.bearing), null);
        }
        return consumed;
    }

    /**
     * Taps a marker's info window; the info window click listener hears it.
     */
    public void clickInfoWindow(Marker marker) {
        Overlay overlay = find(marker);
        zzab listener = (zzab) listeners.get("setOnInfoWindowClickListener");
        if (listener != null) {
            try {
                listener.zze((zzt) overlay.proxy);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /**
     * Taps the map away from any marker: an open info window closes and the map click listener
     * hears the point.
     */
    public void clickMap(LatLng point) {
        hideInfoWindow();
        zzaj listener = (zzaj) listeners.get("setOnMapClickListener");
        if (listener != null) {
            try {
                listener.onMapClick(point);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /**
     * Long-presses the map away from any marker: the map long-click listener hears the point.
     */
    public void longClickMap(LatLng point) {
        zzan listener = (zzan) listeners.get("setOnMapLongClickListener");
        if (listener != null) {
            try {
                listener.onMapLongClick(point);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    /**
     * Drags a marker to a point: the marker drag listener hears the drag start, the marker moves
     * there and the listener hears the drag, then the drag end. A marker that is not draggable
     * does not move and nothing is heard.
     */
    public void dragMarker(Marker marker, LatLng point) {
        Overlay overlay = find(marker);
        if (!Boolean.TRUE.equals(overlay.properties.get("Draggable"))) {
            return;
        }
        zzat listener = (zzat) listeners.get("setOnMarkerDragListener");
        try {
            if (listener != null) {
                listener.zzb((zzt) overlay.proxy);
            }
            overlay.properties.put("Position", point);
            if (listener != null) {
                listener.zzd((zzt) overlay.proxy);
                listener.zzc((zzt) overlay.proxy);
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private Overlay find(Marker marker) {
        for (Overlay overlay : markers) {
            // Marker.equals asks the delegates, which compare by identity.
            if (new Marker((zzt) overlay.proxy).equals(marker)) {
                return overlay;
            }
        }
        throw new IllegalArgumentException("Marker is not on this map: " + marker.getId());
    }

    /**
     * Opens a marker's info window, asking the adapter for its view. Without an adapter, a marker
     * with no title has no window.
     */
    private void showInfoWindow(Overlay overlay) {
        zzh adapter = (zzh) listeners.get("setInfoWindowAdapter");
        if (adapter == null && overlay.properties.get("Title") == null) {
            return;
        }
        View view = null;
        if (adapter != null) {
            try {
                view = (View) ObjectWrapper.unwrap(adapter.zzh((zzt) overlay.proxy));
                if (view == null) {
                    view = (View) ObjectWrapper.unwrap(adapter.zzi((zzt) overlay.proxy));
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        infoWindowMarker = overlay;
        infoWindowView = view;
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /**
     * Moves the camera when the main looper comes to it. A move still waiting is canceled: its
     * callback hears onCancel.
     */
    private void animateCamera(final CameraPosition target, zzc callback) {
        cancelAnimation();
        mainHandler.removeCallbacks(reportCameraIdle);
        pendingAnimationCallback = callback;
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                zzc finished = pendingAnimationCallback;
                pendingAnimation = null;
                pendingAnimationCallback = null;
                camera = target;
                if (finished != null) {
                    try {
                        finished.onFinish();
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }
                }
                reportCameraIdle.run();
            }
        };
        mainHandler.post(pendingAnimation);
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        zzc canceled = pendingAnimationCallback;
        mainHandler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        pendingAnimationCallback = null;
        if (canceled != null) {
            try {
                canceled.onCancel();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    private void moveCamera(CameraPosition target) {
        cancelAnimation();
        camera = target;
        mainHandler.removeCallbacks(reportCameraIdle);
        mainHandler.post(reportCameraIdle);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Width of the whole world in pixels at a zoom; it is 256 dp at zoom 0 and doubles per level.
     */
    private static double worldPixels(float zoom) {
        return 256d * screen().density * Math.pow(2, zoom);
    }

    /**
     * Mercator x of a longitude, 0 at -180 to 1 at 180.
     */
    private static double mercatorX(double longitude) {
        return (longitude + 180d) / 360d;
    }

    /**
     * Mercator y of a latitude, 0 at the top of the world to 1 at the bottom.
     */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        double y = Math.max(0d, Math.min(1d, mercatorY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double longitudeOf(double mercatorX) {
        double longitude = mercatorX * 360d - 180d;
        return ((longitude + 180d) % 360d + 360d) % 360d - 180d;
    }

    /**
     * The camera that shows the bounds as large as fits in the view, less the map's padding and
     * the given padding on each side.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        DisplayMetrics screen = screen();
        double width = Math.max(1, screen.widthPixels - paddingLeft - paddingRight - 2 * padding);
        double height = Math.max(1, screen.heightPixels - paddingTop - paddingBottom - 2 * padding);
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        if (east < west) {
            east += 1d;
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double zoomX = Math.log(width / (256d * screen.density * (east - west))) / Math.log(2);
        double zoomY = Math.log(height / (256d * screen.density * (south - north))) / Math.log(2);
        LatLng center = new LatLng(latitudeOf((north + south) / 2), longitudeOf((west + east) / 2));
        return new CameraPosition(center, clampZoom((float) Math.min(zoomX, zoomY)), camera.tilt, camera.bearing);
    }

    /**
     * The part of the world the view shows. The camera target sits in the middle of the view
     * less its padding.
     */
    private VisibleRegion visibleRegion() {
        DisplayMetrics screen = screen();
        double world = worldPixels(camera.zoom);
        double targetX = mercatorX(camera.target.longitude) * world;
        double targetY = mercatorY(camera.target.latitude) * world;
        double left = targetX - paddingLeft - (screen.widthPixels - paddingLeft - paddingRight) / 2d;
        double top = targetY - paddingTop - (screen.heightPixels - paddingTop - paddingBottom) / 2d;
        double right = left + screen.widthPixels;
        double bottom = top + screen.heightPixels;
        double northLat = latitudeOf(top / world);
        double southLat = latitudeOf(bottom / world);
        double westLng = screen.widthPixels >= world ? -180d : longitudeOf(left / world);
        double eastLng = screen.widthPixels >= world ? 180d : longitudeOf(right / world);
        LatLng nearLeft = new LatLng(southLat, westLng);
        LatLng nearRight = new LatLng(southLat, eastLng);
        LatLng farLeft = new LatLng(northLat, westLng);
        LatLng farRight = new LatLng(northLat, eastLng);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /**
     * Where the view's top left corner lies in world pixels at that world size, as in
     * visibleRegion().
     */
    private double[] viewOrigin(double world) {
        DisplayMetrics screen = screen();
        double left = mercatorX(camera.target.longitude) * world - paddingLeft - (screen.widthPixels - paddingLeft - paddingRight) / 2d;
        double top = mercatorY(camera.target.latitude) * world - paddingTop - (screen.heightPixels - paddingTop - paddingBottom) / 2d;
        return new double[]{left, top};
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * Answers the methods every proxy gets from Object and IInterface. Returns NOT_HANDLED for any
     * other method.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] args, String name) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return name;
            }
        }
        if (method.getName().equals("asBinder")) {
            return null;
        }
        return NOT_HANDLED;
    }

    private static final Object NOT_HANDLED = new Object();

    private static UnsupportedOperationException unsupported(Method method) {
        return new UnsupportedOperationException("StandInMap does not support " + method.getDeclaringClass().getSimpleName()
                + "." + method.getName());
    }

    /**
     * The value a getter returns for a stored value; an unset primitive reads as zero or false.
     */
    private static Object valueFor(Class<?> type, Object value) {
        if (value != null || !type.isPrimitive()) {
            return value;
        }
        if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return 0;
    }

    /**
     * The map's delegate: what GoogleMap calls.
     */
    private final class MapHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, "StandInMap");
            if (handled != NOT_HANDLED) {
                return handled;
            }
            String name = method.getName();
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                    moveCamera(((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0])).from(StandInMap.this));
                    return null;
                case "animateCamera":
                    animateCamera(((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0])).from(StandInMap.this), null);
                    return null;
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    animateCamera(((CameraMove) ObjectWrapper.unwrap((IObjectWrapper) args[0])).from(StandInMap.this),
                            (zzc) args[args.length - 1]);
                    return null;
                case "addMarker":
                    return new Overlay("m", markers, args[0]).proxy(zzt.class);
                case "addPolyline":
                    return new Overlay("pl", polylines, args[0]).proxy(com.google.android.gms.internal.maps.zzz.class);
                case "addPolygon":
                    return new Overlay("pg", polygons, args[0]).proxy(com.google.android.gms.internal.maps.zzw.class);
                case "addCircle":
                    return new Overlay("ci", circles, args[0]).proxy(com.google.android.gms.internal.maps.zzh.class);
                case "clear":
                    markers.clear();
                    polylines.clear();
                    polygons.clear();
                    circles.clear();
                    hideInfoWindow();
                    return null;
                case "getMapType":
                    return mapType;
                case "setMapType":
                    mapType = (Integer) args[0];
                    return null;
                case "getUiSettings":
                    return uiSettings;
                case "getProjection":
                    return projection;
                case "setPadding":
                    paddingLeft = (Integer) args[0];
                    paddingTop = (Integer) args[1];
                    paddingRight = (Integer) args[2];
                    paddingBottom = (Integer) args[3];
                    return null;
                case "setOnMapLoadedCallback":
                    // Nothing is left to render, so the map counts as loaded on the next turn of
                    // the looper.
                    listeners.put(name, args[0]);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            zzal callback = (zzal) listeners.remove("setOnMapLoadedCallback");
                            if (callback != null) {
                                try {
                                    callback.onMapLoaded();
                                } catch (RemoteException e) {
                                    throw new RuntimeRemoteException(e);
                                }
                            }
                        }
                    });
                    return null;
                default:
                    if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                        listeners.put(name, args[0]);
                        return null;
                    }
                    throw unsupported(method);
            }
        }
    }

    /**
     * A marker, polyline, polygon or circle: the delegate behind its public class. It starts with
     * the values of the options it was added with and keeps what its setters are given.
     */
    private final class Overlay implements InvocationHandler {

        private final String id;
        private final List<Overlay> owner;
        private final Map<String, Object> properties = new HashMap<>();
        private Object icon;
        private IObjectWrapper tag = ObjectWrapper.wrap(null);
        private Object proxy;

        Overlay(String idPrefix, List<Overlay> owner, Object options) {
            this.id = idPrefix + nextOverlayId++;
            this.owner = owner;
            for (Method getter : options.getClass().getMethods()) {
                if (getter.getDeclaringClass() != options.getClass() || getter.getParameterTypes().length != 0) {
                    continue;
                }
                String name = getter.getName();
                if (name.startsWith("get") || name.startsWith("is")) {
                    try {
                        Object value = getter.invoke(options);
                        if (value instanceof List) {
                            value = new ArrayList<>((List<?>) value);
                        }
                        properties.put(name.substring(name.startsWith("get") ? 3 : 2), value);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            BitmapDescriptor descriptor = (BitmapDescriptor) properties.remove("Icon");
            if (descriptor != null) {
                icon = ObjectWrapper.unwrap(descriptor.zzb());
            }
            owner.add(this);
        }

        Object proxy(Class<?> type) {
            proxy = StandInMap.proxy(type, this);
            return proxy;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, id);
            if (handled != NOT_HANDLED) {
                return handled;
            }
            String name = method.getName();
            int count = args == null ? 0 : args.length;
            switch (name) {
                case "getId":
                    return id;
                case "remove":
                    owner.remove(this);
                    if (infoWindowMarker == this) {
                        hideInfoWindow();
                    }
                    return null;
                case "showInfoWindow":
                    showInfoWindow(this);
                    return null;
                case "hideInfoWindow":
                    if (infoWindowMarker == this) {
                        hideInfoWindow();
                    }
                    return null;
                case "isInfoWindowShown":
                    return infoWindowMarker == this;
                case "zzj":
                case "zzb":
                    // Equality with another delegate, or (without argument) the hash code.
                    return count == 1 ? proxy == args[0] : (Object) System.identityHashCode(proxy);
                case "zzg":
                    // The marker's icon.
                    icon = args[0] == null ? null : ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "zze":
                    tag = (IObjectWrapper) args[0];
                    return null;
                case "zzk":
                    return tag;
                default:
                    if (name.startsWith("set") && count == 1) {
                        properties.put(name.substring(3), args[0]);
                        return null;
                    } else if (name.startsWith("get") && count == 0) {
                        return valueFor(method.getReturnType(), properties.get(name.substring(3)));
                    } else if (name.startsWith("is") && count == 0) {
                        return valueFor(method.getReturnType(), properties.get(name.substring(2)));
                    }
                    throw unsupported(method);
            }
        }
    }

    /**
     * The map's UI settings. Every control and gesture is on until switched off.
     */
    private static final class UiSettingsStore implements InvocationHandler {

        private final Map<String, Boolean> settings = new HashMap<>();

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, "UiSettings");
            if (handled != NOT_HANDLED) {
                return handled;
            }
            String name = method.getName();
            if (name.equals("setAllGesturesEnabled")) {
                for (String gesture : new String[]{"Scroll", "Zoom", "Tilt", "Rotate"}) {
                    settings.put(gesture + "GesturesEnabled", (Boolean) args[0]);
                }
                return null;
            } else if (name.startsWith("set")) {
                settings.put(name.substring(3), (Boolean) args[0]);
                return null;
            }
            Boolean value = settings.get(name.substring(2));
            return value == null || value;
        }
    }

    /**
     * The map's projection; it tells which part of the world the view shows.
     */
    private final class ProjectionHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, "Projection");
            if (handled != NOT_HANDLED) {
                return handled;
            }
            if (method.getName().equals("getVisibleRegion")) {
                return visibleRegion();
            }
            if (method.getName().equals("toScreenLocation")) {
                LatLng point = (LatLng) args[0];
                double world = worldPixels(camera.zoom);
                double[] origin = viewOrigin(world);
                return ObjectWrapper.wrap(new Point((int) Math.round(mercatorX(point.longitude) * world - origin[0]),
                        (int) Math.round(mercatorY(point.latitude) * world - origin[1])));
            }
            if (method.getName().equals("fromScreenLocation")) {
                Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                double world = worldPixels(camera.zoom);
                double[] origin = viewOrigin(world);
                return new LatLng(latitudeOf((origin[1] + point.y) / world), longitudeOf((origin[0] + point.x) / world));
            }
            throw unsupported(method);
        }
    }

    /**
     * What a CameraUpdate holds: where the camera should go. The place of a bounds update
     * depends on the map's size, so it is worked out against the map it is applied to.
     */
    private static final class CameraMove {

        private final CameraPosition position;
        private final LatLng target;
        private final Float zoom;
        private final LatLngBounds bounds;
        private final int padding;

        CameraMove(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
            this.position = position;
            this.target = target;
            this.zoom = zoom;
            this.bounds = bounds;
            this.padding = padding;
        }

        CameraPosition from(StandInMap map) {
            CameraPosition current = map.camera;
            if (position != null) {
                return new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
            } else if (bounds != null) {
                return map.fit(bounds, padding);
            }
            float newZoom = zoom == null ? current.zoom : clampZoom(zoom);
            return new CameraPosition(target, newZoom, current.tilt, current.bearing);
        }
    }

    /**
     * CameraUpdateFactory's delegate: wraps each requested move.
     */
    private static final class CameraUpdateFactoryHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, "CameraUpdateFactory");
            if (handled != NOT_HANDLED) {
                return handled;
            }
            switch (method.getName()) {
                case "newCameraPosition":
                    return ObjectWrapper.wrap(new CameraMove((CameraPosition) args[0], null, null, null, 0));
                case "newLatLng":
                    return ObjectWrapper.wrap(new CameraMove(null, (LatLng) args[0], null, null, 0));
                case "newLatLngZoom":
                    return ObjectWrapper.wrap(new CameraMove(null, (LatLng) args[0], (Float) args[1], null, 0));
                case "newLatLngBounds":
                    return ObjectWrapper.wrap(new CameraMove(null, null, null, (LatLngBounds) args[0], (Integer) args[1]));
                default:
                    throw unsupported(method);
            }
        }
    }

    /**
     * BitmapDescriptorFactory's delegate: each descriptor wraps what the icon is made from.
     */
    private static final class BitmapDescriptorFactoryHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            Object handled = objectMethod(proxy, method, args, "BitmapDescriptorFactory");
            if (handled != NOT_HANDLED) {
                return handled;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (method.getName().equals("zza") && parameters.length == 1) {
                Class<?> parameter = parameters[0];
                if (parameter == int.class || parameter == float.class || parameter == Bitmap.class) {
                    // fromResource(int), defaultMarker(float hue) or fromBitmap(Bitmap).
                    return ObjectWrapper.wrap(args[0]);
                }
            }
            throw unsupported(method);
        }
    }
}
