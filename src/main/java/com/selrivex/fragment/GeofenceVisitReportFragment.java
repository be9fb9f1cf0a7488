/*
 * Shows a device's geofence visit report for a date range, either as a map on which the user draws
 * a circle or as a list of results. Creating the view reads the device and date-range arguments
 * into the header and starts on the map, which first asks the user to turn on GPS if it is off.
 * When the map is ready, a location client connects and centres the camera once on the device's
 * last or first reported position. Every circle event stores the circle's centre and radius in
 * fields. callSetGeoFenceDataWS later sends those fields with the dates to the report API, and a
 * non-empty reply fills the list and switches to it.
 */
package com.selrivex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.selrivex.R;
import com.selrivex.adapter.GeoFenceAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.geoFence.MapAreaManager;
import com.selrivex.geoFence.MapAreaMeasure;
import com.selrivex.geoFence.MapAreaWrapper;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.GeoFenceDataList;
import com.selrivex.model.GeoFenceModel;
import com.selrivex.utils.Config;
import com.selrivex.utils.Utility;

import java.util.LinkedList;
import java.util.List;

public class GeofenceVisitReportFragment extends Fragment implements View.OnClickListener, LocationListener,
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static String TAG = GeofenceVisitReportFragment.class.getSimpleName();
    /**
     * Holds the end timestamp at index 0 and the start timestamp at index 1; each entry is a date
     * and a time separated by whitespace.
     */
    private LinkedList<String> dateRange;
    private TextView txtDeviceName;
    private LinearLayout relativeSelectDateAndTime;
    private AppCompatTextView txtEndDate, txtStartDate;
    private ImageView imgDateRange;
    private String endDate, startDate, startTime, endTime, selectDeviceName, selectDeviceId;
    private Activity mActivity;
    private View itemView, mapView;
    private RecyclerView rcvGeoFenceReport;
    private GeoFenceAdapter mAdapter;
    private Button btnMapOrList;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Request code that ties the location-settings screen started from the dialog to its result in
     * onActivityResult.
     */
    private static int ACT_GPS_SETTING = 20;
    // Location Manager
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private List<GeoFenceDataList> mGeoFenceDataList;
    private MapAreaManager circleManager;
    /**
     * Centre and radius of the most recent circle on the map; radius stays 0.0 until a circle
     * event fires.
     */
    private double geofenceLatitude, geofenceLongitude, radius;
    /**
     * Circle centre as text, longitude first, sent to the report API; null until a circle event
     * fires.
     */
    private String geoFencePoint;

    /**
     * initView must run before readBundelData, because readBundelData writes into the text views
     * that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.geofence_report_fragment_layout, container, false);
        mActivity = getActivity();
        initView();
        readBundelData(getArguments());
        // Passing false shows the map and hides the list, so the user can draw a circle before any
        // results exist.
        setListOrMapVisibility(false);
        return itemView;
    }

    private void initView() {
        relativeSelectDateAndTime = itemView.findViewById(R.id.relativeSelectDateAndTime);
        txtEndDate = itemView.findViewById(R.id.txtEndDate);
        txtStartDate = itemView.findViewById(R.id.txtStartDate);
        imgDateRange = itemView.findViewById(R.id.imgDateRange);
        txtDeviceName = itemView.findViewById(R.id.txtDeviceName);
        rcvGeoFenceReport = itemView.findViewById(R.id.rcvGeoFenceReport);
        btnMapOrList = itemView.findViewById(R.id.btnMapOrList);
        mapView = itemView.findViewById(R.id.map_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        rcvGeoFenceReport.setLayoutManager(mLayoutManager);

        btnMapOrList.setOnClickListener(this);
        // The GPS check runs before the map is set up, so the settings dialog can appear while the
        // map is still loading.
        if (!isGpsEnable()) {
            openSettingsDialog();
        }

        // Configure the map
        setUpMapIfNeeded();
    }

    /**
     * Splits each date-range entry on runs of whitespace and keeps the first two tokens, so every
     * entry needs at least a date token and a time token; tokens after the second are ignored.
     */
    private void readBundelData(Bundle bundle) {
        dateRange = (LinkedList<String>) bundle.getSerializable("dateRange");
        selectDeviceName = bundle.getString("SelectDeviceName");
        selectDeviceId = bundle.getString("selectDeviceId");
        // Index 1 is the start and index 0 is the end, which is the reverse of their order in the
        // list.
        String[] startDateAndTime = dateRange.get(1).split("\\s+");
        startDate = startDateAndTime[0];
        startTime = startDateAndTime[1];

        String[] endDateAndTime = dateRange.get(0).split("\\s+");
        endDate = endDateAndTime[0];
        endTime = endDateAndTime[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);

        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    /**
     * Toggling only works once a report has loaded into mGeoFenceDataList; with no data the user
     * gets a message and the view stays as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMapOrList:
                if (mGeoFenceDataList != null && mGeoFenceDataList.size() > 0) {
                    // The button's label names the view it switches to, so a label equal to the
                    // "list" string means the map is showing and the list should be shown.
                    if (btnMapOrList.getText().toString().equals(getString(R.string.list))) {
                        setListOrMapVisibility(true);
                    } else {
                        setListOrMapVisibility(false);
                    }
                } else {
                    Utility.showMessage(mActivity, false, "No Data Found In List...");
                }

                break;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it or pressing back, so the user must pick
     * allow or don't allow. Allow opens the system location settings for a result.
     */
    public void openSettingsDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        View view = View.inflate(mActivity, R.layout.dialog_allow_location, null);
        TextView txtLocationTitle = view.findViewById(R.id.txt_allow_location_title);
        txtLocationTitle.setText(getString(R.string.allowlocationmessage));
        dialog.setView(view);
        dialog.setPositiveButton(getString(R.string.label_allow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, ACT_GPS_SETTING);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.label_dont_allow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.setCancelable(false);
        alert.show();
    }

	/**
	 * Returning from location settings with GPS still off shows the dialog again. With GPS on, it
	 * starts location updates instead of waiting for the API client connection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("Ressdss", String.valueOf(requestCode+"    "+requestCode));
		if(ACT_GPS_SETTING==requestCode) {
			if(!isGpsEnable()){
				openSettingsDialog();
			}else {
				setLocationUpdate();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Also stores the LocationManager in the shared static Config.locationManager as a side
     * effect, so other code reading that field sees the instance from the latest check.
     */
    private boolean isGpsEnable(){
        Config.locationManager = (LocationManager) (mActivity).getSystemService(Context.LOCATION_SERVICE);
        return Config.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * true shows the list and labels the button "map" with the map icon; false shows the map and
     * labels it "list" with the list icon.
     */
    private void setListOrMapVisibility(boolean isVisible) {
        rcvGeoFenceReport.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mapView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        btnMapOrList.setText(isVisible ? getString(R.string.map) : getString(R.string.list));
        Drawable img = isVisible ? mActivity.getResources().getDrawable(R.drawable.ic_map_list) :
                mActivity.getResources().getDrawable(R.drawable.ic_list);
        btnMapOrList.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
    }

    /***
     * Set Up the map
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (googleMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_screen));
            // Map loading is asynchronous; onMapReady receives the map later, and the rest of the
            // map and location setup begins there.
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Stores the map for the camera moves in onConnected and onLocationChanged. It then builds the
     * location client and the circle manager, whose callbacks drive the geofence fields.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        // The client connects right away, so onConnected can fire and move the camera as soon as
        // the map field is set.
        buildGoogleApiClient();
        if (googleMap != null) {
            setupMap();
        }
    }

    /**
     * Build a Google API Client
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Builds the circle manager on the ready map with a red outline and a translucent fill, plus
     * move and resize handle drawables. Every listener callback, including the start of a move or
     * resize, passes the circle to readDataOfGeoFence, so the stored geofence always matches the
     * latest circle event.
     */
    private void setupMap() {
        circleManager = new MapAreaManager(googleMap, 4, Color.RED,
                Color.HSVToColor(70, new float[]{1, 1, 200}), R.drawable.move,
                R.drawable.resize, 0.5f, 0.5f, 0.5f, 0.5f, new MapAreaMeasure(100,
                MapAreaMeasure.Unit.pixels), new MapAreaManager.CircleManagerListener() {

            @Override
            public void onResizeCircleEnd(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on drag end circle: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onCreateCircle(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on crate circle: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onMoveCircleEnd(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on moved circle: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onMoveCircleStart(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on move circle start: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onResizeCircleStart(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on resize circle start: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onMinRadius(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on min radius: " + wrapper);
                readDataOfGeoFence(wrapper);
            }

            @Override
            public void onMaxRadius(MapAreaWrapper wrapper) {
                Log.e(TAG, "do something on max radius: " + wrapper);
                readDataOfGeoFence(wrapper);
            }
        });
    }

    /**
     * Builds the point text with longitude before latitude. For example, a centre at latitude 12.5
     * and longitude 77.25 gives "POINT (77.25 12.5)".
     */
    private void readDataOfGeoFence(MapAreaWrapper wrapper) {
        geofenceLatitude = wrapper.getCenter().latitude;
        geofenceLongitude = wrapper.getCenter().longitude;
        radius = wrapper.getRadius();
        geoFencePoint = "POINT (" + geofenceLongitude + " " + geofenceLatitude + ")";

        Log.e("Circle Data--->", "Latitude-->" + geofenceLatitude + " Longtitude-->" +
                geofenceLongitude + " Radius-->" + radius + "geoFencePoint -->" + geoFencePoint);
    }

    /**
     * Returning false lets the map's default my-location behaviour run.
     */
    @Override
    public boolean onMyLocationButtonClick() {
        return false;
    }

    /**
     * Centres the camera at zoom level 10 on the first fix, then removes the updates. The request
     * in setLocationUpdate therefore acts as a one-shot lookup.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e("Loacaad", "" + location);
        mLastLocation = location;
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 10));
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Without fine or coarse location permission, it returns without moving the camera or
     * requesting updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        Log.e("mLastLocation--->", "" + mLastLocation);
        if (mLastLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 10));
        } else {
            // With no cached last location, it asks for live updates, and onLocationChanged
            // centres the map on the first one instead.
            setLocationUpdate();
        }
    }

    /**
     * Asks for updates every 6000 ms, accepting them as often as every 3000 ms, at balanced power
     * accuracy. The request is only sent when fine location permission is granted; with coarse
     * permission alone nothing is requested.
     */
    private void setLocationUpdate() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(6000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Re-reads the given bundle, which also refreshes the header texts, then requests the report
     * for the current circle. If no circle event has happened yet, the point is sent as null and
     * the radius as "0.0".
     */
    public void callSetGeoFenceDataWS(Bundle bundle) {
        readBundelData(bundle);
        AddonTrackApi.getGeoFenceReport(mActivity, selectDeviceId, startDate, startTime, endDate, endTime,
                geoFencePoint, String.valueOf(radius), mDataResponseListener);
    }

    /**
     * Handles the report reply. The data list is stored before the status check, so the map/list
     * toggle depends on whatever list the last reply carried.
     */
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e(TAG, response);
            GeoFenceModel mGeoFenceModel = new Gson().fromJson(response, GeoFenceModel.class);
            mGeoFenceDataList = mGeoFenceModel.getDataList();
            if (mGeoFenceModel.getStatus().equals("error")) {
                Utility.showMessage(mActivity, false, mGeoFenceModel.getMessage());
            } else {
                // Only a non-empty list is bound and switched to; an empty one leaves the current
                // view and shows the no-data message.
                if (!mGeoFenceDataList.isEmpty() && mGeoFenceDataList.size() > 0) {
                    setGeoFenceDataInList();
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.NoDataInList));
                }
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {

        }
    };

    /**
     * Builds a new adapter on each call, replacing any earlier one, then switches to the list
     * view.
     */
    private void setGeoFenceDataInList() {
        mAdapter = new GeoFenceAdapter(mActivity, mGeoFenceDataList);
        rcvGeoFenceReport.setAdapter(mAdapter);
        setListOrMapVisibility(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Disconnects the location client if one was built. An AbstractMethodError from the disconnect
     * is logged rather than allowed to crash the destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
        } catch (AbstractMethodError ab) {
            ab.printStackTrace();
        }
    }
}
