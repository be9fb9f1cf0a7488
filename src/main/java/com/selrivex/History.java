/*
 * Shows a tracked vehicle's past route on a Google map and replays it step by step. The user picks
 * a device and a start and end date and time, which are prefilled to the last six hours;
 * AsyncGetHistory fetches the observations, and updateMapPin draws them as a blue polyline with
 * stop flags and a start marker while filling listObservation and listPoint. Playback then walks
 * the shared index currentPt through that list: runtt posts itself on handler every PLAY_SPEED ms,
 * and each step (drawNextStep, historyNextStep or historyPreviousStep) updates the info panel and
 * glides a single head marker between two points while the camera follows. A separate loop of
 * updatePosition, AsyncGetObservationById and updateMapPinCurrent redraws the device's current
 * position every 10 seconds, and is cancelled by onStop, onBackPressed and the Get Route button.
 * All drawing uses googleMap, which is set only once onMapReady has run.
 */
package com.selrivex;

import android.content.Context;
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import com.github.mikephil.charting.utils.Utils;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;
import com.selrivex.widget.ThumbTextSeekBar;
import com.selrivex.widget.speedView.PointerSpeedometer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the map back through
 * onMapReady; until that callback runs, googleMap is null.
 */
public class History extends Header implements OnMapReadyCallback {

    /**
     * Route points in observation order, appended by updateMapPin after AsyncGetHistory has
     * replaced the list; the step and play buttons treat null or empty as no route drawn yet.
     */
    List<LatLng> listPoint;
    Context context;
    EditText edt_history_start_date, edt_history_start_time, edt_history_end_date, edt_history_end_time;
    GoogleMap googleMap;
    LatLng latlng;
    TextView btn_get_route, btn_stop_route, btn_replay_route, btn_play_route;
    /**
     * Observations of the last fetched route; currentPt indexes into it, and each forward step
     * reads entries currentPt - 1 and currentPt.
     */
    ArrayList<Vehicle> listObservation;
    MarkerOptions trackerLocation;
    Polyline polyline;
    LinearLayout l_layout_date;
    /**
     * Camera bearing of the live view, kept between updates so that a tiny move does not swing the
     * camera; 0 means it has not been set yet.
     */
    float lastBearing = 0;
    /**
     * Scratch holder reused by updateMapPin; after its loop it holds the last observation, whose
     * AC status and data go to the start marker.
     */
    Vehicle vehicle = new Vehicle();
    /**
     * Playback handler; it stays null until Play or Replay creates one, which is why stopTimerTask
     * checks for null before cancelling.
     */
    private Handler handler;
    private Spinner spinnerBisDevice;
    /**
     * When true, the playback loop stops at its next tick: drawNextStep cancels pending runs and
     * draws nothing.
     */
    private boolean isPaused;
    private PointerSpeedometer pointerSpeedometer;
    private LinearLayout linearFuelTrack;
    private AppCompatTextView tvSpeedTrackValue;
    private AppCompatTextView tvFuelTrackValue;
    private AppCompatTextView tvVehicleAddress;
    private AppCompatTextView tvVehicleStatusTime;
    /**
     * Icon of the moving head marker, chosen from ImageTypes when addHeadTest first creates that
     * marker.
     */
    private BitmapDescriptor bdHeadArrow;
    SlidingUpPanelLayout mLayout;
    int AcStatus;
    /**
     * Vehicle kind taken from the history response's vehicle_image field; it selects the icons in
     * updateMapPin and addHeadTest, and unknown values fall back to the car icons.
     */
    public String ImageTypes;
    CardView cardViewstatusac;
    AppCompatTextView txtAcStatus;
    private ToggleButton toggleMapType;
    public ArrayList<Vehicle> allVehList;
    /**
     * Device whose history is shown; set from the intent or the spinner, and its fields are
     * overwritten in place by AsyncGetObservationById.
     */
    Vehicle selVehicle;
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Drives only the live position loop; playback runs on handler instead, so either loop can be
     * cancelled without touching the other.
     */
    Handler handlerUpdatePosition = new Handler();
    ImageView imgVehicleAcStatus;
    AppCompatImageButton imgBtnPreviousHistory, imgBtnNextHistory;
    /**
     * The single moving marker of playback; null means addHeadTest must create it at the start of
     * the next segment.
     */
    private Marker headMarker = null;
    ImageView img_arrow;
    private ThumbTextSeekBar thumbTextSeekBar;
    /**
     * Milliseconds between playback steps and also the length of each glide in animateMarker, so
     * one glide ends as the next begins; the seek bar rewrites it.
     */
    private long PLAY_SPEED = 2000;

    /**
     * One tick of the live loop: fetches the current observation without a dialog; its success
     * path ends in updateMapPinCurrent, which posts this runnable again 10 seconds later.
     */
    Runnable updatePosition = new Runnable() {

        @Override
        public void run() {
            new AsyncGetObservationById(false).execute();

        }
    };

