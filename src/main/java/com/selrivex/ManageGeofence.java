/*
 * Lets the user place a circular geofence on a Google map and save it to the server, while showing
 * the business's saved geofences and vehicle positions. onCreate builds the layout and the Places
 * client, then calls initView. The map arrives in onMapReady, which draws vehicle markers and
 * requests the saved geofences. A map click, a chosen place or a chosen vehicle then positions one
 * editable red circle through drawCircle(LatLng). The save button opens a name dialog whose
 * confirmation sends the circle's center and radius to AddonTrackApi; on success the circle turns
 * green and stays on the map. A shared LatLngBounds builder and counter collect drawn points so
 * the camera can fit them all.
 */
package com.selrivex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selrivex.adapter.GooglePlacesAutocompleteAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.geofence_model.AllGeofenceResponse;
import com.selrivex.model.geofence_model.GeofenceList;
import com.selrivex.model.place_autocomplete_model.Prediction;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageGeofence extends Header implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {


    /**
     * Set only in onMapReady, so any path that draws on the map must run after it.
     */
    private GoogleMap mMap;
    /**
     * Passed to getPlaceById when an autocomplete suggestion is picked.
     */
    private GoogleApiClient mGoogleApiClient;
    private EditText edReadius;
    /**
     * Holds either the typed search text or, after a map click, the reverse-geocoded address of
     * the clicked point.
     */
    private AutoCompleteTextView acPlace;
    /**
     * The single geofence being edited. drawCircle(LatLng) creates it on first use and moves it
     * afterwards. It is set back to null after a successful save, so the saved circle stays where
     * it is.
     */
    private Circle circle;
    private Spinner spinnerDevice;
    /**
     * Vehicles from preferences with a placeholder entry at index 0, so spinner positions equal
     * list indexes.
     */
    private ArrayList<Vehicle> allVehList;
    private FloatingActionButton fabSave;
    /**
     * Collects vehicle positions and geofence points so the camera can be fitted around all of
     * them.
     */
    LatLngBounds.Builder builder;
    /**
     * Counts the points added to builder. The camera is fitted only when it is above zero, because
     * LatLngBounds.Builder.build() throws when no point was included.
     */
    int counter = 0;
    /**
     * Vehicle markers only; the geofence name markers are not kept here.
     */
    private List<Marker> markers;//Markers for google map
    /**
     * When true, the next drawCircle(LatLng) fills acPlace with the address of its point.
     * drawCircle clears it again, so it applies to one call.
     */
    private boolean isFromAddress = false;
    /**
     * Center of the pending circle; the radius watcher redraws only once this is set.
     */
    private LatLng myLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // Loaded before initView, whose bindSpinnerData reads and extends this list.
        allVehList = AppPref.getAllVehicleList();
        // Created before the map exists so showDevice and the draw methods can all add to the same
        // bounds.
        builder = new LatLngBounds.Builder();
        markers = new ArrayList<>();

        setHeader(R.layout.activity_manage_geofence, getString(R.string.title_manage_geofence), false);

        // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API} using AutoManage
        // functionality, which automatically sets up the API client to handle Activity lifecycle
        // events.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this /* FragmentActivity */,
                        this /* OnConnectionFailedListener */)
                .build();
        mGoogleApiClient.connect();

        // Runs after the client is built, because place selections handled in initView use
        // mGoogleApiClient.
        initView();
    }

    private void initView() {
        spinnerDevice = findViewById(R.id.spinnerDevice);
        edReadius = findViewById(R.id.edReadius);
        acPlace = findViewById(R.id.acPlace);
        fabSave = findViewById(R.id.fabSave);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_screen);
        // The map is delivered later to onMapReady; until then mMap stays null.
        mapFragment.getMapAsync(this);
        // Adds the placeholder entry that showDevice skips and that spinner position 0 stands for.
        bindSpinnerData();

        acPlace.setAdapter(new GooglePlacesAutocompleteAdapter(context, android.R.layout.simple_list_item_1, false));

        // Default radius of 50, in metres as CircleOptions.radius expects.
        edReadius.setText(String.valueOf(50));

        edReadius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke resizes the pending circle at its current center. Before any
                // center is chosen there is nothing to redraw. An empty field gives radius 0 in
                // drawCircle.
                if (myLatLng != null) {
                    drawCircle(myLatLng);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edReadius.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The radius icon shows only while the field is empty and unfocused.
                if (hasFocus) {
                    edReadius.setCompoundDrawables(null, null, null, null);
                } else {
                    if (edReadius.getText().length() == 0)
                        edReadius.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_radius, 0);
                }

            }
        });

        acPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected prediction from its Adapter.
                Prediction prediction = (Prediction) parent.getItemAtPosition(position);

                // Resolves the prediction's place ID asynchronously; the callback below runs when
                // the lookup finishes.
                PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, prediction.getPlaceId());

                placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                    @Override
                    public void onResult(PlaceBuffer places) {
                        // On success the first place in the buffer gives the center, and the
                        // camera zooms to level 15 on it.
                        if (places.getStatus().isSuccess()) {
                            final Place myPlace = places.get(0);
                            LatLng queriedLocation = myPlace.getLatLng();
                            myLatLng = queriedLocation;

                            drawCircle(queriedLocation);

                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(queriedLocation).zoom(15).build();

                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            Log.i("PLACE NAME :- ", "Place found: " + myPlace.getName());
                        } else {
                            // If the lookup fails, the typed text is geocoded instead and the same
                            // circle and zoom are applied.
                            LatLng queriedLocation = Utility.getLocationFromAddress(ManageGeofence.this, acPlace.getText().toString());
                            drawCircle(queriedLocation);
                            myLatLng = queriedLocation;
                            isFromAddress = false;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(queriedLocation).zoom(15).build();

                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            Log.e("FOUND", "Place not found" + Utility.getLocationFromAddress(ManageGeofence.this, acPlace.getText().toString()));
                            Log.e("ERROR", "Place not found");
                        }
                        // The PlaceBuffer is released in both branches once its data has been
                        // read.
                        places.release();
                    }
                });
                String placeId = String.valueOf(prediction.getPlaceId());
                Log.w("place_id", "place :" + placeId);
            }
        });

        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {//show all devices
                    // The first selection can come before the map, whose onMapReady shows them.
                    if (mMap == null)
                        return;
                    // Markers are drawn once the map finishes loading. The camera then fits all
                    // collected points with 150 px padding.
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            showDevice();

                            if (counter > 0) {
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                            }
                        }
                    });

                } else {
                    //remove all markers
                    for (Marker marker : markers) {
                        marker.remove();
                    }
                    // The spinner adapter is built on allVehList, so position indexes it directly.
                    // Earlier vehicle markers were removed first so only this vehicle shows;
                    // geofence shapes and their name markers stay.
                    showSelectedDevice(allVehList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The button becomes visible only after drawCircle(LatLng) has created the circle that
        // saving reads.
        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGeofenceNameDialog();
            }
        });
    }

    /**
     * Asks for a geofence name and starts the save only when the name is not blank.
     */
    private void showGeofenceNameDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle(getString(R.string.label_geofence));
        alert.setMessage(getString(R.string.label_enter_name));

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alert.setView(input, 20, 0, 20, 0);
        // The null listener is replaced below, because a listener set here would close the dialog
        // on every click, even with empty input.
        alert.setPositiveButton(getString(R.string.label_save), null);
        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();
            }
        });
        final AlertDialog dialog = alert.create();
        // getButton returns the button only after show(), so the override must come after this
        // call.
        dialog.show();

        // Replace the positive button handler so the dialog stays open on empty input
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flagDismiss = false;
                // Whitespace-only input counts as empty. For example, "  " shows the error, while
                // " Depot " is saved as "Depot".
                if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                    flagDismiss = true;
                    // The request is only started here; its result arrives later in the listener,
                    // after the dialog has closed.
                    loadAddNewGeofence(input.getText().toString().trim());
                } else {
                    input.setError(getString(R.string.msg_enter_geofence_name));
                }
                if (flagDismiss) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void loadAddNewGeofence(final String name) {
        if (Utility.isInternetAvailable(ManageGeofence.this)) {
            // Sends the center and radius of the current circle, so circle must be non-null here.
            // The save button is shown only after drawCircle(LatLng) has created it.
            AddonTrackApi.addNewGeofence(ManageGeofence.this, circle.getCenter(), circle.getRadius(), name, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a status of "success", in any letter case, counts as saved; any
                        // other status shows the server's message.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Utility.showMessage((Activity) context, true, jsonObject.getString("message"));
                            acPlace.setText("");
                            // Green marks the circle as saved, unlike the red circle being edited.
                            circle.setStrokeColor(Color.GREEN);

                            GeofenceList gf = new GeofenceList();
                            gf.setGeofenceName(name);
                            // Written as WKT with longitude first, e.g. "POINT (77.6 12.5)". This
                            // is the "POINT" prefix that showGeofenceOnMap() dispatches on.
                            gf.setGeofencePoint("POINT (" + myLatLng.longitude + " " + myLatLng.latitude + ")");
                            gf.setIsActive(true);
                            // The stored radius comes from the current field text, not from
                            // circle.
                            gf.setCircleDistance(Double.parseDouble(edReadius.getText().toString()));
                            // Hands the saved geofence to drawPolygon, which adds a name marker at
                            // the first entry of its point list and extends the shared bounds.
                            drawPolygon(gf);
                            // Dropping the reference keeps the saved green circle on the map, and
                            // the next drawCircle(LatLng) creates a fresh red one.
                            circle = null;
                            // Stays hidden until a new circle is drawn.
                            fabSave.setVisibility(View.GONE);
                        } else {
                            Utility.showMessage((Activity) context, false, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is only logged; the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                    // Transport failures show a generic retry message; the circle and dialog state
                    // are left unchanged.
                    Utility.showMessage((Activity) context, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(ManageGeofence.this);
        }
    }

    /*bind vehicle list to spinner*/
    private void bindSpinnerData() {

        // Without a stored list the screen leaves through onBackPressed. An empty list is still
        // created, so the code below runs on it.
        if (allVehList == null) {
            allVehList = new ArrayList<>();
            onBackPressed();
        }
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.ShowAll));
        // The placeholder at index 0 has only an alias set. showDevice starts at index 1 to skip
        // it, and selecting it means show all vehicles.
        allVehList.add(0, vehicle);
        // ArrayAdapter labels each spinner row with the item's toString().
        ArrayAdapter<Vehicle> vehArrayAdapter = new ArrayAdapter<Vehicle>(context,
                android.R.layout.simple_spinner_dropdown_item, allVehList);

        spinnerDevice.setAdapter(vehArrayAdapter);
    }

    /**
     * Called when the map is ready: shows the devices and listens for map clicks
     * to place a new geofence circle.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Vehicle markers are added before the geofence request, so both add to the same bounds
        // and counter.
        showDevice();

        /*get all geofence list by bussiness id*/
        // Asked once the map is here, since the answer is drawn on it.
        loadGetAllGeofenceByBusiness();

        //listner on map click
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A click places the circle only when the radius field is non-empty and not
                // exactly "0"; otherwise an error is shown and focus moves to the field.
                if (edReadius.getText().toString().length() > 0) {
                    if (!edReadius.getText().toString().equalsIgnoreCase("0")) {
                        // Set before drawCircle, so that call fills acPlace with the clicked
                        // point's address.
                        isFromAddress = true;
                        drawCircle(point);
                        myLatLng = point;
                    } else {
                        Utility.showMessage(ManageGeofence.this, false, getString(R.string.msg_enter_valid_radius));
                        edReadius.requestFocus();
                    }
                } else {
                    Utility.showMessage(ManageGeofence.this, false, getString(R.string.msg_enter_valid_radius));
                    edReadius.requestFocus();
                }
            }
        });
    }

    //To show all devices
    public void showDevice() {
        // Index 0 is the placeholder, so the loop starts at 1. Vehicles without a location get no
        // marker and do not count toward the bounds.
        for (int i = 1; i < allVehList.size(); i++) {
            Vehicle vehicle = allVehList.get(i);
            if (vehicle.getDeviceLocation() != null) {
                // For tracking type "1" the pin follows speed: above 2 counts as "On", so "2.5"
                // gives On and "2" gives Off. Other types use the reported ignition status.
                if (!vehicle.getTrackingType().equalsIgnoreCase("1")) {
                    vehicle.setIgnitionIcon(Utility.getVehiclePin(vehicle.getTrackingType(), vehicle.getIgnitionStatus()));
                } else {
                    vehicle.setIgnitionIcon(Utility.getVehiclePin(vehicle.getTrackingType(), Double.parseDouble(vehicle.getSpeed()) > 2 ? "On" : "Off"));
                }

                // The whole vehicle is stored as JSON in the snippet, which getInfoContents
                // decodes to fill the popup.
                MarkerOptions options = new MarkerOptions()
                        .position(vehicle.getDeviceLocation())
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(Utility.getMarkerIconFromDrawable(ContextCompat.getDrawable(context, vehicle.getIgnitionIcon())));

                // Each located vehicle widens the shared bounds and raises counter.
                builder.include(vehicle.getDeviceLocation());
                counter++;
                markers.add(mMap.addMarker(options));
            }
        }
        // The info window adapter is installed again on every call.
        setInfoWindow();
    }

    public void showSelectedDevice(Vehicle vehicle) {
        if (vehicle.getDeviceLocation() != null) {
            // Uses the same pin rule as showDevice: speed for tracking type "1", ignition status
            // otherwise.
            if (!vehicle.getTrackingType().equalsIgnoreCase("1")) {
                vehicle.setIgnitionIcon(Utility.getVehiclePin(vehicle.getTrackingType(), vehicle.getIgnitionStatus()));
            } else {
                vehicle.setIgnitionIcon(Utility.getVehiclePin(vehicle.getTrackingType(), Double.parseDouble(vehicle.getSpeed()) > 2 ? "On" : "Off"));
            }


            final MarkerOptions options = new MarkerOptions()
                    .position(vehicle.getDeviceLocation())
                    .title(vehicle.getDeviceAlias())
                    .snippet(new Gson().toJson(vehicle))
                    .icon(Utility.getMarkerIconFromDrawable(ContextCompat.getDrawable(context, vehicle.getIgnitionIcon())));
            // Only this marker is added. Unlike showDevice, its position is not added to the
            // bounds builder.
            markers.add(mMap.addMarker(options));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehicle.getDeviceLocation(), 15));

            // With a valid radius the pending circle moves to the vehicle. isFromAddress is not
            // set here, so acPlace is not filled from this point.
            if (edReadius.getText().toString().length() > 0) {
                if (!edReadius.getText().toString().equalsIgnoreCase("0")) {
                    myLatLng = vehicle.getDeviceLocation();
                    drawCircle(vehicle.getDeviceLocation());
                } else {
                    Utility.showMessage(ManageGeofence.this, false, getString(R.string.msg_enter_valid_radius));
                    edReadius.requestFocus();
                }
            } else {
                Utility.showMessage(ManageGeofence.this, false, getString(R.string.msg_enter_valid_radius));
                edReadius.requestFocus();
            }

        }
        setInfoWindow();
    }

    // Sets a custom info window
    private void setInfoWindow() {
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default frame, with getInfoContents supplying the body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                @SuppressLint("InflateParams")
                View view = getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);
                int width = Utility.getDeviceWidth(ManageGeofence.this);
                int height = Utility.getDeviceHeight(ManageGeofence.this);
                // The smaller screen side is used, so the popup width is the same in portrait and
                // landscape.
                if (width > height) width = height;

                // Markers without a snippet, such as the geofence name markers, fall back to the
                // default contents.
                if (marker.getSnippet() == null) return null;

                // Width is the short side divided by 1.2; for example, 1080 px gives 900 px.
                view.setLayoutParams(new ViewGroup.LayoutParams((int) (width / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView txtDeviceName = view.findViewById(R.id.txt_device_name);
                TextView txtGPSTime = view.findViewById(R.id.txt_gps_time);
                TextView txtIgnition = view.findViewById(R.id.txt_ignition_status);
                TextView txtBateery = view.findViewById(R.id.txt_battery);
                TextView txtSpeed = view.findViewById(R.id.txt_speed);
                TextView txtAddress = view.findViewById(R.id.txt_address);
                TextView txtFuel_level = view.findViewById(R.id.txt_fuel);

                Gson gson = new Gson();
                Vehicle vehicle = gson.fromJson(marker.getSnippet(), Vehicle.class);
                txtDeviceName.setText(vehicle.getDeviceAlias());
                txtGPSTime.setText(getString(R.string.txt_gps_time) + ": " + vehicle.getGpsTime());
                txtIgnition.setText(getString(R.string.txt_ignition) + ": " + vehicle.getIgnitionStatus());

                // The fuel and battery lines are hidden when their text is empty.
                if (vehicle.getFuel().length() > 0) {
                    txtFuel_level.setText(getString(R.string.txt_fuel) + ": " + vehicle.getFuel());
                } else {
                    txtFuel_level.setVisibility(View.GONE);
                }
                if (vehicle.getBattery().length() > 0) {
                    txtBateery.setText(getString(R.string.txt_battery) + ": " + vehicle.getBattery());
                } else {
                    txtBateery.setVisibility(View.GONE);
                }

                // Speed shows only when ignition is exactly "On". It is rounded to at most two
                // decimals, so "42.3456" becomes "42.35" and "40.0" becomes "40".
                if (vehicle.getSpeed().length() > 0 && vehicle.getIgnitionStatus().equals("On")) {
                    double speedD = Double.parseDouble(vehicle.getSpeed());
                    DecimalFormat precision = new DecimalFormat("#.##");
                    String speed = precision.format(speedD);
                    txtSpeed.setText(getString(R.string.txt_speed) + ": " + speed + " km/h");
                } else {
                    txtSpeed.setVisibility(View.GONE);
                }

                txtAddress.setText(getString(R.string.txt_address) +
                        ": " + vehicle.getAddress());

                // The click listener is set again each time contents are built; a click only
                // closes the window.
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.hideInfoWindow();
                    }
                });

                return view;
            }
        });
    }

    /*load get all geofence list by business id*/
    private void loadGetAllGeofenceByBusiness() {
        if (Utility.isInternetAvailable(context)) {
            AddonTrackApi.getAllGeofenceByBusiness(context, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
                    // The response is parsed into AllGeofenceResponse. Only status "success", in
                    // any case, draws the list; other statuses show the server message.
                    AllGeofenceResponse allGeofenceResponse = new Gson().fromJson(response, AllGeofenceResponse.class);
                    if (allGeofenceResponse.getStatus().equalsIgnoreCase("success")) {
                        List<GeofenceList> geofenceList = allGeofenceResponse.getGeofenceList();
                        showGeofenceOnMap(geofenceList);
                    } else {
                        Utility.showMessage(ManageGeofence.this, false, allGeofenceResponse.getMessage());
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                    Utility.showMessage(ManageGeofence.this, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(ManageGeofence.this);
        }
    }

    /*show geofence on map*/
    private void showGeofenceOnMap(List<GeofenceList> geofenceList) {

        for (GeofenceList gf : geofenceList) {
            // The start of the geometry string picks the shape: "POLYGON" becomes a polygon and
            // "POINT" a circle. Any other text is skipped.
            if (gf.getGeofencePoint().startsWith("POLYGON")) {
                drawPolygon(gf);
            } else if (gf.getGeofencePoint().startsWith("POINT")) {
                drawCircle(gf);
            }
        }

        // Once the map has loaded, the camera fits vehicles and geofences together with 150 px
        // padding. counter prevents build() on an empty builder.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (counter > 0) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                }
            }
        });

    }

    //Add polygon
    public void drawPolygon(GeofenceList point) {

        // The first point is also where the name marker is placed.
        LatLng centerPoint = point.getGeofencePointList().get(0);
        PolygonOptions polygonOptions = new PolygonOptions().add(centerPoint);

        polygonOptions.strokeWidth(3);
        // The fill is translucent green, the same fill used for the circles.
        polygonOptions.fillColor(0x4000FF00);
        polygonOptions.strokeColor(Color.GREEN);
        builder.include(point.getGeofencePointList().get(0));
        counter++;
        // Entries 1 to size-2 are added, leaving out the last one, which in a closed ring repeats
        // the first. For example, a 5-entry square ring gives 4 vertices, and counter rises by 4
        // in all.
        for (int i = 1, l = point.getGeofencePointList().size(); i < l - 1; i++) {
            LatLng latLng = point.getGeofencePointList().get(i);
            polygonOptions.add(latLng);
            builder.include(latLng);
            counter++;
        }
        //add polygon and a name marker at its first point
        mMap.addPolygon(polygonOptions);
        mMap.addMarker(new MarkerOptions().
                position(centerPoint).
                icon(BitmapDescriptorFactory.fromBitmap(Utility.createDrawableFromView(this, point.getGeofenceName()))));

    }

    //draw circle
    public void drawCircle(GeofenceList point) {
        // Only the center is added to the bounds, so a large radius can reach beyond the fitted
        // view.
        builder.include(point.getGeofencePointList().get(0));
        counter++;
        // The radius is the stored circleDistance, in metres.
        CircleOptions circleOptions = new CircleOptions().center(point.getGeofencePointList().get(0)).radius(point.getCircleDistance());
        circleOptions.strokeWidth(3);
        circleOptions.fillColor(0x4000FF00);
        // Saved circles are drawn green; the editable circle in drawCircle(LatLng) is red.
        circleOptions.strokeColor(Color.GREEN);

        //center point add
        mMap.addMarker(new MarkerOptions().
                position(point.getGeofencePointList().get(0)).
                icon(BitmapDescriptorFactory.fromBitmap(Utility.createDrawableFromView(this, point.getGeofenceName()))));

        mMap.addCircle(circleOptions);
    }

    private void drawCircle(LatLng latLng) {
        // An empty radius field draws a circle of radius 0 rather than failing to parse.
        String radius = "0";
        if (edReadius.getText().toString().length() == 0) {
            radius = "0";
        } else {
            radius = edReadius.getText().toString();
        }
        // Only one editable circle exists. It is created on the first call and then moved and
        // resized.
        if (circle == null) {
            CircleOptions circleOptions = new CircleOptions().center(latLng).radius(Double.parseDouble(radius));
            circleOptions.strokeWidth(3);
            circleOptions.fillColor(0x4000FF00);
            circleOptions.strokeColor(Color.RED);
            circle = mMap.addCircle(circleOptions);
        } else {
            circle.setRadius(Double.parseDouble(radius));
            circle.setCenter(latLng);
        }

        try {
            // Fills acPlace with the point's address only when the caller set isFromAddress, then
            // clears the flag. If the lookup throws IOException, the clearing is skipped and the
            // error is only logged.
            if (isFromAddress) {
                acPlace.setText(Utility.getAddress(latLng.latitude, latLng.longitude));
            }
            isFromAddress = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any drawn circle makes the save button available.
        fabSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // The auto-managed client restores the connection by itself.
        Log.w("PLACES", "Connection suspended: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only the error code is logged; no message is shown to the user.
        Log.e("PLACES", "Connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }
}
