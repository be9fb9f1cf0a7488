/*
 * A map screen where the user picks a location, either by moving the map or by choosing a place
 * suggestion from the autocomplete box, and hands the address text and coordinates back to the
 * activity that launched it. onCreate reads the mode from launch-intent extras, sets flags and
 * seeds the text box. onMapReady then centres the camera on the seeded coordinates or on the last
 * known device location. Its camera-idle listener records the centre and reverse-geocodes it into
 * the box unless mResolvingError suppresses that once. The done menu item and the back button
 * write results into the launch Intent and return it through setResult.
 */
package com.selrivex.traveling_module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.adapter.GooglePlacesAutocompleteAdapter;
import com.selrivex.model.place_autocomplete_model.Prediction;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Implements the map-ready callback and both Places client callbacks itself; the fields below are
 * state shared between onCreate, the map and client callbacks, and the result-writing methods.
 */
public class LocatoinMap extends Header implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until onMapReady runs; the suggestion-click callback and moveCameraPosition dereference
     * it.
     */
    GoogleMap mMap;

    AppCompatAutoCompleteTextView autocompleteTextAddress;
    ImageView marker;
    /**
     * Camera destination that must be assigned before moveCameraPosition is called.
     */
    LatLng target;
    GoogleApiClient mGoogleApiClient;
    private boolean isStart = false;
    private boolean isEnd = false;
    /**
     * Used as a one-shot switch: while true, the next camera-idle event skips reverse geocoding,
     * so an address already in the text box (from the intent or a picked suggestion) is not
     * overwritten. The idle listener clears it after every idle event.
     */
    private boolean mResolvingError = false;
    /**
     * Boxed so that null can mean "not supplied"; the edit branches test these for null before
     * choosing a mode.
     */
    Double endLat, endLong;
    Double startLat, startLong;
    /**
     * Centre of the camera at the last idle event, 0.0 until the first one; the done handler
     * returns these rather than the intent-supplied values.
     */
    double currentLat, currentLong;

    String endAddress, startAddress;
    /**
     * Set when the caller gave no coordinates; onMapReady then never moves the camera, and
     * onBackPressed may return blank pickup and drop extras.
     */
    private boolean isNoLatLng = false;

    private boolean isEditStart = false;
    private boolean isEditEnd = false;

    /**
     * This and the two flags below select which extras onBackPressed writes; onOptionsItemSelected
     * tests the intent extras directly instead.
     */
    private boolean fromStoppage = false;

    private boolean fromPickAddress = false;
    private boolean fromDropAddress = false;

    /**
     * The launch intent is also the result intent, so results are added on top of the extras the
     * caller sent.
     */
    Intent intent;
    LatLng latlong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_locatoin_map, "Map", false);


        marker = (ImageView) findViewById(R.id.iv_marker);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        // onMapReady reads the flags and text set later in this method, so the mode decisions must
        // all be made here in onCreate.
        mapFragment.getMapAsync(this);
        autocompleteTextAddress = (AppCompatAutoCompleteTextView) findViewById(R.id.autocompletetext_destination);

        intent = getIntent();

        // Evaluated independently of the two chains below; Double.valueOf throws if either
        // coordinate extra is missing or not numeric, so this mode needs both.
        if (intent.hasExtra("FromStoppage")) {
            startAddress = intent.getStringExtra("my_stoppage");
            startLat = Double.valueOf(intent.getStringExtra("start_latitude"));
            startLong = Double.valueOf(intent.getStringExtra("start_longitude"));
            isStart = true;
            fromStoppage = true;
            mResolvingError = true;
        }


        // First chain: the three new-address modes carry no coordinates, while the else branch
        // handles edit and start-address modes.
        if (intent.hasExtra("add_stoppage")) {
            isNoLatLng = true;
            mResolvingError = true;
        } else if (intent.hasExtra("newPickupAddress")) {
            isNoLatLng = true;
            mResolvingError = true;
        } else if (intent.hasExtra("newDropupAddress")) {
            isNoLatLng = true;
            mResolvingError = true;
        } else {
            if (intent.hasExtra("isFromEditStart")) {
                startAddress = intent.getStringExtra("start_address");

                // Coordinates are optional in edit-start mode, so they are parsed only when both
                // are present.
                if (intent.getStringExtra("start_latitude") != null && intent.getStringExtra("start_longitude") != null) {
                    startLat = Double.valueOf(intent.getStringExtra("start_latitude"));
                    startLong = Double.valueOf(intent.getStringExtra("start_longitude"));
                }

                // If the address or either coordinate is missing, the mode degrades to "no
                // coordinates": the text may still be shown, but the camera is not moved to it.
                if (startAddress != null && startLat != null && startLong != null) {
                    isEditEnd = false;
                    isEditStart = true;
                } else {
                    isEditStart = true;
                    isNoLatLng = true;
                    mResolvingError = true;
                }

            } else if (intent.hasExtra("isFromEditEnd")) {

                endAddress = intent.getStringExtra("end_address");

                if (intent.getStringExtra("end_latitude") != null && intent.getStringExtra("end_longitude") != null) {
                    endLat = Double.valueOf(intent.getStringExtra("end_latitude"));
                    endLong = Double.valueOf(intent.getStringExtra("end_longitude"));
                }

                if (endAddress != null && endLat != null && endLong != null) {
                    isEditStart = false;
                    isEditEnd = true;
                } else {
                    isEditEnd = true;
                    isNoLatLng = true;
                    mResolvingError = true;
                }

            } else if (intent.hasExtra("isFromStartAddress")) {

                // Unlike the edit branches, this mode requires both coordinate extras.
                startAddress = intent.getStringExtra("start_address");
                startLat = Double.valueOf(intent.getStringExtra("start_latitude"));
                startLong = Double.valueOf(intent.getStringExtra("start_longitude"));
                isStart = true;
                isEnd = false;
                mResolvingError = true;
            }
        }

        // Second chain, run whatever the first chose; for example isFromEndAddress together with
        // isFromStartAddress ends with isStart false and isEnd true, so the end address wins.
        if (intent.hasExtra("isFromEndAddress")) {
            endAddress = intent.getStringExtra("end_address");
            endLat = Double.valueOf(intent.getStringExtra("end_latitude"));
            endLong = Double.valueOf(intent.getStringExtra("end_longitude"));
            isStart = false;
            isEnd = true;
            mResolvingError = true;
        } else if (intent.hasExtra("isEditStart")) {
            startAddress = intent.getStringExtra("start_address");
            isEditStart = true;
            mResolvingError = true;
        } else if (intent.hasExtra("isEditEnd")) {
            endAddress = intent.getStringExtra("end_address");
            isEditEnd = true;
            mResolvingError = true;
        } else if (intent.hasExtra("fromPickupAddress")) {
            startAddress = intent.getStringExtra("pickup_address");
            startLat = Double.valueOf(intent.getStringExtra("start_latitude"));
            startLong = Double.valueOf(intent.getStringExtra("start_longitude"));
            isStart = true;
            fromPickAddress = true;
            mResolvingError = true;
        } else if (intent.hasExtra("fromDropupAddress")) {
            // Drop coordinates are stored in the start fields so that onMapReady's isStart path
            // centres on them and onBackPressed's drop branch returns them.
            startAddress = intent.getStringExtra("dropup_address");
            startLat = Double.valueOf(intent.getStringExtra("end_latitude"));
            startLong = Double.valueOf(intent.getStringExtra("end_longitude"));
            isStart = true;
            fromDropAddress = true;
            mResolvingError = true;
        }

        // Later assignments win: with isEditStart and isEnd both true, the box ends up showing
        // endAddress. A null address leaves the box empty, which sends onMapReady down the
        // last-known-location path.
        if (isEditStart) {
            autocompleteTextAddress.setText(startAddress);
        }

        if (isEditEnd) {
            autocompleteTextAddress.setText(endAddress);
        }

        if (isStart) {
            autocompleteTextAddress.setText(startAddress);
        }
        if (isEnd) {
            autocompleteTextAddress.setText(endAddress);
        }

        // The geo-data API is what the suggestion click uses to resolve a place ID into
        // coordinates; enableAutoManage ties the client to this activity's lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(LocatoinMap.this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(LocatoinMap.this, this)
                .build();
        mGoogleApiClient.connect();

        // The cast at the item click relies on this adapter supplying Prediction items.
        autocompleteTextAddress.setAdapter(new GooglePlacesAutocompleteAdapter(this,
                android.R.layout.simple_dropdown_item_1line,
                false));

        autocompleteTextAddress.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        final Prediction item = (Prediction) parent.getItemAtPosition(position);

                        // A non-cancelable progress dialog blocks the screen until the
                        // asynchronous lookup below answers; both branches of the callback dismiss
                        // it.
                        final CustomProgressDialog dialog = new CustomProgressDialog(LocatoinMap.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        dialog.setCancelable(false);
                        dialog.show();

                        // The lookup is asynchronous and reads the mGoogleApiClient field at click
                        // time, so it uses whichever client the reconnection callbacks built last.
                        PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, item.getPlaceId());
                        placeResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
                            @Override
                            public void onResult(@NonNull PlaceBuffer places) {
                                if (places.getStatus().isSuccess()) {


                                    // Get the Place object from the buffer.
                                    final Place place = places.get(0);
                                    final LatLng latLng = place.getLatLng();
                                    // Two consecutive animations to the same point, ending at zoom
                                    // 15.
                                    CameraUpdate center =
                                            CameraUpdateFactory.newLatLngZoom(latLng, 5);
                                    mMap.animateCamera(center);
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(latLng)
                                            .zoom(15)
                                            .build();

                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                    Log.i("PLACE NAME :- ", "Place found: " + place.getName());
                                    dialog.dismiss();
                                } else {
                                    // On lookup failure the typed text is geocoded through Utility
                                    // instead, and the camera is animated the same way.
                                    LatLng latLng = Utility.getLocationFromAddress(LocatoinMap.this, autocompleteTextAddress.getText().toString());
                                    CameraUpdate center =
                                            CameraUpdateFactory.newLatLngZoom(latLng, 5);
                                    mMap.animateCamera(center);
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(latLng)
                                            .zoom(15)
                                            .build();

                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    Log.e("FOUND", "Place not found" + Utility.getLocationFromAddress(LocatoinMap.this, autocompleteTextAddress.getText().toString()));
                                    dialog.dismiss();
                                    Log.e("ERROR", "Place not found");
                                }
                                // Set after either branch so that the idle event caused by this
                                // animation keeps the selected suggestion text instead of
                                // replacing it with a reverse-geocoded address.
                                mResolvingError = true;
                                // The buffer must be released once read; the Place taken from it
                                // is only used before this point.
                                places.release();
                            }
                        });
                        Log.w("place_id", "place :" + item.getPlaceId());


                    }
                });

    }

    @Override
    public void onBackPressed() {

        // Start- and end-address modes flag "from_new_location" even when the user backs out.
        if (intent.hasExtra("isFromStartAddress") || intent.hasExtra("isFromEndAddress")) {
            intent.putExtra("from_new_location", "from_new_location");
        }
        // Back returns the values that came in with the intent, not the camera centre; the
        // stoppage address is only added when the box is non-empty.
        if (fromStoppage) {
            if (!autocompleteTextAddress.getText().toString().equalsIgnoreCase("")) {
                intent.putExtra("get_edit_address", startAddress);
            }
            if (startLat != null && startLong != null) {
                intent.putExtra("stoppage_lat", String.valueOf(startLat));
                intent.putExtra("stoppage_long", String.valueOf(startLong));
            }
        } else if (fromPickAddress) {
            intent.putExtra("pickup_address", startAddress);
            if (startLat != null && startLong != null) {
                intent.putExtra("pickup_lat", String.valueOf(startLat));
                intent.putExtra("pickup_long", String.valueOf(startLong));
            }
        } else if (fromDropAddress) {
            intent.putExtra("dropup_address", startAddress);
            if (startLat != null && startLong != null) {
                intent.putExtra("dropup_lat", String.valueOf(startLat));
                intent.putExtra("dropup_long", String.valueOf(startLong));
            }
        } else if (isNoLatLng) {
            intent.putExtra("pickup_address", "");
            intent.putExtra("pickup_lat", "");
            intent.putExtra("pickup_long", "");
            intent.putExtra("dropup_address", "");
            intent.putExtra("dropup_lat", "");
            intent.putExtra("dropup_long", "");
        }
        // Back also reports RESULT_OK, so the caller tells the outcomes apart by the extras, not
        // by the result code.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Reverse-geocodes the last camera centre into the text box; an IOException from the geocoder
     * leaves the existing text unchanged.
     */
    private void init() {
        try {
            String rl = getAddress(currentLat, currentLong, LocatoinMap.this);
            autocompleteTextAddress.setText(rl);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every address line of the first geocoder result with ", " and appends a space; lines
     * "A" and "B" give "A, B,  ". No result gives " ". The Double parameters are unboxed, so null
     * arguments throw.
     */
    public static String getAddress(Double displat, Double displong, Activity act) throws IOException {
        String ret = "";
        Geocoder geocoder = new Geocoder(act, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(displat.doubleValue(), displong.doubleValue(), 1);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped; an
            // exception on one line leaves ret as it was.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                try {
                    ret = ret + address.getAddressLine(i) + ", ";
                } catch (Exception e) {
                    ret = "" + ret;
                }
            }
        }
        return ret + " ";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without either location permission the method returns before moving the camera and
        // before installing the idle listener. currentLat and currentLong then stay 0.0, and done
        // returns "0.0" for both.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Non-empty text means an address was seeded. Only the isStart and isEnd modes move the
        // camera here, and each flag is cleared after use; edit modes with text leave the camera
        // where it is.
        if (autocompleteTextAddress.length() != 0) {
            if (isStart && !isNoLatLng) {
                target = new LatLng(startLat, startLong);
                moveCameraPosition();
                isStart = false;
            } else if (isEnd && !isNoLatLng) {
                target = new LatLng(endLat, endLong);
                moveCameraPosition();
                isEnd = false;
            }

        } else {
            // Empty box with coordinates not ruled out: centre on the last known fix from the best
            // enabled provider. If there is no fix, the camera stays put.
            if (!isNoLatLng) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                Location location = locationManager.getLastKnownLocation(locationManager
                        .getBestProvider(new Criteria(), true));

                if (location != null) {
                    target = new LatLng(location.getLatitude(), location.getLongitude());
                    moveCameraPosition();
                }
            }

        }

        // Runs each time the camera stops. In start-address mode, onCreate left mResolvingError
        // true, so the idle after the seeded move keeps the text and clears the flag. The next
        // drag then reverse-geocodes into the box.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                latlong = mMap.getCameraPosition().target;
                currentLong = latlong.longitude;
                currentLat = latlong.latitude;
                // Reverse geocode the camera target unless the address was just set elsewhere
                if (!mResolvingError) {
                    init();
                }
                // Cleared unconditionally, so each suppression covers exactly one idle event.
                mResolvingError = false;
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("connected ", " ----  CONNECTED");
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Auto-management must be stopped before a new client is auto-managed with the same
        // activity, since enabling it again for a managed client id throws. The rebuilt client has
        // the same configuration.
        mGoogleApiClient.stopAutoManage(LocatoinMap.this);
        mGoogleApiClient = new GoogleApiClient.Builder(LocatoinMap.this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(LocatoinMap.this, this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The connection result is not inspected, so every failure triggers another rebuild and
        // connect.
        mGoogleApiClient.stopAutoManage(LocatoinMap.this);
        mGoogleApiClient = new GoogleApiClient.Builder(LocatoinMap.this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(LocatoinMap.this, this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Needs mMap and target set; animates to target at zoom 5, then to zoom 15.
     */
    public void moveCameraPosition() {
        CameraUpdate center =
                CameraUpdateFactory.newLatLngZoom(target, 5);
        mMap.animateCamera(center);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .zoom(15)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * Done returns the box text and the camera centre from the last idle event. The first matching
     * extra wins, so FromStoppage takes precedence over every other mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_done) {

            if (intent.hasExtra("FromStoppage")) {
                intent.putExtra("get_edit_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("stoppage_long", String.valueOf(currentLong));
                intent.putExtra("stoppage_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("isFromEditStart") || intent.hasExtra("isEditStart")) {
                intent.putExtra("get_start_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("vehicle_start_longitude", String.valueOf(currentLong));
                intent.putExtra("vehicle_start_latitude", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("isFromEditEnd") || intent.hasExtra("isEditEnd")) {
                intent.putExtra("get_end_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("vehicle_start_longitude", String.valueOf(currentLong));
                intent.putExtra("vehicle_start_latitude", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("isFromStartAddress")) {
                intent.putExtra("get_start_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("vehicle_start_longitude", String.valueOf(currentLong));
                intent.putExtra("vehicle_start_latitude", String.valueOf(currentLat));
                intent.putExtra("from_new_location", "from_new_location");
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("isFromEndAddress")) {
                intent.putExtra("get_end_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("vehicle_end_longitude", String.valueOf(currentLong));
                intent.putExtra("vehicle_end_latitude", String.valueOf(currentLat));
                intent.putExtra("from_new_location", "from_new_location");
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("fromPickupAddress")) {
                intent.putExtra("pickup_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("pickup_long", String.valueOf(currentLong));
                intent.putExtra("pickup_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("fromDropupAddress")) {
                intent.putExtra("dropup_address", autocompleteTextAddress.getText().toString());
                intent.putExtra("dropup_long", String.valueOf(currentLong));
                intent.putExtra("dropup_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("newPickupAddress")) {
                // The new-address modes trim the text, dropping the trailing space that getAddress
                // appends; the branches above return it untrimmed.
                intent.putExtra("pickup_address", autocompleteTextAddress.getText().toString().trim());
                intent.putExtra("pickup_long", String.valueOf(currentLong));
                intent.putExtra("pickup_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("newDropupAddress")) {
                intent.putExtra("dropup_address", autocompleteTextAddress.getText().toString().trim());
                intent.putExtra("dropup_long", String.valueOf(currentLong));
                intent.putExtra("dropup_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            } else if (intent.hasExtra("add_stoppage")) {
                intent.putExtra("stoppage_address", autocompleteTextAddress.getText().toString().trim());
                intent.putExtra("stoppage_long", String.valueOf(currentLong));
                intent.putExtra("stoppage_lat", String.valueOf(currentLat));
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        // Reached for every item, including after finish() in the done branches.
        return super.onOptionsItemSelected(item);
    }


}