    /**
     * Builds the screen: reads the stored vehicle list and an optional preselected device from the
     * intent, binds views and listeners, fills the spinner and the default time range, then
     * requests the map asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        context = this;
        allVehList = AppPref.getAllVehicleList();
        // A device is preselected only when the intent carries both its alias and its business id;
        // the id is later matched against the list in bindSpinnerBusiness.
        if (getIntent().hasExtra("device_alias") && getIntent().hasExtra("business_device_id")) {
            selVehicle = new Vehicle();
            selVehicle.setDeviceAlias(getIntent().getStringExtra("device_alias"));
            selVehicle.setBusinessDeviceId(getIntent().getStringExtra("business_device_id"));
        }
        // Without a stored vehicle list there is nothing to pick from, so the screen closes before
        // any view is bound; the return keeps the rest of onCreate from running.
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        // The title shows the preselected alias; the spinner listener sets it again on later
        // picks.
        if (selVehicle != null)
            setHeader(R.layout.history, getString(R.string.menu_history) + " (" + selVehicle.getDeviceAlias() + ")", false);
        else setHeader(R.layout.history, getString(R.string.menu_history), false);


        l_layout_date = (LinearLayout) findViewById(R.id.dateTimeLayout);
        edt_history_start_date = (EditText) findViewById(R.id.edt_history_start_date);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        img_arrow = findViewById(R.id.arrowImg);
        linearFuelTrack = findViewById(R.id.linearFuelTrack);
        tvSpeedTrackValue = findViewById(R.id.tvSpeedTrackValue);
        tvFuelTrackValue = findViewById(R.id.tvFuelTrackValue);
        tvVehicleAddress = findViewById(R.id.tvVehicleAddress);
        tvVehicleStatusTime = findViewById(R.id.tvVehicleStatusTime);
        pointerSpeedometer = findViewById(R.id.pointerSpeedometer);
        toggleMapType = findViewById(R.id.toggleMapType);
        cardViewstatusac=findViewById(R.id.cardviewacstatus);
        imgVehicleAcStatus=findViewById(R.id.imgVehicleAcStatus);
        txtAcStatus=findViewById(R.id.txtAcStatus);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The arrow follows the state being left: leaving EXPANDED shows the arrow icon,
                // leaving COLLAPSED shows arrow_up, and other transitions leave the icon as it is.
                if (previousState.equals(PanelState.EXPANDED)) {
                    img_arrow.setImageResource(R.drawable.arrow);
                }
                if (previousState.equals(PanelState.COLLAPSED)) {
                    img_arrow.setImageResource(R.drawable.arrow_up);
                }
            }

        });

        imgBtnPreviousHistory = (AppCompatImageButton) findViewById(R.id.imgBtnPrevious);
        imgBtnPreviousHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual stepping first halts playback and shows Play, so the timer cannot advance
                // currentPt while the user steps by hand.
                if (listPoint != null && listPoint.size() > 0) {
                    btn_stop_route.setVisibility(View.GONE);
                    btn_play_route.setVisibility(View.VISIBLE);
                    stopTimerTask();
                    historyPreviousStep();
                } else {
                    Utility.showMessage(History.this, false, getString(R.string.Pleasedrawyourroutefirst));
                }
            }
        });

        imgBtnNextHistory = (AppCompatImageButton) findViewById(R.id.imgBtnNext);
        imgBtnNextHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as Previous; stepping shares currentPt with playback, so a later Play
                // resumes from the point reached by hand.
                if (listPoint != null && listPoint.size() > 0) {
                    btn_stop_route.setVisibility(View.GONE);
                    btn_play_route.setVisibility(View.VISIBLE);
                    stopTimerTask();
                    historyNextStep();
                } else {
                    Utility.showMessage(History.this, false, getString(R.string.Pleasedrawyourroutefirst));
                }
            }
        });


        // TYPE_NULL keeps the soft keyboard away; the value comes only from the picker that opens
        // when the field gains focus.
        edt_history_start_date.setInputType(InputType.TYPE_NULL);
        edt_history_start_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {

                    Calendar now = Calendar.getInstance();
                    // The picker opens at today's date; onDateSet writes the formatted text and
                    // drops focus, so focusing the field again reopens the picker.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            edt_history_start_date.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                            edt_history_start_date.clearFocus();
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    // Dates after today cannot be picked; the time fields have no such limit.
                    datePickerDialog.setMaxDate(Calendar.getInstance());

                    datePickerDialog.show(getFragmentManager(), getString(R.string.selectstartdate));
                }
            }
        });
        edt_history_start_time = (EditText) findViewById(R.id.edt_history_start_time);
        edt_history_start_time.setInputType(InputType.TYPE_NULL);
        edt_history_start_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    Calendar now = Calendar.getInstance();
                    // A 24-hour picker seeded with the current time; clearing focus after a pick
                    // lets the next tap open it again.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                            edt_history_start_time.setText(Utility.parseTime(hourOfDay, minute, second));
                            edt_history_start_time.clearFocus();
                        }
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                    tpd.show(getFragmentManager(), getString(R.string.selectstarttime));
                }
            }
        });

        edt_history_end_date = (EditText) findViewById(R.id.edt_history_end_date);

        edt_history_end_date.setInputType(InputType.TYPE_NULL);
        edt_history_end_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    Calendar now = Calendar.getInstance();
                    // Same scheme as the start date: picker at today, text written through
                    // Utility.parseDate, then focus cleared so a later tap reopens it.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            edt_history_end_date.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                            edt_history_end_date.clearFocus();
                        }
                    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                    datePickerDialog.setMaxDate(Calendar.getInstance());

                    datePickerDialog.show(getFragmentManager(), getString(R.string.selectenddate));
                }
            }
        });
        edt_history_end_time = (EditText) findViewById(R.id.edt_history_end_time);
        edt_history_end_time.setInputType(InputType.TYPE_NULL);
        edt_history_end_time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus)

                {
                    Calendar now = Calendar.getInstance();
                    // Same scheme as the start time, writing the end time through
                    // Utility.parseTime.
                    TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                            edt_history_end_time.setText(Utility.parseTime(hourOfDay, minute, second));
                            edt_history_end_time.clearFocus();
                        }
                    }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
                    tpd.show(getFragmentManager(), getString(R.string.selectenddate));
                }
            }
        });


        btn_get_route = (TextView) findViewById(R.id.btn_get_route);
        btn_get_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets all playback state before fetching: stops the timer, removes the head
                // marker so a new one is made at the new route's start, pauses, and cancels any
                // pending live update.
                stopTimerTask();
                if (headMarker != null) {
                    headMarker.remove();
                    headMarker = null;
                }
                isPaused = true;
                handlerUpdatePosition.removeCallbacks(updatePosition);
                handlerUpdatePosition.removeCallbacksAndMessages(null);
                handlerUpdatePosition.removeMessages(0);
                // currentPt starts at 1 because each forward step draws from point currentPt - 1
                // to currentPt, so the first segment runs from point 0 to point 1.
                currentPt = 1;
                // Fields are checked in the order start date, end date, start time, end time, and
                // only the first empty one is reported.
                if (edt_history_start_date.length() == 0) {
                    Utility.showMessage(History.this, false, getString(R.string.msg_enter_start_date));
                } else if (edt_history_end_date.length() == 0) {
                    Utility.showMessage(History.this, false, getString(R.string.msg_enter_end_date));
                } else if (edt_history_start_time.length() == 0) {
                    Utility.showMessage(History.this, false, getString(R.string.msg_enter_start_time));
                } else if (edt_history_end_time.length() == 0) {
                    Utility.showMessage(History.this, false, getString(R.string.msg_enter_end_time));
                } else {
                    if (Utility.isInternetAvailable(context)) {
                        // Position 0 is the Select Device placeholder added in
                        // bindSpinnerBusiness, so it counts as no device chosen.
                        if (spinnerBisDevice.getSelectedItemPosition() == 0) {
                            Utility.showMessage(History.this, false, getString(R.string.msg_select_device));
                        } else {
                            // The four texts go in as start date, start time, end date, end time,
                            // the order in which doInBackground passes them to the API.
                            new AsyncGetHistory().execute(edt_history_start_date.getText().toString(), edt_history_start_time.getText().toString(),
                                    edt_history_end_date.getText().toString(), edt_history_end_time.getText().toString());
                            // Collapses the panel so the map is in view while the route loads.
                            mLayout.setPanelState(PanelState.COLLAPSED);
                        }
                    } else {
                        Utility.showNoInternetAvailable(History.this);
                    }
                }
            }
        });

        btn_play_route = (TextView) findViewById(R.id.btn_play_route);
        btn_play_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listPoint != null && listPoint.size() > 0) {
                    isPaused = false;
                    btn_stop_route.setVisibility(View.VISIBLE);
                    btn_play_route.setVisibility(View.GONE);
                    // A fresh Handler is made on each Play; startTimerTask posts runtt at once, so
                    // the first segment is drawn without waiting PLAY_SPEED.
                    handler = new Handler();
                    startTimerTask();
                    isStarted = true;

                } else {
                    Utility.showMessage(History.this, false, getString(R.string.Pleasedrawyourroutefirst));
                }
            }
        });

        btn_stop_route = (TextView) findViewById(R.id.btn_stop_route);
        btn_stop_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_stop_route.setVisibility(View.GONE);
                btn_play_route.setVisibility(View.VISIBLE);
                Location locationA = new Location("starting point");
                int pt = Math.min(currentPt, listPoint.size() - 1);
                if (pt != 0) {
                    locationA.setLatitude(listPoint.get(pt - 1).latitude);
                    locationA.setLongitude(listPoint.get(pt - 1).longitude);
                } else {
                    locationA.setLatitude(listPoint.get(pt).latitude);
                    locationA.setLongitude(listPoint.get(pt).longitude);
                }
                Location locationB = new Location("ending point");
                locationB.setLatitude(listPoint.get(pt).latitude);
                locationB.setLongitude(listPoint.get(pt).longitude);


                // The button toggles: while running it pauses and cancels pending ticks, while
                // paused it clears the flag and restarts the loop from the current currentPt.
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

        btn_replay_route = (TextView) findViewById(R.id.btn_replay_route);
        btn_replay_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removing the head marker makes addHeadTest place a new one at point 0, so the
                // replay starts there instead of gliding back from the route's end.
                if (headMarker != null) {
                    headMarker.remove();
                    headMarker = null;
                }
                btn_stop_route.setVisibility(View.VISIBLE);
                btn_replay_route.setVisibility(View.GONE);
                // Back to the first segment, 0 to 1; listObservation is kept, so no new fetch is
                // needed.
                currentPt = 1;
                isPaused = false;
                handler = new Handler();
                startTimerTask();
            }
        });

        spinnerBisDevice = (Spinner) findViewById(R.id.spinnerBisDevice);
        // A one-item placeholder adapter, replaced right away by bindSpinnerBusiness.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Device"});
        spinnerBisDevice.setAdapter(adapter);
        bindSpinnerBusiness();
        // Prefills the range so Get Route can run without opening any picker.
        setDateAndTime();
        // The map arrives later through onMapReady; everything that draws on googleMap assumes
        // that has already happened.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_screen);
        mapFragment.getMapAsync(this);
        thumbTextSeekBar = (ThumbTextSeekBar) findViewById(R.id.thumbTextSeekBar);
        // Set before the listener is attached, so this does not change PLAY_SPEED; playback keeps
        // 2000 ms until the user moves the bar.
        thumbTextSeekBar.setProgress(7);
        thumbTextSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean b) {
                thumbTextSeekBar.setThumbText("" + seek.getProgress());
                // The delay is (max - progress) * 150 ms; with a max of 20, progress 7 gives 13 *
                // 150 = 1950 ms and progress 19 gives 150 ms. At progress equal to max the
                // previous value is kept, so the delay never drops to 0, which animateMarker
                // divides by.
                if (progress != seek.getMax()) {
                    // Higher progress gives a shorter delay between playback steps
                    PLAY_SPEED = ((seek.getMax() - progress)) * 150;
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
    }

    /**
     * Lists a placeholder vehicle followed by every stored vehicle, so list index i sits at
     * spinner position i + 1, and preselects the intent's device by matching business id.
     */
    private void bindSpinnerBusiness() {
        ArrayAdapter<Vehicle> adapter = new ArrayAdapter<Vehicle>(context, android.R.layout.simple_spinner_dropdown_item);
        Vehicle selVeh = new Vehicle();
        selVeh.setDeviceAlias("Select Device");
        adapter.add(selVeh);
        adapter.addAll(allVehList);
        spinnerBisDevice.setAdapter(adapter);
        if (selVehicle != null) {
            // Stops at the first match; with no match the placeholder stays selected and Get Route
            // will ask for a device.
            for (int i = 0; i < allVehList.size(); i++) {
                if (selVehicle.getBusinessDeviceId().equals(allVehList.get(i).getBusinessDeviceId())) {
                    spinnerBisDevice.setSelection(i + 1);
                    break;
                }
            }
        }
        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // A real pick replaces selVehicle, retitles the toolbar and runs the Get Route
                // click handler, so choosing a device fetches its route for the range already in
                // the fields.
                if (pos != 0) {
                    selVehicle = (Vehicle) adapterView.getItemAtPosition(pos);
                    toolbar.setTitle(getString(R.string.menu_history) + " (" + selVehicle.getDeviceAlias() + ")");
                    btn_get_route.performClick();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Sets end to now and start to six hours earlier, writing each as date and time text.
     */
    private void setDateAndTime() {
        Calendar now = Calendar.getInstance();
        int p1 = now.get(Calendar.YEAR);
        int p2 = now.get(Calendar.MONTH);
        int p3 = now.get(Calendar.DAY_OF_MONTH);
        int p4 = now.get(Calendar.HOUR_OF_DAY);
        int p5 = now.get(Calendar.MINUTE);
        int p6 = now.get(Calendar.SECOND);
        edt_history_end_date.setText(Utility.parseDate(p1, p2, p3));
        edt_history_end_date.clearFocus();
        edt_history_end_time.setText(Utility.parseTime(p4, p5, p6));
        edt_history_end_time.clearFocus();

        // Calendar.add carries over into the date, so at 03:00 the start becomes 21:00 of the
        // previous day and the start date field differs from the end date field.
        now.add(Calendar.HOUR_OF_DAY, -6);
        p1 = now.get(Calendar.YEAR);
        p2 = now.get(Calendar.MONTH);
        p3 = now.get(Calendar.DAY_OF_MONTH);
        p4 = now.get(Calendar.HOUR_OF_DAY);
        p5 = now.get(Calendar.MINUTE);
        p6 = now.get(Calendar.SECOND);
        edt_history_start_date.setText(Utility.parseDate(p1, p2, p3));
        edt_history_start_date.clearFocus();
        edt_history_start_time.setText(Utility.parseTime(p4, p5, p6));
        edt_history_start_time.clearFocus();
    }


    /**
     * Stores the map for all later drawing and wires the map-type toggle, which switches between
     * hybrid and normal only when Utility.isAvailablePlayService returns true.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        toggleMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Utility.isAvailablePlayService(History.this)) {
                    if (b)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    else
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

            }
        });

    }


    /**
     * Draws a fetched route: clears the map, adds each observation to the bounds, listPoint and
     * the polyline, flags stoppages, fits the camera, shows the AC state of the last observation,
     * and places a start marker whose snippet carries that observation as JSON for the info
     * window.
     */
    public void updateMapPin() {

        // googleMap.clear removes the old polyline, flags, start marker and head marker from the
        // map; Get Route has already set headMarker to null, so addHeadTest builds a new one.
        googleMap.clear();
        markers.clear();
        List<LatLng> latlongPolylineList = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < listObservation.size(); i++) {
            vehicle = listObservation.get(i);
            builder.include(vehicle.getDeviceLocation());
            // listPoint is a fresh list from the AsyncGetHistory constructor, so appending here
            // yields exactly this route's points.
            listPoint.add(vehicle.getDeviceLocation());
            latlongPolylineList.add(vehicle.getDeviceLocation());
            // Only observations with a non-empty stoppage time, which onPostExecute sets for
            // alert_type stoppage, get a stop flag.
            if (vehicle.getStopPageTime() != null && !vehicle.getStopPageTime().isEmpty()) {
                setStoppageFlag(vehicle);
            }
        }
        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.color(Color.BLUE);
        rectOptions.width(5f);
        rectOptions.addAll(latlongPolylineList);
        this.polyline = googleMap.addPolyline(rectOptions);
        // LatLngBounds.Builder.build throws when no point was included, so the camera is fitted
        // only for a non-empty route; 70 is the padding in pixels.
        if (latlongPolylineList.size() > 0) {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 70);
            googleMap.moveCamera(cu);
        }

        // vehicle now holds the last observation. AC 0, empty or the text null hides the icon;
        // otherwise the value is parsed as an int, 1 shows ON in green, 2 shows OFF in red, and
        // any other number keeps the previous text.
        if (vehicle.getAcStatus().equals("0") || vehicle.getAcStatus().equals("")||vehicle.getAcStatus().equals("null")) {
            imgVehicleAcStatus.setVisibility(View.GONE);
        } else {

            if(imgVehicleAcStatus.getVisibility()==View.GONE)
            {
                imgVehicleAcStatus.setVisibility(View.VISIBLE);
            }

            cardViewstatusac.setVisibility(View.VISIBLE);
            imgVehicleAcStatus.setImageResource(Utility.getVehicleAcIcon(vehicle.getAcStatus()));
            AcStatus = Integer.parseInt(vehicle.getAcStatus());

            switch (AcStatus) {
                case 1:
                    txtAcStatus.setText("ON");
                    txtAcStatus.setTextColor(getResources().getColor(R.color.color_green));
                    break;
                case 2:
                    txtAcStatus.setText("OFF");
                    txtAcStatus.setTextColor(getResources().getColor(R.color.colorred));
                    break;
            }

        }

        // The start marker sits at the first point but carries the last observation's title and
        // data. Unknown kinds fall back to the red car icon; bus and bike use their own bitmap
        // sizes.
        switch (ImageTypes) {
            case "car":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_car_red));
                break;
            case "bus":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptorBus(R.drawable.ic_marker_bus_red));
                break;
            case "person":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_man_pin_marker_red));
                break;
            case "bike":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptorBike(R.drawable.ic_red_markers_bike));
                break;
            case "truck":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_truck_red));
                break;
            case "ambulance":
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_ambulance_green));
                break;
            default:
                trackerLocation = new MarkerOptions().position(listPoint.get(0)).title(vehicle.getDeviceAlias()).snippet(new Gson().toJson(vehicle))
                        .icon(getBitmapDescriptor(R.drawable.ic_marker_car_red));
        }

        googleMap.addMarker(trackerLocation);
        // Returning null from getInfoWindow keeps the default frame and asks getInfoContents for
        // the body.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                View form = getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);
                int dWidth = Utility.getDeviceWidth(History.this);
                int dHeight = Utility.getDeviceHeight(History.this);
                ViewGroup.LayoutParams params = null;
                // Popup width is the shorter screen side divided by 1.2; on a 1080 by 2340 px
                // screen that is 1080 / 1.2 = 900 px.
                params = new ViewGroup.LayoutParams((int) ((dWidth > dHeight ? dHeight : dWidth) / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
                form.setLayoutParams(params);
                TextView txt_device_name = (TextView) form.findViewById(R.id.txt_device_name);
                TextView txt_gps_time = (TextView) form.findViewById(R.id.txt_gps_time);
                TextView txt_ignition_status = (TextView) form.findViewById(R.id.txt_ignition_status);
                TextView txt_battery = (TextView) form.findViewById(R.id.txt_battery);
                TextView txt_speed = (TextView) form.findViewById(R.id.txt_speed);
                TextView txt_address = (TextView) form.findViewById(R.id.txt_address);
                TextView txt_stoppage_time = (TextView) form.findViewById(R.id.txt_stoppage_time);
                TextView txt_fuel = (TextView) form.findViewById(R.id.txt_fuel);
                txt_fuel.setVisibility(View.GONE);
                Gson gson = new Gson();
                // The snippet JSON is turned back into a Vehicle; stop flags carry no snippet, so
                // the result is null and returning null lets the map show its default content with
                // the flag's title.
                Vehicle vehicle = gson.fromJson(marker.getSnippet(), Vehicle.class);
                if (vehicle == null) return null;
                if (vehicle != null) {

                    txt_device_name.setText(vehicle.getDeviceAlias());
                    txt_gps_time.setText(getString(R.string.txt_gps_time) + ": " + vehicle.getGpsTime());

                    if (vehicle.getIgnitionStatus().equalsIgnoreCase(null)) {
                        txt_ignition_status.setText(getString(R.string.txt_ignition) + ": " + vehicle.getIgnitionStatus());
                    } else {
                        txt_ignition_status.setVisibility(View.GONE);
                    }
                    // Battery, speed and stoppage lines are each hidden when their value is empty.
                    if (vehicle.getBattery().length() > 0) {
                        txt_battery.setText(getString(R.string.txt_battery) + ": " + vehicle.getBattery());
                    } else {
                        txt_battery.setVisibility(View.GONE);
                    }
                    if (vehicle.getSpeed().length() > 0) {
                        // The #.## pattern keeps at most two decimals, so a speed of 42.456 shows
                        // as 42.46 km/h.
                        Double speedIs = Double.parseDouble(vehicle.getSpeed());
                        DecimalFormat df = new DecimalFormat("#.##");
                        String speedis = df.format(speedIs);

                        txt_speed.setText(getString(R.string.txt_speed) + ": " + speedis + " km/h");
                    } else {
                        txt_speed.setVisibility(View.GONE);
                    }

                    txt_address.setText(getString(R.string.txt_address) + ": " + vehicle.getAddress());
                    if (vehicle.getStopPageTime().length() > 0) {
                        txt_stoppage_time.setText(getString(R.string.txt_stoppage) + ": " + vehicle.getStopPageTime());
                    } else {
                        txt_stoppage_time.setVisibility(View.GONE);
                    }
                    // Tapping the popup closes it.
                    googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            marker.hideInfoWindow();
                        }
                    });
                }
                return form;
            }

        });

    }


    /**
     * Adds a flag marker at a stoppage point, titled with the stoppage time; with no snippet, the
     * info window adapter falls back to the default popup.
     */
    private void setStoppageFlag(Vehicle vehicle) {
        MarkerOptions stopMarker = new MarkerOptions()
                .position(vehicle.getDeviceLocation())
                .title(vehicle.getStopPageTime())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_flag));
        googleMap.addMarker(stopMarker);
    }


    /**
     * Fills the sliding panel for the point being reached: fuel, when the device shows fuel and a
     * value exists, speed on both the text and the speedometer, GPS time, address and AC state.
     * Null input leaves the panel unchanged.
     */
    private void setVehicleDetails(Vehicle vehicleDetails) {
        if (vehicleDetails != null) {
            if (vehicleDetails.is_display_ful()) {
                if (!vehicleDetails.getFuel().equalsIgnoreCase("")) {
                    linearFuelTrack.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("##.##");
                    // The ##.## pattern turns 7.126 into 7.13 and 12.5 into 12.5, followed
                    // directly by Ltr with no space.
                    String fuelValue = df.format(Double.parseDouble(vehicleDetails.getFuel())) + "Ltr";
                    tvFuelTrackValue.setText(fuelValue);
                } else {
                    linearFuelTrack.setVisibility(View.GONE);
                }
            } else {
                linearFuelTrack.setVisibility(View.GONE);
            }
            if (!vehicleDetails.getSpeed().equalsIgnoreCase("")) {
                DecimalFormat df = new DecimalFormat("##.##");
                String speedValue = df.format(Double.parseDouble(vehicleDetails.getSpeed())) + "km/h";
                tvSpeedTrackValue.setText(speedValue);
                // The speedometer gets the raw value rather than the rounded text; an empty speed
                // leaves both showing the previous point's value.
                pointerSpeedometer.speedTo(Float.parseFloat(vehicleDetails.getSpeed()));

            }
            // Reformats the GPS time from day-month-year 24-hour text into a 12-hour time followed
            // by the day, full month name and year.
            tvVehicleStatusTime.setText(Utility.parseDate(vehicleDetails.getGpsTime(), "dd-MM-yyyy HH:mm:ss", "hh:mm a dd MMMM yyyy"));
            tvVehicleAddress.setText(vehicleDetails.getAddress());

            // Same AC rule as in updateMapPin, applied to the point being reached: 0, empty or
            // null hides the icon, 1 is ON, 2 is OFF.
            if (vehicleDetails.getAcStatus().equals("0") || vehicleDetails.getAcStatus().equals("")||vehicleDetails.getAcStatus().equals("null")) {
                imgVehicleAcStatus.setVisibility(View.GONE);
            } else {

                if(imgVehicleAcStatus.getVisibility()==View.GONE)
                {
                    imgVehicleAcStatus.setVisibility(View.VISIBLE);
                }
                cardViewstatusac.setVisibility(View.VISIBLE);
                imgVehicleAcStatus.setImageResource(Utility.getVehicleAcIcon(vehicleDetails.getAcStatus()));
                AcStatus = Integer.parseInt(vehicleDetails.getAcStatus());

                switch (AcStatus) {
                    case 1:
                        txtAcStatus.setText("ON");
                        txtAcStatus.setTextColor(getResources().getColor(R.color.color_green));
                        break;
                    case 2:
                        txtAcStatus.setText("OFF");
                        txtAcStatus.setTextColor(getResources().getColor(R.color.colorred));
                        break;


                }

            }
        }


    }


    /**
     * Redraws the live position of selVehicle: turns the camera from its current target toward the
     * new location at zoom 17, replaces all map objects with one marker using the ignition icon,
     * and schedules the next update in 10 seconds.
     */
    public void updateMapPinCurrent() {

        Toast.makeText(History.this, "Updating Location", Toast.LENGTH_SHORT).show();

        latlng = selVehicle.getDeviceLocation();

        MarkerOptions trackerLocation = new MarkerOptions().position(latlng).title(selVehicle.getDeviceAlias()).snippet(new Gson().toJson(selVehicle))
                .icon(BitmapDescriptorFactory.fromResource(selVehicle.getIgnitionIcon()));
        Location locationA = new Location("Previous Location");
        locationA.setLatitude(googleMap.getCameraPosition().target.latitude);
        locationA.setLongitude(googleMap.getCameraPosition().target.longitude);

        Location locationB = new Location("Current Location");
        locationB.setLatitude(selVehicle.getDeviceLocation().latitude);
        locationB.setLongitude(selVehicle.getDeviceLocation().longitude);

        // The bearing is recomputed while lastBearing is 0 or when the camera target is more than
        // 1 m from the vehicle; otherwise the old bearing is kept so a standing device does not
        // turn the camera.
        if (lastBearing == 0 || locationA.distanceTo(locationB) > 1) {
            lastBearing = locationA.bearingTo(locationB);
        }
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latlng)
                .bearing(lastBearing)
                .zoom(17)
                .build();
        // The camera animates while clear and addMarker run; the marker itself is placed directly
        // at the new point without a glide.
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.clear();
        googleMap.addMarker(trackerLocation);
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(final Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View form = getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);
                int dWidth = Utility.getDeviceWidth(History.this);
                int dHeight = Utility.getDeviceHeight(History.this);
                ViewGroup.LayoutParams params = null;
                params = new ViewGroup.LayoutParams((int) ((dWidth > dHeight ? dHeight : dWidth) / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
                form.setLayoutParams(params);
                TextView txt_device_name = (TextView) form.findViewById(R.id.txt_device_name);
                TextView txt_gps_time = (TextView) form.findViewById(R.id.txt_gps_time);
                TextView txt_ignition_status = (TextView) form.findViewById(R.id.txt_ignition_status);
                TextView txt_battery = (TextView) form.findViewById(R.id.txt_battery);
                TextView txt_speed = (TextView) form.findViewById(R.id.txt_speed);
                TextView txt_address = (TextView) form.findViewById(R.id.txt_address);
                Gson gson = new Gson();
                Vehicle vehicle = gson.fromJson(marker.getSnippet(), Vehicle.class);

                txt_device_name.setText(vehicle.getDeviceAlias());
                txt_gps_time.setText(getString(R.string.txt_gps_time) + ": " + vehicle.getGpsTime());
                txt_ignition_status.setText(getString(R.string.txt_ignition) + ": " + vehicle.getIgnitionStatus());

                // Tracking types 1 and 5 hide the ignition line; the speed line below is shown
                // only when ignition is On.
                if (vehicle.getTrackingType().equalsIgnoreCase("1") || vehicle.getTrackingType().equalsIgnoreCase("5")) {
                    txt_ignition_status.setVisibility(View.GONE);
                } else {
                    txt_ignition_status.setVisibility(View.VISIBLE);
                }
                if (vehicle.getBattery().length() > 0) {
                    txt_battery.setText(getString(R.string.txt_battery) + ": " + vehicle.getBattery());
                } else {
                    txt_battery.setVisibility(View.GONE);
                }
                if (vehicle.getSpeed().length() > 0 && vehicle.getIgnitionStatus().equals("On")) {
                    Double speedIs = Double.parseDouble(vehicle.getSpeed());
                    DecimalFormat df = new DecimalFormat("#.##");
                    String speedis = df.format(speedIs);
                    txt_speed.setText(getString(R.string.txt_speed) + ": " + speedis + " km/h");
                } else {
                    txt_speed.setVisibility(View.GONE);
                }


                txt_address.setText(getString(R.string.txt_address) + ": " + vehicle.getAddress());
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.hideInfoWindow();
                    }
                });

                return form;
            }

        });
        // Closes the live loop; this pending post is what onStop, onBackPressed and Get Route
        // remove.
        handlerUpdatePosition.postDelayed(updatePosition, 10000);

    }


    /**
     * Fetches observations of selVehicle between two date-times, turns each into a Vehicle, and
     * hands the list to updateMapPin.
     */
    public class AsyncGetHistory extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;

        public AsyncGetHistory() {
            dialog = new CustomProgressDialog(History.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            // The task is created on the UI thread, so replacing both lists here drops the old
            // route before the request starts; until the response arrives the step buttons report
            // that no route is drawn.
            listObservation = new ArrayList<Vehicle>();
            listPoint = new ArrayList<LatLng>();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            // Any failure during the call becomes null, which onPostExecute reports as no data
            // found.
            try {
                return AddonTrackApi.getObservationByTime(selVehicle.getBusinessDeviceId(), params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object s) {
            super.onPostExecute(s);

            JSONObject jsonObject;

            try {
                if (s != null) {
                    jsonObject = new JSONObject(s.toString());
                    // vehicle_image is read before the status check; a missing key throws and ends
                    // in the try-again message.
                    ImageTypes=jsonObject.getString("vehicle_image");
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        // observation_list is read as text and parsed again as an array; each item
                        // is likewise parsed from its string form.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("observation_list"));
                        System.out.println("CT ----> " + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = new JSONObject(jsonArray.getString(i));
                            Vehicle vehicle = new Vehicle();
                            // Alias and id are copied from selVehicle, since the items are read
                            // without them.
                            vehicle.setBusinessDeviceId(selVehicle.getBusinessDeviceId());
                            vehicle.setDeviceAlias(selVehicle.getDeviceAlias());
                            vehicle.setDeviceLocation(Utility.getLocationFromPoint(jsonObject.getString("gps_location")));
                            vehicle.setAddress(jsonObject.getString("address"));
                            // A gps_time of the text null leaves the Vehicle's time unset.
                            if (!jsonObject.getString("gps_time").equalsIgnoreCase("null")) {
                                vehicle.setGpsTime(jsonObject.getString("gps_time"));
                            }
                            vehicle.setAngle(jsonObject.getString("angle"));
                            vehicle.setBattery(jsonObject.getString("battery"));
                            vehicle.setSpeed(jsonObject.getString("speed"));
                            vehicle.setAcStatus(jsonObject.getString("ac"));
                            // Only alert_type stoppage marks a stop, with alert 0 and the stoppage
                            // time; every other point gets alert 1.
                            if (jsonObject.has("alert_type") && jsonObject.get("alert_type").equals("stoppage")) {
                                vehicle.setAlert(0);
                                vehicle.setStopPageTime(jsonObject.getString("stoppage_time"));
                            } else {
                                vehicle.setAlert(1);
                            }


                            listObservation.add(vehicle);
                        }
                        // Drawing waits until all items are parsed; an exception while parsing
                        // skips updateMapPin, so listPoint stays empty and Play reports that no
                        // route is drawn.
                        if (listObservation.size() > 0) {
                            updateMapPin();
                        } else {
                            // An empty list still clears the map so the previous route does not
                            // stay on screen.
                            googleMap.clear();
                            Utility.showMessage(History.this, false, getString(R.string.msg_no_data_found));
                        }
                    } else {
                        Utility.showMessage(History.this, false, jsonObject.getString("message"));
                    }
                } else {
                    Utility.showMessage(History.this, false, getString(R.string.msg_no_data_found));
                }
            } catch (Exception e) {
                Utility.showMessage(History.this, false, getString(R.string.msg_please_try_again));
            }
            // The dialog is dismissed on every path, after any message has been shown.
            dialog.dismiss();
            // Play is offered only once points exist; Replay and Stop stay hidden until playback
            // reaches them.
            if (listPoint != null && listPoint.size() > 0) {
                btn_replay_route.setVisibility(View.GONE);
                btn_play_route.setVisibility(View.VISIBLE);
                btn_stop_route.setVisibility(View.GONE);
                isStarted = true;
            }
        }
    }


    /**
     * Needs handler to be set, which Play, Replay and the paused branch of Stop rely on having
     * happened first.
     */
    private void startTimerTask() {
        //run first step
        handler.post(runtt);

    }

    /**
     * Cancels pending playback ticks; before the first Play handler is null and there is nothing
     * to cancel. A glide already running in animateMarker uses its own handler, so it still
     * finishes.
     */
    private void stopTimerTask() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(runtt);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Index of the point the next forward step reaches; a forward step needs 1 <= currentPt <
     * listObservation.size().
     */
    int currentPt = 0;
    Boolean isStarted = false;

    /**
     * Manual step back. It glides the head from point currentPt - 1 back to point currentPt - 2,
     * then moves the index back by one, so pressing it again shows the segment before.
     */
    private void historyPreviousStep() {
        try {
            if (listObservation == null) {
                return;
            }
            // Stepping back from the end brings back Play in place of Replay.
            if (currentPt >= listObservation.size()) {
                btn_play_route.setVisibility(View.VISIBLE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.GONE);
            }
            // Needs currentPt of at least 2: with currentPt 5 the head glides from point 4 to
            // point 3, the panel shows point 3, and currentPt becomes 4.
            if (currentPt < 2) {
                return;
            }

            LatLng start = null, end = null;
            Vehicle vehicleObject;
            vehicleObject = listObservation.get(currentPt - 1);
            start = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);

            vehicleObject = listObservation.get(currentPt - 2);
            end = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);
            setVehicleDetails(vehicleObject);
            addHeadTest(start, end);
            currentPt--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void historyNextStep() {
        try {
            if (listObservation == null) {
                return;
            }
            // At the end only Replay is shown and nothing is drawn.
            if (currentPt >= listObservation.size()) {
                btn_play_route.setVisibility(View.GONE);
                btn_stop_route.setVisibility(View.GONE);
                btn_replay_route.setVisibility(View.VISIBLE);
                return;
            }

            LatLng start = null, end = null;
            Vehicle vehicleObject;
            // With currentPt 1 the step goes from point 0 to point 1, shows point 1 in the panel
            // and sets currentPt to 2.
            vehicleObject = listObservation.get(currentPt - 1);
            start = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);

            vehicleObject = listObservation.get(currentPt);
            end = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);
            setVehicleDetails(vehicleObject);
            addHeadTest(start, end);
            currentPt++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Playback loop. Each run draws one segment and, unless paused, posts itself again after
     * PLAY_SPEED ms. That is the same length as animateMarker's glide, so one glide ends as the
     * next begins. When currentPt reaches the end of the list, the buttons switch to replay and
     * the loop is cancelled.
     */
    Runnable runtt = new Runnable() {
        @Override
        public void run() {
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
     * Same step as historyNextStep, but also cancels the timer when paused, so a tick that runs
     * after a pause draws nothing.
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

            LatLng start = null, end = null;
            Vehicle vehicleObject;
            vehicleObject = listObservation.get(currentPt - 1);
            start = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);

            vehicleObject = listObservation.get(currentPt);
            end = new LatLng(vehicleObject.getDeviceLocation().latitude, vehicleObject.getDeviceLocation().longitude);

            setVehicleDetails(vehicleObject);
            addHeadTest(start, end);
            currentPt++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Heading of the latest segment in degrees clockwise from north, in the range -180 to 180 as
     * SphericalUtil.computeHeading returns it; it becomes the chase camera's bearing.
     */
    double heading;

    /**
     * Moves playback one segment: creates the head marker at startP on first use, turns the camera
     * toward endP with the segment heading, tilt 50 and the current zoom, then glides the marker
     * to endP.
     */
    private void addHeadTest(LatLng startP, LatLng endP) {

        heading = SphericalUtil.computeHeading(startP, endP);
        // An existing marker is not moved to startP; the glide starts from wherever it is, which
        // matters when steps come faster than the glide.
        if (headMarker == null) {
            switch (ImageTypes) {
                case "car":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_car_green);
                    break;
                case "bus":
                    bdHeadArrow = getBitmapDescriptorBus(R.drawable.ic_marker_bus_green);
                    break;
                case "person":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_man_pin_marker_green);
                    break;
                case "bike":
                    bdHeadArrow = getBitmapDescriptorBike(R.drawable.ic_bike_green_marker);
                    break;
                case "truck":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_truck_green);
                    break;
                case "ambulance":
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_ambulance_red);
                    break;
                default:
                    bdHeadArrow = getBitmapDescriptor(R.drawable.ic_marker_car_green);
                    break;
            }

            // Anchored at the icon's centre so the icon sits over the point and turns about its
            // middle.
            headMarker = googleMap.addMarker(new MarkerOptions().position(startP).anchor(0.5f, 0.5f)
                    .icon(bdHeadArrow));
        }
        // Only the target position is set on this Location; it carries no bearing.
        Location locationA = new Location("end");
        locationA.setLatitude(endP.latitude);
        locationA.setLongitude(endP.longitude);
        CameraPosition chase = new CameraPosition.Builder()
                .target(new LatLng(endP.latitude, endP.longitude))
                .bearing((float) heading)
                .tilt(50)
                .zoom(googleMap.getCameraPosition().zoom)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(chase));
        animateMarker(headMarker, locationA, false);
    }

    /**
     * Rasterises a drawable resource into a 20 by 30 dp bitmap for a marker icon, stretching the
     * drawable to those bounds; at a density of 3 that is 60 by 90 px.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        Drawable vectorDrawable = context.getDrawable(id);
        int h = (int) Utils.convertDpToPixel(30f);
        int w = (int) Utils.convertDpToPixel(20f);

        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Same as getBitmapDescriptor with a 15 by 40 dp bitmap, the narrower shape used for bus
     * icons.
     */
    private BitmapDescriptor getBitmapDescriptorBus(int id) {
        Drawable vectorDrawable = context.getDrawable(id);
        int h = (int) Utils.convertDpToPixel(40f);
        int w = (int) Utils.convertDpToPixel(15f);

        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Same as getBitmapDescriptor with a 22 by 40 dp bitmap, used for bike icons.
     */
    private BitmapDescriptor getBitmapDescriptorBike(int id) {

        Drawable vectorDrawable = context.getDrawable(id);
        int h = (int) Utils.convertDpToPixel(40f);
        int w = (int) Utils.convertDpToPixel(22f);

        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Cancels the live-position loop when the screen stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handlerUpdatePosition.removeCallbacks(updatePosition);
        handlerUpdatePosition.removeCallbacksAndMessages(null);
        handlerUpdatePosition.removeMessages(0);
    }

    /**
     * Also reached from onCreate when no vehicle list exists; the field handler already exists
     * then, so the removals below still run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handlerUpdatePosition.removeCallbacks(updatePosition);
        handlerUpdatePosition.removeCallbacksAndMessages(null);
        handlerUpdatePosition.removeMessages(0);
    }


    /**
     * Glides the marker from its current position to location over PLAY_SPEED ms on its own
     * handler, redrawing about every 16 ms. Latitude and longitude are interpolated linearly: at
     * 500 ms of 2000, t is 0.25 and the marker is a quarter of the way. Rotation eases from its
     * current value toward location.getBearing(), which is 0 for a Location with no bearing set.
     */
    public void animateMarker(final Marker marker, final Location location, final boolean hideMarker) {


        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();


        final LatLng startLatLng = marker.getPosition();
        final double startRotation = marker.getRotation();
        // The duration is read once, so moving the seek bar affects only later glides.
        final long duration = PLAY_SPEED;

        final Interpolator interpolator = new LinearInterpolator();


        handler.post(new Runnable() {
            @Override
            public void run() {

                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                double lng = t * location.getLongitude() + (1 - t)
                        * startLatLng.longitude;
                double lat = t * location.getLatitude() + (1 - t)
                        * startLatLng.latitude;
                float rotation = (float) (t * location.getBearing() + (1 - t)
                        * startRotation);

                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(rotation);

                // Once t reaches 1 nothing is reposted; hideMarker then decides the final
                // visibility, and addHeadTest passes false.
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

    /**
     * Fetches the latest observation of selVehicle and merges it into that object; on success
     * updateMapPinCurrent redraws and schedules the next run. isDisplay decides whether a progress
     * dialog is shown, and the live loop passes false.
     */
    public class AsyncGetObservationById extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;
        boolean isDisplay = false;

        public AsyncGetObservationById(boolean isDisplay) {
            this.isDisplay = isDisplay;
            dialog = new CustomProgressDialog(History.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Any failure while showing the dialog is ignored so the fetch still runs.
            try {
                if (isDisplay)
                    dialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                // Any failure during the call becomes null, reported as the try-again message.
                return AddonTrackApi.getObservationById(selVehicle.getBusinessDeviceId());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Object s) {
            super.onPostExecute(s);

            JSONObject jsonObject;
            try {
                if (s != null) {
                    jsonObject = new JSONObject(s.toString());

                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                        // Location and id are always copied; the fields below are copied only when
                        // the server did not send the text null, so earlier values survive gaps.
                        selVehicle.setDeviceLocation(Utility.getLocationFromPoint(jsonObject.getString("gps_location")));
                        selVehicle.setBusinessDeviceId(jsonObject.getString("business_device_id"));

                        if (!jsonObject.getString("device_alias").equalsIgnoreCase("null")) {
                            selVehicle.setDeviceAlias(jsonObject.getString("device_alias"));
                        }
                        if (!jsonObject.getString("gps_time").equalsIgnoreCase("null")) {
                            selVehicle.setGpsTime(jsonObject.getString("gps_time"));
                        }
                        if (!jsonObject.getString("tracking_type").equalsIgnoreCase("null")) {
                            selVehicle.setTrackingType(jsonObject.getString("tracking_type"));
                        }

                        if (jsonObject.has("vehicle_image") && !jsonObject.getString("vehicle_image").equalsIgnoreCase("null")) {
                            selVehicle.setVehicle_image(jsonObject.getString("vehicle_image"));
                        }

                        if (!jsonObject.getString("ignition_status").equalsIgnoreCase("null")) {

                            // ignition_status true becomes On, any other text Off; the pin is
                            // computed after tracking type and image have been updated above,
                            // since both feed Utility.getVehiclePin.
                            selVehicle.setIgnitionStatus(jsonObject.getString("ignition_status").equalsIgnoreCase("true") ? "On" : "Off");
                            selVehicle.setIgnitionIcon(Utility.getVehiclePin(selVehicle.getTrackingType(), selVehicle.getVehicle_image(), selVehicle.getIgnitionStatus()));
                        }

                        if (!jsonObject.getString("battery").equalsIgnoreCase("null")) {
                            // A percent sign is appended here, so 80 is stored as 80%, and the
                            // popup shows it as stored.
                            selVehicle.setBattery(jsonObject.getString("battery") + "%");
                        }
                        if (!jsonObject.getString("speed").equalsIgnoreCase("null")) {
                            selVehicle.setSpeed(jsonObject.getString("speed"));
                        }
                        if (!jsonObject.getString("fuel").equalsIgnoreCase("null")) {
                            // fuel is read as a double, so a value of 12 is stored as 12.0.
                            selVehicle.setFuel(String.valueOf(jsonObject.getDouble("fuel")));
                        }

                        if (!jsonObject.getString("address").equalsIgnoreCase("null")) {
                            selVehicle.setAddress(jsonObject.getString("address"));
                        }

                        updateMapPinCurrent();

                    } else {
                        // This response's error text is read from the key Message.
                        Utility.showMessage(History.this, false, jsonObject.getString("Message"));
                    }
                } else {
                    Utility.showMessage(History.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (Exception e) {
                Utility.showMessage(History.this, false, getString(R.string.msg_please_try_again));
            }
            // The dialog is dismissed only when this task was asked to show it and it is still
            // showing.
            try {
                if (isDisplay)
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
            } catch (Exception e) {
            }
        }
    }
}
