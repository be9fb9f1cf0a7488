/*
 * Replays one device's recorded track for a chosen time window on a Google map. On start, the
 * window and device come from the fragment arguments, and AsyncGetHistory fetches the observations
 * into listObservation. Whichever of onPostExecute and onMapReady finishes last calls
 * updateMapPin, which draws the blue route with stoppage flags and a start marker and fills
 * listPoint. Playback then walks currentPt through listObservation. A Handler posts runtt every
 * PLAY_SPEED ms, and the next and previous buttons step by hand; each step updates the info panel
 * and glides one head marker with the camera. The slider changes PLAY_SPEED, and choosing another
 * device in the spinner fetches again.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;
import com.selrivex.widget.ThumbTextSeekBar;
import com.selrivex.widget.speedView.PointerSpeedometer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that mapFragment.getMapAsync(this) in initView hands the map to
 * onMapReady once it is ready.
 */
public class HistoryReportFragment extends Fragment implements OnMapReadyCallback {
    Activity mActivity;
    View mRootView;
    /**
     * Loaded from AppPref in onCreateView before initView runs, because bindSpinnerBusiness reads
     * it to fill the spinner.
     */
    private ArrayList<Vehicle> allVehList;
    GoogleMap googleMap;
    /**
     * Set from the "vehicle_image" key of each history response before any drawing. It picks the
     * icon family for the red start marker and the green head marker, and any value not listed in
     * those switches falls back to the car icons.
     */
    public String ImageTypes;
    /**
     * Read from the arguments. loadHistoryReport fetches only while it is non-null.
     */
    private LinkedList<String> dateRange;
    private Spinner spinnerBisDevice;
    private TextView txtStartDate, txtEndDate, txtDeviceName;
    /**
     * Passed to AsyncGetHistory in exactly this order (start date, start time, end date, end time)
     * and used as the request parameters.
     */
    private String startDate = "", startTime = "", endDate = "", endTime = "";
    /**
     * selectDeviceId is the id sent by both API tasks. It is replaced whenever a real device is
     * chosen in the spinner.
     */
    private String selectDeviceName, selectDeviceId;
    private LinearLayout linearFuelTrack;
    LinearLayout l_layout_date;
    private AppCompatTextView tvSpeedTrackValue, tvFuelTrackValue, tvVehicleAddress, tvVehicleStatusTime;
    AppCompatTextView txtAcStatus;
    private PointerSpeedometer pointerSpeedometer;
    private ToggleButton toggleMapType;
    ImageView img_arrow;
    /**
     * One Vehicle per observation, in response order. A new empty list is assigned each time an
     * AsyncGetHistory is constructed, and playback indexes it through currentPt.
     */
    ArrayList<Vehicle> listObservation;
    ImageView imgVehicleAcStatus;

    /**
     * The route points in the same order as listObservation. It is filled only by updateMapPin, so
     * an empty list means no route is drawn yet, and every control that starts or steps playback
     * checks that it is non-empty.
     */
    List<LatLng> listPoint;
    CardView cardViewstatusac;
    TextView btn_get_route, btn_play_route, btn_replay_route, btn_stop_route;
    /**
     * Created on Play and on Replay; until then it is null, and stopTimerTask returns early.
     */
    private Handler handler;

    AppCompatImageButton imgBtnNextHistory, imgBtnPreviousHistory;
    /**
     * True while playback is stopped. drawNextStep checks it on every tick, and runtt posts the
     * next tick only while it is false.
     */
    private boolean isPaused;
    String devicename;
    /**
     * Green head icon, built once for each route drawn, when addHeadTest creates the head marker.
     */
    private BitmapDescriptor bdHeadArrow;
    Polyline polyline;
    /**
     * Options for the red start marker at the first observation. The marker carries that
     * observation as JSON in its snippet.
     */
    MarkerOptions trackerLocation;
    private ThumbTextSeekBar thumbTextSeekBar;

    /**
     * The camera bearing of the live view. It is kept between polls so that the camera keeps its
     * last heading when the vehicle has barely moved.
     */
    float lastBearing = 0;
    /**
     * Reused as the loop variable in updateMapPin. After the loop it holds the last observation,
     * which drives the AC indicator, and it is then reset to the first observation for the start
     * marker.
     */
    Vehicle vehicle = new Vehicle();


    /**
     * Each run starts a silent poll for the latest position. updateMapPinCurrent posts this again
     * after 10 s on handlerUpdatePosition, so the loop goes on until loadHistoryReport or onPause
     * removes the pending post.
     */
    Runnable updatePosition = new Runnable() {
        @Override
        public void run() {
            new AsyncGetObservationById(false).execute();
        }
    };
    private SupportMapFragment mapFragment;

    private ArrayList<Marker> markers = new ArrayList<Marker>();
    Handler handlerUpdatePosition = new Handler();
    /**
     * Null means the next addHeadTest creates a new head marker. updateMapPin sets it back to null
     * after clearing the map.
     */
    private Marker headMarker = null;
    private GoogleApiClient mGoogleApiClient;
    Vehicle selVehicle;
    int AcStatus; //0 ac not exists, 1 ac on, 2 ac off


    /**
     * Order matters: initView must bind the text views before readBundelData writes to them, and
     * readBundelData must set the dates before loadHistoryReport sends them. The fetch starts at
     * once, so it may finish before or after the map is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_history_report, container, false);
        mActivity = getActivity();
        allVehList = AppPref.getAllVehicleList();
        initView();
        readBundelData();
        loadHistoryReport();
        return mRootView;
    }

    /**
     * The whole setup sits in one try block. An exception here skips every binding after it and is
     * only printed to the log.
     */
    private void initView() {
        try {
            spinnerBisDevice = mRootView.findViewById(R.id.spinnerBisDevice);
            txtStartDate = mRootView.findViewById(R.id.txtStartDate);
            txtEndDate = mRootView.findViewById(R.id.txtEndDate);
            txtDeviceName = mRootView.findViewById(R.id.txtDeviceName);
            linearFuelTrack = mRootView.findViewById(R.id.linearFuelTrack);
            tvSpeedTrackValue = (AppCompatTextView) mRootView.findViewById(R.id.tvSpeedTrackValue);
            tvFuelTrackValue = (AppCompatTextView) mRootView.findViewById(R.id.tvFuelTrackValue);

            tvVehicleAddress = (AppCompatTextView) mRootView.findViewById(R.id.tvVehicleAddress);
            tvVehicleStatusTime = (AppCompatTextView) mRootView.findViewById(R.id.tvVehicleStatusTime);
            pointerSpeedometer = (PointerSpeedometer) mRootView.findViewById(R.id.pointerSpeedometer);
            cardViewstatusac = mRootView.findViewById(R.id.cardviewacstatus);
            imgVehicleAcStatus = (ImageView) mRootView.findViewById(R.id.imgVehicleAcStatus);
            txtAcStatus = mRootView.findViewById(R.id.txtAcStatus);

            toggleMapType = (ToggleButton) mRootView.findViewById(R.id.toggleMapType);

            imgBtnPreviousHistory = (AppCompatImageButton) mRootView.findViewById(R.id.imgBtnPrevious);
            imgBtnPreviousHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listPoint is non-empty only after a route has been drawn. A manual step
                    // stops autoplay and shows Play, so the user can resume from the new position.
                    if (listPoint != null && listPoint.size() != 0 && listPoint.size() > 0) {
                        btn_stop_route.setVisibility(View.GONE);
                        btn_play_route.setVisibility(View.VISIBLE);
                        stopTimerTask();
                        historyPreviousStep();
                    } else {
                        Utility.showMessage(mActivity, false, getString(R.string.Pleasedrawyourroutefirst));
                    }
                }
            });
            imgBtnNextHistory = (AppCompatImageButton) mRootView.findViewById(R.id.imgBtnNext);
            imgBtnNextHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listPoint != null && listPoint.size() != 0 && listPoint.size() > 0) {
                        btn_stop_route.setVisibility(View.GONE);
                        btn_play_route.setVisibility(View.VISIBLE);
                        stopTimerTask();
                        historyNextStep();
                    } else {
                        Utility.showMessage(mActivity, false, getString(R.string.Pleasedrawyourroutefirst));
                    }
                }
            });

            btn_get_route = mRootView.findViewById(R.id.btn_get_route);
            btn_get_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetches again with the same date range and the current selectDeviceId. This
                    // resets playback to the start.
                    loadHistoryReport();
                }
            });

            btn_play_route = mRootView.findViewById(R.id.btn_play_route);
            btn_play_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new Handler is created on the UI thread, so runtt and the drawing it
                    // does run on the main looper.
                    if (listPoint != null && listPoint.size() != 0 && listPoint.size() > 0) {
                        isPaused = false;
                        btn_stop_route.setVisibility(View.VISIBLE);
                        btn_play_route.setVisibility(View.GONE);
                        handler = new Handler();
                        startTimerTask();
                        isStarted = true;

                    } else {
                        Utility.showMessage(mActivity, false, getString(R.string.Pleasedrawyourroutefirst));
                    }
                }
            });

            // Acts as a pause and resume toggle for running playback.
            btn_stop_route = mRootView.findViewById(R.id.btn_stop_route);
            btn_stop_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_stop_route.setVisibility(View.GONE);
                    btn_play_route.setVisibility(View.VISIBLE);
                    Location startLocation = new Location("starting point");
                    // currentPt reaches listPoint.size() when playback ends, so it is clamped to
                    // the last index. At index 0, both locations use the same point.
                    int pt = Math.min(currentPt, listPoint.size() - 1);
                    if (pt != 0) {
                        startLocation.setLatitude(listPoint.get(pt - 1).latitude);
                        startLocation.setLongitude(listPoint.get(pt - 1).longitude);
                    } else {
                        startLocation.setLatitude(listPoint.get(pt).latitude);
                        startLocation.setLongitude(listPoint.get(pt).longitude);
                    }

                    Location endLocation = new Location("ending point");
                    endLocation.setLatitude(listPoint.get(pt).latitude);
                    endLocation.setLongitude(listPoint.get(pt).longitude);
                    // Pausing removes the pending tick. Resuming posts runtt at once through
                    // startTimerTask, which continues from the current currentPt.
                    if (!isPaused) {
                        isPaused = true;
                        stopTimerTask();
                        btn_play_route.setVisibility(View.VISIBLE);
                    } else {
                        isPaused = false;
                        startTimerTask();
                        btn_stop_route.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Starts again from index 1, so the first replayed segment targets observation 1. The
            // head marker is not recreated, so that first step animates from wherever the marker
            // stopped.
            btn_replay_route = mRootView.findViewById(R.id.btn_replay_route);
            btn_replay_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_stop_route.setVisibility(View.VISIBLE);
                    btn_replay_route.setVisibility(View.GONE);
                    currentPt = 1;
                    isPaused = false;
                    handler = new Handler();
                    startTimerTask();
                }
            });

            // A placeholder only; bindSpinnerBusiness replaces this adapter on the next line.
            spinnerBisDevice.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Device"}));

            bindSpinnerBusiness();

            // The map fragment lives in this fragment's layout, so it is looked up through the
            // child fragment manager. onMapReady is called later, on the main thread.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_screen);
            mapFragment.getMapAsync(this);

            thumbTextSeekBar = (ThumbTextSeekBar) mRootView.findViewById(R.id.thumbTextSeekBar);
            // Set before the listener is attached, so PLAY_SPEED keeps its initial 2000 ms until
            // the user moves the slider.
            thumbTextSeekBar.setProgress(7);
            thumbTextSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    thumbTextSeekBar.setThumbText("" + seekBar.getProgress());
                    // At maximum progress the delay is left as it was, so it never becomes 0. With
                    // a max of 10, for example, progress 9 gives (10 − 9) × 150 = 150 ms, and
                    // progress 10 keeps the previous value.
                    if (i == seekBar.getMax()) {

                    } else {
                        PLAY_SPEED = (seekBar.getMax() - i) * 150;
                    }
                    Log.w("Play speed :--  ", "" + PLAY_SPEED);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the info panel and gauge for one observation. Each step calls it just before moving
     * the marker. A null vehicle leaves the panel unchanged.
     */
    private void setVehicleDetails(Vehicle selVehicle) {
        if (selVehicle != null) {
            // Fuel is shown only when the vehicle's display flag is set and the value is
            // non-empty. "##.##" keeps at most two decimals, so "12.3456" becomes "12.35Ltr" and
            // "5" becomes "5Ltr".
            if (selVehicle.is_display_ful() && !selVehicle.getFuel().equalsIgnoreCase("")) {
                linearFuelTrack.setVisibility(View.VISIBLE);
                String fuelLtr = new DecimalFormat("##.##").format(Double.parseDouble(selVehicle.getFuel())) + "Ltr";
                tvFuelTrackValue.setText(fuelLtr);
            } else {
                linearFuelTrack.setVisibility(View.GONE);
            }

            // An empty speed leaves the previous text and needle in place, so the panel can show
            // the speed from an earlier step.
            if (!selVehicle.getSpeed().equalsIgnoreCase("")){
                String speed = new DecimalFormat("##.##").format(Double.parseDouble(selVehicle.getSpeed())) + "km/h";
                tvSpeedTrackValue.setText(speed);
                pointerSpeedometer.speedTo(Float.parseFloat(selVehicle.getSpeed()));
            }

            // Reformats the GPS time from the 24-hour day-first pattern into a 12-hour pattern
            // with the month name.
            tvVehicleStatusTime.setText(Utility.parseDate(selVehicle.getGpsTime(), "dd-MM-yyyy HH:mm:ss", "hh:mm a dd MMMM yyyy"));
            tvVehicleAddress.setText(selVehicle.getAddress());
            // "0", "", or the text "null" hide the AC icon. Any other value is parsed as an int,
            // and a non-numeric value throws. The caller's catch then skips the marker move and
            // the index advance for that step.
            if ((selVehicle.getAcStatus().equals("0")) || (selVehicle.getAcStatus().equals("")) || (selVehicle.getAcStatus().equals("null"))) {
                        imgVehicleAcStatus.setVisibility(View.GONE);
                    } else {
                        if (imgVehicleAcStatus.getVisibility() == View.GONE) {
                            imgVehicleAcStatus.setVisibility(View.VISIBLE);
                        }
                        cardViewstatusac.setVisibility(View.VISIBLE);
                        imgVehicleAcStatus.setImageResource(Utility.getVehicleAcIcon(selVehicle.getAcStatus()));
                        AcStatus = Integer.parseInt(selVehicle.getAcStatus());
                        // Only 1 and 2 change the label; 0, 3 and any other value leave the
                        // previous text and colour.
                        switch (AcStatus) {
                            case 0:
                                break;
                            case 1:
                                txtAcStatus.setText("ON");
                                txtAcStatus.setTextColor(Color.parseColor("#13AD03"));
                                break;
                            case 2:
                                txtAcStatus.setText("OFF");
                                txtAcStatus.setTextColor(Color.parseColor("#FF0000"));
                                break;
                            case 3:

                                break;
                        }
                    }
        }
    }

    /**
     * Needs arguments holding a "dateRange" LinkedList with at least two entries, each a date and
     * a time separated by whitespace. An entry with no space makes arrFromDate[1] or arrToDate[1]
     * throw, and onCreateView has no catch for it.
     */
    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");

        // the range holds the end first, then the start, each as "date time"
        String fromDate = dateRange.get(1);
        String[] arrFromDate = fromDate.split("\\s+");
        startDate = arrFromDate[0];
        startTime = arrFromDate[1];

        String toDate = dateRange.get(0);
        String[] arrToDate = toDate.split("\\s+");
        endDate = arrToDate[0];
        endTime = arrToDate[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);
        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
        devicename = selectDeviceName;
    }

    /**
     * Position 0 is a placeholder Vehicle that carries only the "select device" alias, so list
     * index i sits at spinner position i + 1. ArrayAdapter shows each Vehicle through its
     * toString().
     */
    private void bindSpinnerBusiness() {
        ArrayAdapter<Vehicle> adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);
        Vehicle v = new Vehicle();
        v.setDeviceAlias(getString(R.string.selectdevice));
        adapter.add(v);
        adapter.addAll(allVehList);
        spinnerBisDevice.setAdapter(adapter);

        // Preselects a device only when selVehicle is already set. The ids are compared with
        // equals, so selVehicle's id must not be null.
        if (selVehicle != null) {
            for (int i = 0; i < allVehList.size(); i++) {
                if (selVehicle.getBusinessDeviceId().equals(allVehList.get(i).getBusinessDeviceId())) {
                    spinnerBisDevice.setSelection(i + 1);
                    break;
                }
            }
        }
        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, including the callback the spinner delivers for its first selection,
                // does nothing. Any real device replaces selVehicle and fetches its history for
                // the same date range.
                if (position != 0) {
                    selVehicle = (Vehicle) parent.getItemAtPosition(position);
                    selectDeviceId = selVehicle.getBusinessDeviceId();
                    loadHistoryReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stops playback and the live poll before fetching, so that no pending runnable reads the
     * lists that the new AsyncGetHistory replaces. currentPt starts at 1 because each forward step
     * reads currentPt − 1 as the start of its segment. Without a connection or a date range,
     * nothing is fetched and the old route stays on the map.
     */
    private void loadHistoryReport() {
        stopTimerTask();
        isPaused = true;
        handlerUpdatePosition.removeCallbacks(updatePosition);
        // removeCallbacksAndMessages(null) clears every pending post on this handler, which
        // already covers the other two removals.
        handlerUpdatePosition.removeCallbacksAndMessages(null);
        handlerUpdatePosition.removeMessages(0);
        currentPt = 1;
        if (dateRange != null && Utility.isInternetAvailable(mActivity)) {
            new AsyncGetHistory().execute(startDate, startTime, endDate, endTime);
        }
    }

    /**
     * May run before or after the history arrives. This path draws the route only when the data
     * came first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);

        toggleMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The map type changes only when Play services are available. Otherwise the toggle
                // changes state but the map keeps its type.
                if (Utility.isAvailablePlayService(getActivity())) {
                    if (isChecked) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

        // listPoint must still be empty, because updateMapPin appends to it. Without this check, a
        // route already drawn from onPostExecute would be added a second time.
        if (listObservation != null && listObservation.size() > 0 && listPoint != null && listPoint.isEmpty()) {
            try {
                updateMapPin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            offerPlayIfRouteDrawn();
        }
    }

    /**
     * Called after both drawing paths. While no route is drawn it does nothing, so if
     * onPostExecute runs before the map is ready, onMapReady shows the Play button later.
     */
    private void offerPlayIfRouteDrawn() {
        if (listPoint != null && listPoint.size() != 0 && listPoint.size() > 0) {
            btn_replay_route.setVisibility(View.GONE);
            btn_play_route.setVisibility(View.VISIBLE);
            btn_stop_route.setVisibility(View.GONE);
            isStarted = true;

        }
    }

    /**
     * Clears the map, then appends every observation's location to listPoint, which must be empty
     * on entry. It draws the route polyline and stoppage flags, fits the camera, sets the AC
     * indicator from the last observation, and adds the start marker and info-window adapter.
     * ImageTypes must be set first, because a switch on a null String throws.
     */
    public void updateMapPin() {
        googleMap.clear();
        // clear() has removed the head marker, so the reference is dropped and addHeadTest makes a
        // new one at the first step.
        headMarker = null;
        markers.clear();
        List<LatLng> listCurrent = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < listObservation.size(); i++) {
            vehicle = listObservation.get(i);
            builder.include(vehicle.getDeviceLocation());
            listPoint.add(vehicle.getDeviceLocation());
            listCurrent.add(vehicle.getDeviceLocation());
            // Only observations with a non-empty stoppage time get a flag marker.
            if (vehicle.getStopPageTime() != null && !vehicle.getStopPageTime().isEmpty()) {
                setStoppageFlag(vehicle);
            }
        }

        PolylineOptions options = new PolylineOptions();
        options.color(Color.BLUE);
        options.width(5);
        options.addAll(listCurrent);

        polyline = googleMap.addPolyline(options);
        if (listCurrent.size() > 0) {
            LatLngBounds bounds = builder.build();
            // Fits all route points with 70 px of padding. moveCamera jumps straight there, with
            // no animation.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 70);
            googleMap.moveCamera(cu);
        }
        // With no observations, only an empty polyline is added. There is no start marker or
        // adapter, and listPoint stays empty, so playback stays blocked.
        if (listCurrent.size() == 0) {
            return;
        }

        // vehicle still holds the last observation from the loop, so the indicator shows the AC
        // state at the end of the window.
        if ((vehicle.getAcStatus().equals("0")) || (vehicle.getAcStatus().equals("")) || (vehicle.getAcStatus().equals("null"))) {
            imgVehicleAcStatus.setVisibility(View.GONE);
        } else {
            if (imgVehicleAcStatus.getVisibility() == View.GONE) {
                imgVehicleAcStatus.setVisibility(View.VISIBLE);
            }
            cardViewstatusac.setVisibility(View.VISIBLE);
            imgVehicleAcStatus.setImageResource(Utility.getVehicleAcIcon(vehicle.getAcStatus()));

            AcStatus = Integer.parseInt(vehicle.getAcStatus());
            switch (AcStatus) {
                case 0:
                    break;
                case 1:
                    txtAcStatus.setText("ON");
                    txtAcStatus.setTextColor(Color.parseColor("#13AD03"));
                    break;
                case 2:
                    txtAcStatus.setText("OFF");
                    txtAcStatus.setTextColor(Color.parseColor("#FF0000"));
                    break;
                case 3:

                    break;
            }
        }

        // The start marker is built from the first observation. Its snippet carries that
        // observation as JSON for the info window.
        vehicle = listObservation.get(0);
        switch (ImageTypes) {
            case "person":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_man_pin_marker_red));
                break;
            case "car":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_car_red));
                break;
            case "bike":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptorBike(R.drawable.ic_red_markers_bike));
                break;
            case "truck":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_truck_red));
                break;
            case "bus":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptorBus(R.drawable.ic_marker_bus_red));
                break;
            case "ambulance":
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_ambulance_red));
                break;
            default:
                trackerLocation = new MarkerOptions()
                        .position(listPoint.get(0))
                        .title(vehicle.getDeviceAlias())
                        .snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_car_red));
                break;
        }
        googleMap.addMarker(trackerLocation);

        // The adapter applies to every marker on the map. Stoppage flags and the head marker have
        // no snippet, so Gson returns null for them, getInfoContents returns null, and the map
        // falls back to its default window, which shows the title.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {

                View rowView = mActivity.getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);

                int deviceWidth = Utility.getDeviceWidth(mActivity);
                int deviceHeight = Utility.getDeviceHeight(mActivity);
                // The width is the shorter screen side divided by 1.2. On a 1080×2340 screen, for
                // example, that is 1080 / 1.2 = 900 px.
                int infoWindowWidth = deviceWidth > deviceHeight ? deviceHeight : deviceWidth;
                rowView.setLayoutParams(new ViewGroup.LayoutParams((int) (infoWindowWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView txtName = (TextView) rowView.findViewById(R.id.txt_device_name);
                TextView txtGpsTime = (TextView) rowView.findViewById(R.id.txt_gps_time);
                TextView txtIgnition = (TextView) rowView.findViewById(R.id.txt_ignition_status);
                TextView txtBattery = (TextView) rowView.findViewById(R.id.txt_battery);
                TextView txtSpeed = (TextView) rowView.findViewById(R.id.txt_speed);
                TextView txtAddress = (TextView) rowView.findViewById(R.id.txt_address);
                TextView txtStoppage = (TextView) rowView.findViewById(R.id.txt_stoppage_time);
                View txtFuel = rowView.findViewById(R.id.txt_fuel);
                txtFuel.setVisibility(View.GONE);
                Vehicle vehicle = new Gson().fromJson(marker.getSnippet(), Vehicle.class);
                if (vehicle == null) {
                    return null;
                }

                if (vehicle != null) {
                    txtName.setText(vehicle.getDeviceAlias());
                    txtGpsTime.setText(getString(R.string.txt_gps_time) + ": " + vehicle.getGpsTime());

                    if (vehicle.getIgnitionStatus().equalsIgnoreCase(null)) {
                        txtIgnition.setText(getString(R.string.txt_ignition) + ": " + vehicle.getIgnitionStatus());
                    } else {
                        txtIgnition.setVisibility(View.GONE);
                    }

                    if (vehicle.getBattery().length() > 0) {
                        txtBattery.setText(getString(R.string.txt_battery) + ": " + vehicle.getBattery());
                    } else {
                        txtBattery.setVisibility(View.GONE);
                    }

                    // The speed keeps at most two decimals, so "45.678" is shown as "45.68 km/h".
                    if (vehicle.getSpeed().length() > 0) {
                        double dSpeed = Double.parseDouble(vehicle.getSpeed());
                        DecimalFormat df = new DecimalFormat("#.##");
                        String fSpeed = df.format(dSpeed);
                        txtSpeed.setText(getString(R.string.txt_speed) + ": " + fSpeed + " km/h");
                    } else {
                        txtSpeed.setVisibility(View.GONE);
                    }

                    txtAddress.setText(getString(R.string.txt_address) + ": " + vehicle.getAddress());

                    if (vehicle.getStopPageTime().length() > 0) {
                        txtStoppage.setText(getString(R.string.txt_stoppage) + ": " + vehicle.getStopPageTime());
                    } else {
                        txtStoppage.setVisibility(View.GONE);
                    }

                    // Re-registered each time a window is built. Tapping the window only hides it.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            marker.hideInfoWindow();
                        }
                    });
                }
                return rowView;
            }
        });
    }

    /**
     * The flag's title is the stoppage time, and that is what the default info window shows for
     * it.
     */
    private void setStoppageFlag(Vehicle vehicle) {
        MarkerOptions options = new MarkerOptions()
                .position(vehicle.getDeviceLocation())
                .title(vehicle.getStopPageTime())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_flag));
        googleMap.addMarker(options);
    }

    /**
     * The constructor runs on the caller's thread and replaces listObservation and listPoint with
     * new empty lists. The old route's data is therefore dropped when the task is created, not
     * when its results arrive. A non-cancellable dialog covers the fetch.
     */
    public class AsyncGetHistory extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;

        public AsyncGetHistory() {
            dialog = new CustomProgressDialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
            listObservation = new ArrayList<>();
            listPoint = new ArrayList<>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        /**
         * The params arrive in the order loadHistoryReport passes them. Any exception becomes
         * null, and onPostExecute then reports that no data was found.
         */
        @Override
        public Object doInBackground(Object... params) {
            try {
                return AddonTrackApi.getObservationByTime(selectDeviceId, params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString());
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Runs on the UI thread. It parses the response, builds one Vehicle per observation, draws
         * the route if the map is ready, and always ends by dismissing the dialog and offering
         * Play.
         */
        @Override
        public void onPostExecute(Object response) {
            super.onPostExecute(response);
            try {
                Log.e("Response--->", String.valueOf(response));
                if (response != null) {
                    JSONObject object = new JSONObject(response.toString());
                    // Read before the status check, so a response without "vehicle_image" throws.
                    // That lands in the catch and shows the retry message.
                    ImageTypes = object.getString("vehicle_image");
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = new JSONArray(object.getString("observation_list"));
                        System.out.println("CT ----> " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = new JSONObject(jsonArray.getString(i));
                            Vehicle vehicle = new Vehicle();
                            vehicle.setBusinessDeviceId(selectDeviceId);
                            vehicle.setDeviceLocation(Utility.getLocationFromPoint(obj.getString("gps_location")));
                            vehicle.setAddress(obj.getString("address"));
                            // org.json's getString turns a JSON null into the text "null", so that
                            // text is what this code compares against.
                            if (!obj.getString("gps_time").equalsIgnoreCase("null")) {
                                vehicle.setGpsTime(obj.getString("gps_time"));
                            }
                            if(object.has("vehicle_image") && !object.getString("vehicle_image").equalsIgnoreCase("null")) {
                                vehicle.setVehicle_image(object.getString("vehicle_image"));
                            }
                            vehicle.setAngle(obj.getString("angle"));
                            vehicle.setBattery(obj.getString("battery"));
                            vehicle.setSpeed(obj.getString("speed"));
                            vehicle.setAcStatus(obj.getString("ac"));

                            // Observations with alert type "stoppage" get alert 0 and keep their
                            // stoppage time, which later places a flag. All others get alert 1.
                            if (obj.has("alert_type") && obj.get("alert_type").equals("stoppage")) {
                                vehicle.setAlert(0);
                                vehicle.setStopPageTime(obj.getString("stoppage_time"));
                            } else {
                                vehicle.setAlert(1);
                            }

                            listObservation.add(vehicle);
                        }
                        // If the map is not ready yet, onMapReady draws this data when it arrives.
                        if (googleMap != null) {
                            updateMapPin();
                        }
                    } else {
                        Utility.showMessage(mActivity, false, object.getString("message"));
                    }
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_no_data_found));
                }
            } catch (Exception ex) {
                // Any parse error, such as a missing key, shows the generic retry message.
                // Observations parsed before the error stay in listObservation but are not drawn
                // by this call.
                Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
            }
            dialog.dismiss();

            offerPlayIfRouteDrawn();
        }
    }

    /**
     * Live view: clears the whole map, including any route, and shows one marker for selVehicle
     * with its ignition icon. The camera moves to it at zoom 16. The method then schedules the
     * next poll 10 s later, which makes the polling loop.
     */
    public void updateMapPinCurrent() {
        Toast.makeText(mActivity, "Updating Location", Toast.LENGTH_SHORT).show();
        LatLng mLatLng = selVehicle.getDeviceLocation();
        MarkerOptions markOption = new MarkerOptions()
                .position(mLatLng)
                .title(selVehicle.getDeviceAlias())
                .snippet(new Gson().toJson(selVehicle))
                .icon(Utility.getMarkerIconFromDrawable(ContextCompat.getDrawable(getContext(), selVehicle.getIgnitionIcon())));

        Location previousLocation = new Location("Previous Location");

        previousLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
        previousLocation.setLongitude(googleMap.getCameraPosition().target.longitude);

        Location currentLocation = new Location("Current Location");
        currentLocation.setLatitude(selVehicle.getDeviceLocation().latitude);
        currentLocation.setLongitude(selVehicle.getDeviceLocation().longitude);

        // The bearing is recomputed the first time (while it is 0) or when the vehicle is more
        // than 1 m from the current camera target. Smaller moves keep the last heading, so GPS
        // jitter does not spin the camera.
        if (lastBearing == 0f || previousLocation.distanceTo(currentLocation) > 1) {
            lastBearing = previousLocation.bearingTo(currentLocation);
        }

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(mLatLng)
                .bearing(lastBearing)
                .zoom(16)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        // The camera animation starts before clear(). The old markers vanish at once while the
        // camera is still moving toward the new marker.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.clear();
        googleMap.addMarker(markOption);

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(final Marker marker) {

                View rowView = mActivity.getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);

                int deviceWidth = Utility.getDeviceWidth(mActivity);
                int deviceHeight = Utility.getDeviceHeight(mActivity);
                int infoWindowWidth = deviceWidth > deviceHeight ? deviceHeight : deviceWidth;
                rowView.setLayoutParams(new ViewGroup.LayoutParams((int) (infoWindowWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView txtName = (TextView) rowView.findViewById(R.id.txt_device_name);
                TextView txtGpsTime = (TextView) rowView.findViewById(R.id.txt_gps_time);
                TextView txtIgnition = (TextView) rowView.findViewById(R.id.txt_ignition_status);
                TextView txtBattery = (TextView) rowView.findViewById(R.id.txt_battery);
                TextView txtSpeed = (TextView) rowView.findViewById(R.id.txt_speed);
                TextView txtAddress = (TextView) rowView.findViewById(R.id.txt_address);

                // This marker always has a snippet, but a stoppage flag or other marker without
                // one would give null here.
                Vehicle vehicle = new Gson().fromJson(marker.getSnippet(), Vehicle.class);

                txtName.setText(vehicle.getDeviceAlias());
                txtGpsTime.setText(String.format("%s: %s", getString(R.string.txt_gps_time), vehicle.getGpsTime()));
                txtIgnition.setText(String.format("%s: %s", getString(R.string.txt_ignition), vehicle.getIgnitionStatus()));

                if (vehicle.getBattery().length() > 0) {
                    txtBattery.setText(String.format("%s: %s", getString(R.string.txt_battery), vehicle.getBattery()));
                } else {
                    txtBattery.setVisibility(View.GONE);
                }

                // The speed is shown only when the ignition is "On", the value
                // AsyncGetObservationById writes when ignition_status is "true".
                if (vehicle.getSpeed().length() > 0 && vehicle.getIgnitionStatus().equals("On")) {
                    double dSpeed = Double.parseDouble(vehicle.getSpeed());
                    DecimalFormat df = new DecimalFormat("#.##");
                    String fSpeed = df.format(dSpeed);
                    txtSpeed.setText(String.format("%s: %s km/h", getString(R.string.txt_speed), fSpeed));
                } else {
                    txtSpeed.setVisibility(View.GONE);
                }

                txtAddress.setText(String.format("%s: %s", getString(R.string.txt_address), vehicle.getAddress()));

                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.hideInfoWindow();
                    }
                });
                return rowView;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
        // This is the only place a poll is scheduled again, so a failed or unsuccessful poll ends
        // the loop.
        handlerUpdatePosition.postDelayed(updatePosition, 10000L);
    }


    /**
     * One playback tick. It draws a segment and, unless paused, schedules itself again after
     * PLAY_SPEED, so a slider change takes effect from the next tick. Once past the last
     * observation it swaps the controls to Replay and stops.
     */
    Runnable runtt = new Runnable() {
        @Override
        public void run() {
            // Checked once per tick. When currentPt reaches the list size, the Replay controls are
            // shown instead of drawing.
            if (currentPt < listObservation.size()) {
                drawNextStep();
                if (!isPaused) {
                    handler.postDelayed(this, PLAY_SPEED);
                }
            } else {
                btn_play_route.setVisibility(View.GONE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.VISIBLE);
                stopTimerTask();
            }
        }
    };

    /**
     * The delay in ms between playback ticks and also the length of each marker animation, so the
     * marker reaches each point about when the next tick fires.
     */
    private long PLAY_SPEED = 2000;
    /**
     * Index of the observation the next forward step moves to; the segment runs from currentPt − 1
     * to currentPt. loadHistoryReport sets it to 1 before any playback can start.
     */
    int currentPt = 0;
    Boolean isStarted = false;

    /**
     * handler must be non-null. The first tick is posted with no delay, so the first segment
     * starts at once.
     */
    private void startTimerTask() {
        handler.post(runtt);
    }

    /**
     * Removes pending ticks only. A marker animation already running uses its own Handler inside
     * animateMarker, so it still finishes its glide.
     */
    private void stopTimerTask() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(runtt);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves the marker from currentPt - 1 back to the point before it, then moves the index back
     * by one, so repeated taps walk the marker backwards. At the first point, get(-1) throws and the
     * catch ignores the tap.
     */
    private void historyPreviousStep() {
        try {
            if (listObservation == null) {
                return;
            }
            // Only a value past the list size shows the Replay controls. A value equal to the size
            // still steps back, for example from the end of playback.
            if (currentPt > listObservation.size()) {
                btn_play_route.setVisibility(View.GONE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.VISIBLE);
                return;
            }
            LatLng[] latlng = new LatLng[2];
            // The segment runs from currentPt − 1 back to currentPt − 2. For example, with
            // currentPt = 5 the marker moves from observation 4 to observation 3, and currentPt
            // becomes 4.
            Vehicle vehicleEarlier = listObservation.get(currentPt - 1);
            double startLatitude = vehicleEarlier.getDeviceLocation().latitude;
            double startLongitude = vehicleEarlier.getDeviceLocation().longitude;
            latlng[0] = new LatLng(startLatitude, startLongitude);

            Vehicle vehicle = listObservation.get(currentPt - 2);
            double endLatitude = vehicle.getDeviceLocation().latitude;
            double endLongitude = vehicle.getDeviceLocation().longitude;
            latlng[1] = new LatLng(endLatitude, endLongitude);

            setVehicleDetails(vehicle);
            addHeadTest(latlng[0], latlng[1]);
            currentPt--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same step as a playback tick but without the pause check, so it works while stopped. With
     * currentPt = 1 it moves from observation 0 to observation 1, and currentPt becomes 2.
     */
    private void historyNextStep() {
        try {
            if (listObservation == null) {
                return;
            }
            // Past the last observation nothing is drawn; only the Replay controls are shown.
            if (currentPt >= listObservation.size()) {
                btn_play_route.setVisibility(View.GONE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.VISIBLE);
                return;
            }
            LatLng[] latlng = new LatLng[2];
            Vehicle vehicleEarlier = listObservation.get(currentPt - 1);
            double startLatitude = vehicleEarlier.getDeviceLocation().latitude;
            double startLongitude = vehicleEarlier.getDeviceLocation().longitude;
            latlng[0] = new LatLng(startLatitude, startLongitude);

            Vehicle vehicle = listObservation.get(currentPt);
            double endLatitude = vehicle.getDeviceLocation().latitude;
            double endLongitude = vehicle.getDeviceLocation().longitude;
            latlng[1] = new LatLng(endLatitude, endLongitude);

            setVehicleDetails(vehicle);
            addHeadTest(latlng[0], latlng[1]);
            currentPt++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body of each playback tick. A pause that arrives between ticks is caught here, and the
     * pending tick is removed.
     */
    private void drawNextStep() {
        try {
            if (isPaused) {
                stopTimerTask();
                return;
            }
            if (listObservation == null) {
                return;
            }
            if (currentPt >= listObservation.size()) {
                btn_play_route.setVisibility(View.GONE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.VISIBLE);
                return;
            }
            LatLng[] latlng = new LatLng[2];
            Vehicle vehicleEarlier = listObservation.get(currentPt - 1);
            double startLatitude = vehicleEarlier.getDeviceLocation().latitude;
            double startLongitude = vehicleEarlier.getDeviceLocation().longitude;
            latlng[0] = new LatLng(startLatitude, startLongitude);

            Vehicle vehicle = listObservation.get(currentPt);
            double endLatitude = vehicle.getDeviceLocation().latitude;
            double endLongitude = vehicle.getDeviceLocation().longitude;
            latlng[1] = new LatLng(endLatitude, endLongitude);

            setVehicleDetails(vehicle);
            addHeadTest(latlng[0], latlng[1]);
            // Advanced only after the draw succeeds. A failed step leaves the index where it was,
            // and the next tick tries the same step again.
            currentPt++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the single head marker to end and turns the camera to the direction of travel, keeping
     * the current zoom. The marker is created once per route drawn (updateMapPin drops it), at the
     * first start point, with the green icon for ImageTypes.
     */
    private void addHeadTest(LatLng start, LatLng end) {
        // SphericalUtil gives the heading in degrees clockwise from north, in the range −180 to
        // 180.
        double heading = SphericalUtil.computeHeading(start, end);
        if (headMarker == null) {
            switch (ImageTypes) {
                case "person":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_man_pin_marker_green);
                    break;
                case "car":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_car_green);
                    break;
                case "bike":
                    bdHeadArrow = getBitmapDescriptorBike(R.drawable.ic_bike_green_marker);
                    break;
                case "truck":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_truck_green);
                    break;
                case "bus":
                    bdHeadArrow = getBitmapDescriptorBus(R.drawable.ic_marker_bus_green);
                    break;
                case "ambulance":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_ambulance_green);
                    break;
                default:
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_car_green);
                    break;
            }
            // Placed at the segment start, so the first animation glides from there to the end
            // point.
            headMarker = googleMap.addMarker(new MarkerOptions().position(start).icon(bdHeadArrow));
        }

        // Create the end location.
        Location endLocation = new Location("end");
        endLocation.setLatitude(end.latitude);
        endLocation.setLongitude(end.longitude);
        // The camera centres on the target point and rotates to the heading, so the direction of
        // travel points up while the user's zoom is kept.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(end.latitude, end.longitude))
                .bearing((float) heading)
                .zoom(googleMap.getCameraPosition().zoom)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // hideMarker is false, so the head marker ends each glide visible.
        animateMarker(headMarker, endLocation, false);
    }

    /**
     * Renders the drawable into a 20×30 dp ARGB bitmap, because the map's marker icons take
     * bitmaps. The bus and bike variants below differ only in size, at 15×40 dp and 22×40 dp.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        Drawable vectorDrawable = getContext().getDrawable(id);
        int h = ((int) Utils.convertDpToPixel(30));
        int w = ((int) Utils.convertDpToPixel(20));
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    private BitmapDescriptor getBitmapDescriptorBus(int id) {
        Drawable vectorDrawable = getContext().getDrawable(id);
        int h = ((int) Utils.convertDpToPixel(40));
        int w = ((int) Utils.convertDpToPixel(15));
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    private BitmapDescriptor getBitmapDescriptorBike(int id) {
        Drawable vectorDrawable = getContext().getDrawable(id);
        int h = ((int) Utils.convertDpToPixel(40));
        int w = ((int) Utils.convertDpToPixel(22));
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Fetches the device's latest observation and merges it into selVehicle, which must already be
     * set by a spinner choice. Fields that arrive as the text "null" keep their old values. On
     * success it calls updateMapPinCurrent, which schedules the next poll.
     */
    public class AsyncGetObservationById extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;
        boolean isDisplay;

        public AsyncGetObservationById(boolean isDisplay) {
            this.isDisplay = isDisplay;
            dialog = new CustomProgressDialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only when isDisplay is set. updatePosition passes false, so the
            // periodic polls run silently.
            try {
                if (isDisplay) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                return AddonTrackApi.getObservationById(selectDeviceId);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object response) {
            super.onPostExecute(response);
            try {
                if (response != null) {
                    JSONObject obj = new JSONObject(response.toString());
                    if (obj.getString("status").equalsIgnoreCase("success")) {
                        selVehicle.setDeviceLocation(Utility.getLocationFromPoint(obj.getString("gps_location")));
                        selVehicle.setBusinessDeviceId(obj.getString("business_device_id"));
                        if(!obj.getString("device_alias").equalsIgnoreCase("null")) {
                            selVehicle.setDeviceAlias(obj.getString("device_alias"));
                        }
                        if (!obj.getString("gps_time").equalsIgnoreCase("null")) {
                            selVehicle.setGpsTime(obj.getString("gps_time"));
                        }
                        if (!obj.getString("tracking_type").equalsIgnoreCase("null")) {
                            selVehicle.setTrackingType(obj.getString("tracking_type"));
                        }
                        if (!obj.getString("ignition_status").equalsIgnoreCase("null")) {
                            // "true" becomes "On" and any other value becomes "Off". The info
                            // window and the speed check in updateMapPinCurrent compare against
                            // these labels.
                            selVehicle.setIgnitionStatus(obj.getString("ignition_status").equalsIgnoreCase("true") ? "On" : "Off");
                            // The pin depends on the tracking type and the ignition, so the
                            // tracking type is stored first.
                            selVehicle.setIgnitionIcon(Utility.getVehiclePin(selVehicle.getTrackingType(), selVehicle.getIgnitionStatus()));
                        }
                        if (!obj.getString("battery").equalsIgnoreCase("null"))
                            selVehicle.setBattery(obj.getString("battery") + "%");
                        if (!obj.getString("speed").equalsIgnoreCase("null"))
                            selVehicle.setSpeed(obj.getString("speed"));
                        if (!obj.getString("address").equalsIgnoreCase("null"))
                            selVehicle.setAddress(obj.getString("address"));
                        updateMapPinCurrent();
                    } else {
                        Utility.showMessage(mActivity, false, obj.getString("Message"));
                    }
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
                }
            } catch (Exception ex) {
                Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
            }
            try {
                // Dismissed only if this task showed the dialog in the first place.
                if (isDisplay && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops the live-position polling and route playback while the fragment is not visible.
     */
    @Override
    public void onPause() {
        // isPaused and the button states are left unchanged, so onResume can tell whether playback
        // was running.
        super.onPause();
        stopTimerTask();
        handlerUpdatePosition.removeCallbacks(updatePosition);
        handlerUpdatePosition.removeCallbacksAndMessages(null);
        handlerUpdatePosition.removeMessages(0);
    }

    /**
     * Restarts playback only when it was running before the pause, meaning a handler exists,
     * playback is not paused, and the stop button is visible. The live poll is not restarted here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handler != null && !isPaused && btn_stop_route.getVisibility() == View.VISIBLE) {
            startTimerTask();
        }
    }

    /**
     * Moving Marker on same direction
     *
     * @param marker    marker which should be move
     * @param finalPosi To which location marker should move
     */
    public void animateMarker(final Marker marker, final Location finalPosi, final boolean hideMarker) {
        // A Handler of its own drives the animation frames, so stopTimerTask does not cancel a
        // glide in progress.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final double startRotation = marker.getRotation();
        // PLAY_SPEED is read once, at the start of the glide. A slider change affects the next
        // glide, not this one.
        final long duration = PLAY_SPEED;
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear fraction of the duration. With duration 2000 and 1000 ms elapsed, t is
                // 0.5 and the marker sits halfway between its start and the target.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // Latitude and longitude are blended straight, not along a great circle, which for
                // short steps between observations stays close to the true path.
                double lng = t * finalPosi.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * finalPosi.getLatitude() + (1 - t) * startLatLng.latitude;
                // The rotation is blended from the marker's current rotation toward the bearing
                // stored in the target Location.
                float rotation = (float) (t * finalPosi.getBearing() + (1 - t)
                        * startRotation);
                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(rotation);
                // Posts a frame about every 16 ms, close to 60 frames per second, until the
                // fraction reaches 1.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }
}
