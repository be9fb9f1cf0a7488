/*
 * Shows the signed-in business's tracked vehicles in three switchable views: a pie chart of device
 * statuses, a scrolling list with per-vehicle actions, and a clustered map. getDeviceByBusiness
 * fetches the device list and turns each device into a Vehicle. It fills the inherited allVehList,
 * tempallVehList and listVehicleLocations (grouped by tracking type), rebuilds the type tabs, and
 * then refreshes the adapter and the chart. listVehicles is the one list that the adapter, setData
 * and setUpClusterer all draw from; tab selection (setList) and search (filterList) narrow it.
 * While the screen is in the foreground, a Timer reloads in the background every two minutes and a
 * local notification broadcast triggers the same reload. Row actions toggle parking mode or engine
 * state through AsyncTasks, open detail screens, or build a share link from a chosen validity
 * window.
 */
package com.selrivex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.squareup.picasso.Picasso;
import com.selrivex.IntentFilter.IntentReceiver;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.api.DataResponseListenernew;
import com.selrivex.custom.CustomClusterRenderer;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.MyClusterItem;
import com.selrivex.model.Vehicle;
import com.selrivex.model.newmodel.GetDeviceByBusinessNew;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Config;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends Header implements OnMapReadyCallback, OnChartValueSelectedListener {
    /**
     * Vehicles keyed by tracking type string. A LinkedHashMap keeps keys in the order each type
     * first appears in the response, and that order becomes the order of the type tabs. It is
     * replaced by a fresh map on every successful load.
     */
    LinkedHashMap<String, ArrayList<Vehicle>> listVehicleLocations;
    /**
     * Set true by onUserInteraction and never reset here. Until the first touch or key press,
     * onTabSelected and onTabReselected skip adapter.setList, so tabs selected by code during the
     * first load do not re-filter the list.
     */
    boolean userIsInteracting = false;
    /**
     * Scratch holder that setUpClusterer overwrites with each located vehicle in turn; after a
     * rebuild it holds the last vehicle that had a location.
     */
    Vehicle vehicle = new Vehicle();
    public String VehicleName;
    public String MarkerIcons;
    GoogleMap googleMap;
    RecyclerView recycle_vehicles;
    AppCompatTextView txtVersion;
    VehicleMapAdapter adapter;
    /**
     * Base list that filterList searches. A load fills it with every vehicle; setList then
     * replaces its contents with a copy of the selected tab's vehicles, so search only looks
     * inside the current tab.
     */
    public ArrayList<Vehicle> tempallVehList = new ArrayList<>();
    /**
     * Vehicles currently shown by the adapter, counted by setData and pinned by setUpClusterer.
     * setList assigns it to allVehList itself or to one group list from listVehicleLocations, not
     * a copy, so changes to its contents act on that shared list.
     */
    ArrayList<Vehicle> listVehicles = new ArrayList<>();
    private ArrayList<Marker> markers = new ArrayList<>();
    boolean doReload = false;
    /**
     * Tag of the tab to select again after a reload. getDeviceByBusiness and AsyncSetParkingMode
     * both record it from the tab selected at that moment.
     */
    String defaultTab = "";
    /**
     * When true, setUpTab adds nothing and the load loop selects the tab tagged defaultTab instead
     * of rebuilding tabs. A successful load resets it to false.
     */
    boolean reselectTab = false;
    MarkerOptions trackerLocation;
    Handler mHandler = new Handler();
    private final int delay = 60000; // milliseconds
    private final int period = 120000; // milliseconds
    /**
     * A fresh Timer is made by each startTimer; a cancelled Timer cannot be scheduled again, so
     * the field is replaced rather than reused.
     */
    private Timer timer;
    private TimerTask timerTask;
    AppCompatTextView btn_list, btn_map, btn_chart;
    private View viewLineBottomOne, viewLineBottomTwo, viewLineBottomThree;

    RelativeLayout layout_map;
    TabLayout tabLayout;
    TabLayout tabs_vehicle_type;
    private PieChart mChart;
    private String searchvehicle = "";
    private String version;
    private String selectedBussinesDeviceId;
    private String selectedDeviceAlias;
    private ArrayList<String> dateRange;
    private String refreshedToken;
    private List<MyClusterItem> clusteringItem = new ArrayList<>();
    private ClusterManager<MyClusterItem> clusterManager;
    /**
     * Shared by every row. True means the bound vehicle's ignition is not "On", so the immobilizer
     * action sends engine_on. onBindViewHolder overwrites it for whichever row binds last, and the
     * click handler recomputes it from its own row before use.
     */
    private boolean isEngineOnAndIsEngineOff;
    Context context;
    /**
     * Switch of the most recent parking-mode request, kept so AsyncSetParkingMode can turn it back
     * when the server refuses the change.
     */
    Switch lastClickedSwitch;
    private ToggleButton toggleMapType;
    /**
     * Marker whose snippet JSON mVehiclFuelDataResponseListener extends with a fuel reading; it
     * must be set before that listener receives a response.
     */
    private Marker selectedMarker;
    private ToggleButton toggleMapView;
    /**
     * Read from the launching intent. When it equals "parking_notif", list rows whose business
     * device id matches parking_notif_business_device_id are expanded automatically on bind.
     */
    String intention;
    String parking_notif_business_device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and setHeader must run before any findViewById below, because the
        // dashboard layout is inflated into the parent layout by setHeader.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.dashboard, getString(R.string.app_name), true);
        imgVoiceWiseSearch.setVisibility(View.VISIBLE);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mChart = (PieChart) findViewById(R.id.pieChart);
        context = this;
        // Reads the current Firebase registration token at creation. The value is passed only to
        // AddGcmKey further down and can be null if no token has been issued yet.
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Preferences must be initialised before readExtras and before any AppPref read in this
        // method.
        AppPref.initPreference(context);
        readExtras();
        doReload = false;
        // The map arrives asynchronously in onMapReady. Until then googleMap is null and
        // updateMapPin does nothing.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_screen);
        mapFragment.getMapAsync(this);

        btn_list = (AppCompatTextView) findViewById(R.id.btn_list);
        btn_map = (AppCompatTextView) findViewById(R.id.btn_map);
        btn_chart = (AppCompatTextView) findViewById(R.id.btn_chart);

        layout_map = (RelativeLayout) findViewById(R.id.map_layout);
        viewLineBottomOne = (View) findViewById(R.id.viewLineBottomOne);
        viewLineBottomTwo = (View) findViewById(R.id.viewLineBottomTwo);
        viewLineBottomThree = (View) findViewById(R.id.viewLineBottomThree);


        // Percent values are enabled, but setData turns value drawing off, so slices show their
        // entry labels, which hold the raw counts, rather than percentages.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // The hole covers 58% of the radius and the translucent ring reaches 61%, leaving a 3%
        // white band around the centre text.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mChart.setOnChartValueSelectedListener(this);
        // The 2.5 s rise animation starts here, before any data exists. A later setData followed
        // by invalidate draws the loaded slices without replaying it.
        mChart.animateY(2500, Easing.EasingOption.EaseInOutQuad);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);


        // entry label styling
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(15f);

        // With PREF_PAYMENT_ACTIVE set, all three view buttons are disabled, so the screen stays
        // on the chart selected at the end of onCreate. onValueSelected also skips switching to
        // the list in that case.
        if (AppPref.getBoolean("PREF_PAYMENT_ACTIVE")) {
            btn_chart.setEnabled(false);
            btn_map.setEnabled(false);
            btn_list.setEnabled(false);
        } else {
            btn_chart.setEnabled(true);
            btn_map.setEnabled(true);
            btn_list.setEnabled(true);
        }
        // The chart button recounts only when a load has produced vehicles. setData itself counts
        // listVehicles, which is the current tab's possibly filtered list.
        btn_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewVisible = v.getId();
                setMenuSelectIcon(viewVisible);
                setViewVisibility(viewVisible);
                if (allVehList != null && allVehList.size() > 0)
                    setData();

            }
        });

        // The map button rebuilds every pin from listVehicles. It has no effect until onMapReady
        // has stored the map.
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewVisible = v.getId();
                setMenuSelectIcon(viewVisible);
                setViewVisibility(viewVisible);
                updateMapPin();
            }
        });

        // The list button only switches views, because the adapter is already bound to
        // listVehicles and is refreshed by setList and filterList.
        btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewVisible = v.getId();
                setMenuSelectIcon(viewVisible);
                setViewVisibility(viewVisible);
            }
        });

        //Vehicle Tabs
        tabs_vehicle_type = (TabLayout) findViewById(R.id.tabs_vehicle_type);
        // Tab tags are "-1" for the All tab and the tracking type string for each group, as set by
        // setUpTab. Each tab has a custom view containing txt_vehicle_count.
        tabs_vehicle_type.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Filtering through setList is skipped until the user has interacted. Selections
                // made by code during a load therefore leave listVehicles as the load set it.
                if (userIsInteracting) {
                    adapter.setList(tab.getTag().toString());
                }
                // Only the visible view is refreshed here. The hidden views refresh when their
                // button is pressed.
                if (layout_map.getVisibility() == View.VISIBLE) {
                    updateMapPin();
                }
                if (mChart.getVisibility() == View.VISIBLE) {
                    setData();
                }

                // The selected tab switches to its active colour and icon. The All tab draws its
                // icon to the left of the text with 10 px padding; type tabs draw it below the
                // count.
                String tabTag = tab.getTag().toString();
                TextView txtVehicleCount = (TextView) tab.getCustomView().findViewById(R.id.txt_vehicle_count);
                txtVehicleCount.setTextColor(ContextCompat.getColor(context, Utility.getTabCountColor(tabTag)));

                if (tabTag == "-1") {
                    txtVehicleCount.setCompoundDrawablesWithIntrinsicBounds(Utility.getVehicleCircleIcon(tabTag), 0, 0, 0);
                    txtVehicleCount.setCompoundDrawablePadding(10);
                } else {
                    txtVehicleCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Utility.getVehicleCircleIcon(tabTag));
                }


            }

            // The tab losing selection returns to its inactive colour and icon, with the same icon
            // placement rule as in onTabSelected.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                String tabTag = tab.getTag().toString();
                TextView txtVehicleCount1 = (TextView) tab.getCustomView().findViewById(R.id.txt_vehicle_count);
                txtVehicleCount1.setTextColor(ContextCompat.getColor(context, Utility.getTabCountInactiveColor(tabTag)));
                if (tabTag == "-1") {
                    txtVehicleCount1.setCompoundDrawablesWithIntrinsicBounds(Utility.getVehicleInactiveIcon(tabTag), 0, 0, 0);
                } else {
                    txtVehicleCount1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Utility.getVehicleInactiveIcon(tabTag));
                }
            }

            // Reselecting the current tab runs setList again. This rebuilds listVehicles from the
            // tab's group and drops any search filtering applied since.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (userIsInteracting) {
                    adapter.setList(tab.getTag().toString());
                }
            }
        });

        //Recycler view
        recycle_vehicles = (RecyclerView) findViewById(R.id.recycle_vehicles);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recycle_vehicles.setLayoutManager(manager);
        // One adapter instance lives for the whole activity. Every list change goes through its
        // setList or filterList followed by notifyDataSetChanged.
        adapter = new VehicleMapAdapter();
        recycle_vehicles.setAdapter(adapter);

        // Starts with an empty map so code that reads the groups before the first load finishes
        // finds no entries instead of null.
        listVehicleLocations = new LinkedHashMap<>();

        // The first load passes true, so a progress dialog appears while no tabs exist, and
        // success restarts the timer. Without connectivity only a message is shown; the timer
        // started in onResume still polls later.
        if (Utility.isInternetAvailable(context)) {
            getDeviceByBusiness(true);
        } else {
            Utility.showNoInternetAvailable(this);
        }

        // Registers the push token only when a user id is stored and the token has not been marked
        // as sent. For example, with PREF_USER_ID present and PREFS_FCM_TOKEN_UPDATED false,
        // AddGcmKey runs; once the server accepts the token, the flag stops further attempts.
        if (!(!AppPref.contains("PREF_USER_ID") || AppPref.getBoolean("PREFS_FCM_TOKEN_UPDATED"))) {
            AddGcmKey(refreshedToken);
        }

        toggleMapType = findViewById(R.id.toggleMapType);
        toggleMapView = findViewById(R.id.toggleMapView);

        // The chart is the starting view, which matches the buttons staying disabled while payment
        // is active.
        setMenuSelectIcon(R.id.btn_chart);
        setViewVisibility(R.id.btn_chart);
    }

    /**
     * Exactly one of the three views is visible for a known button id; any other id hides all
     * three.
     */
    private void setViewVisibility(int viewType) {
        // Show / Hide Chart, List & Map View...
        mChart.setVisibility(viewType == R.id.btn_chart ? View.VISIBLE : View.GONE);
        recycle_vehicles.setVisibility(viewType == R.id.btn_list ? View.VISIBLE : View.GONE);
        layout_map.setVisibility(viewType == R.id.btn_map ? View.VISIBLE : View.GONE);
    }


    /**
     * Counts listVehicles by lower-cased device_status; an empty status is counted as "lost". For
     * example, statuses "On", "on", "" and "Off" give on=2, lost=1, off=1, so three slices in
     * first-seen order and the centre text shows a total of 4. Slice colours are chosen by key:
     * off red, on green, no data black, package expired! orange, lost grey.
     */
    private void setData() {

        LinkedHashMap<String, Integer> countValues1 = new LinkedHashMap<>();
        int totalItem = 0;
        for (Vehicle vehicle1 : listVehicles) {
            String deviceStatus = vehicle1.getDevice_status().toLowerCase();
            if (deviceStatus.equalsIgnoreCase("")) {
                deviceStatus = "lost";
            }
            // The current count is read before the branch. put then stores count plus one, with a
            // missing count treated as 0.
            Integer value = countValues1.get(deviceStatus);
            Log.e("Key :- ", deviceStatus);
            if (!TextUtils.isEmpty(deviceStatus)) {
                if (countValues1.containsKey(deviceStatus)) {
                    countValues1.put(deviceStatus, (value == null ? 0 : value) + 1);
                } else {
                    countValues1.put(deviceStatus, 1);
                }
            } else {
                if (countValues1.containsKey("lost")) {
                    countValues1.put("lost", (value == null ? 0 : value) + 1);
                } else {
                    countValues1.put("lost", 1);
                }
            }
        }

        // entries and colors are filled in the same key order, so colour i belongs to slice i.
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        for (String key : countValues1.keySet()) {
            // Each slice's value is its count and its label is the same count as text. setData
            // stores the status key on the entry, and onValueSelected later uses that key to sort
            // the list.
            PieEntry entry1 = new PieEntry(countValues1.get(key), String.valueOf(countValues1.get(key)), getResources().getDrawable(R.drawable.ic_chart_selected));
            entry1.setData(key);
            entries.add(entry1);
            totalItem = totalItem + countValues1.get(key);
            if (key.equalsIgnoreCase("off")) {
                colors.add(Integer.valueOf(ColorTemplate.rgb("#f20011")));
            } else if (key.equalsIgnoreCase("on")) {
                colors.add(Integer.valueOf(ColorTemplate.rgb("#0b8304")));
            } else if (key.equalsIgnoreCase("no data")) {
                colors.add(Integer.valueOf(ColorTemplate.rgb("#000000")));
            } else if (key.equalsIgnoreCase("package expired!")) {
                colors.add(Integer.valueOf(ColorTemplate.rgb("#ffa500")));
            } else if (key.equalsIgnoreCase("lost")) {
                colors.add(Integer.valueOf(ColorTemplate.rgb("#808080")));
            }
        }


        PieDataSet dataSet = new PieDataSet(entries, getString(R.string.VehicleChart));

        // Icons and slice values are both turned off, so the only text on the slices comes from
        // the entry labels.
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);

        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(15f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
        // The centre shows the total string resource, a line break and the sum of all counts,
        // which equals listVehicles.size().
        mChart.setCenterText(getString(R.string.total) + " " + "\n" + totalItem);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }


    /**
     * Keeps the selected button and its underline in step. Underline one belongs to the chart, two
     * to the list and three to the map.
     */
    private void setMenuSelectIcon(int id) {
        btn_map.setSelected(id == R.id.btn_map);
        btn_list.setSelected(id == R.id.btn_list);
        btn_chart.setSelected(id == R.id.btn_chart);
        viewLineBottomOne.setVisibility(id == R.id.btn_chart ? View.VISIBLE : View.GONE);
        viewLineBottomTwo.setVisibility(id == R.id.btn_list ? View.VISIBLE : View.GONE);
        viewLineBottomThree.setVisibility(id == R.id.btn_map ? View.VISIBLE : View.GONE);
    }


    /**
     * Shows the notification and search actions. Each keystroke in search filters the adapter and
     * is remembered in searchvehicle, so a background reload can apply the same query again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        MenuItem notification = menu.findItem(R.id.menuNotification);
        MenuItem search = menu.findItem(R.id.menuSearch);
        notification.setVisible(true);
        search.setVisible(true);
        SearchView searchView;
        searchView = (SearchView) search.getActionView();
        searchView.setQueryHint("Search Vehicle");
        // Returning false on submit leaves the SearchView's default handling, since filtering
        // already happens on every text change.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("query text", newText);
                adapter.filterList(newText);
                searchvehicle = newText;
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The notification action opens NotificationActivity. Every item is still passed to the
     * superclass, which handles the header's own items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuNotification) {
            startActivity(new Intent(this, NotificationActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * stopTimer runs first, so calling this from onResume and again after the first load leaves
     * one running timer. The first reload fires after 60 s, then every 120 s.
     */
    public void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread. Posting to mHandler, which was created
                // with the activity on the main thread, moves the reload onto the UI thread where
                // views and the adapter are touched.
                mHandler.post(new Runnable() {
                    public void run() {
                        // The false argument makes each timed reload quiet and keeps the tab the
                        // user is on.
                        getDeviceByBusiness(false);
                    }
                });
            }
        };
        timer.schedule(timerTask, 60000, 120000);
    }

    /**
     * cancel stops future runs; a run already posted to mHandler can still execute once.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * intention stays null unless the extra is present. The device id defaults to an empty string,
     * so the equalsIgnoreCase comparison in onBindViewHolder always has a non-null value to
     * compare against.
     */
    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("intention")) {
            intention = intent.getStringExtra("intention");
        }
        parking_notif_business_device_id = "";
        if (intent != null && intent.hasExtra("business_device_id")) {
            parking_notif_business_device_id = intent.getExtras().getString("business_device_id");
        }
    }

    /**
     * Android calls this before dispatching any touch, key or trackball event. The flag it sets
     * lets tab events filter the list from then on.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    /**
     * googleMap.clear removes every marker and overlay on the map, so the clusterer must rebuild
     * all pins from listVehicles afterwards. Before onMapReady the call does nothing.
     */
    public void updateMapPin() {
        if (googleMap != null) {
            googleMap.clear();
            markers.clear();
            setUpClusterer();
        }
    }

    /**
     * Rebuilds clustering from scratch on each call: a new ClusterManager and renderer take the
     * current located vehicles, and the camera is fitted to them once the map has loaded.
     */
    private void setUpClusterer() {
        clusteringItem.clear();
        // Initialize the manager with the context and the map.
        clusterManager = new ClusterManager<MyClusterItem>(context, googleMap);
        // Collects the location of every vehicle that has one, so the camera can be fitted to all
        // pins afterwards.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < listVehicles.size(); i++) {
            if (listVehicles.get(i).getDeviceLocation() != null) {
                vehicle = listVehicles.get(i);
                // Each cluster item carries the vehicle as Gson JSON. setInfoWindow parses a
                // Vehicle back from marker snippets, so the info window shows data only when the
                // marker's snippet holds this JSON.
                MyClusterItem clusterItem = new MyClusterItem(vehicle.getDeviceLocation(), vehicle.getDeviceAlias(), new Gson().toJson(vehicle), vehicle);
                clusteringItem.add(clusterItem);
                builder.include(vehicle.getDeviceLocation());
            }
        }
        clusterManager.addItems(clusteringItem);

        final CustomClusterRenderer renderer = new CustomClusterRenderer(this, googleMap, clusterManager);
        clusterManager.setRenderer(renderer);
        // Point the map's listeners at the listeners implemented by the cluster manager.
        googleMap.setOnCameraIdleListener(clusterManager);
        // Together with the camera-idle listener, this replaces the marker click listener
        // installed in onMapReady, so marker clicks now go to the cluster manager.
        googleMap.setOnMarkerClickListener(clusterManager);

        // cluster() asks the manager to compute clusters and draw them through the renderer set
        // above.
        clusterManager.cluster();

        // The bounds fit is guarded by a check that at least one vehicle has a location, because
        // LatLngBounds.Builder.build throws when no point was included.
        if (listVehicles.size() > 0 && clusteringItem.size() > 0) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // newLatLngBounds needs the map's size, so the fit waits for the map-loaded
                    // callback; 200 px of padding keeps edge pins off the border.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
                }
            });
        }

        // Installs the info window adapter for markers drawn by this rebuild.
        setInfoWindow();
    }


    /**
     * Draws a drawable resource into a 20 dp by 30 dp ARGB bitmap so it can be used as a marker
     * icon. BitmapDescriptorFactory works from bitmaps, and a vector resource cannot be passed to
     * it directly.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        Drawable vectorDrawable = context.getDrawable(id);

        int h = (int) Utils.convertDpToPixel(30);
        int w = (int) Utils.convertDpToPixel(20);
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Same rendering as getBitmapDescriptor with a narrower, taller frame of 15 dp by 40 dp.
     */
    private BitmapDescriptor getBitmapDescriptorBus(int id) {
        Drawable vectorDrawable = context.getDrawable(id);

        int h = (int) Utils.convertDpToPixel(40);
        int w = (int) Utils.convertDpToPixel(15);
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }


    /**
     * Same rendering with a 22 dp by 50 dp frame.
     */
    private BitmapDescriptor getBitmapDescriptorBike(int id) {
        Drawable vectorDrawable = context.getDrawable(id);

        int h = (int) Utils.convertDpToPixel(50);
        int w = (int) Utils.convertDpToPixel(22);
        vectorDrawable.setBounds(0, 0, w, h);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }


    /**
     * Loads the device list by parsing raw JSON with org.json. It fills the same lists and tabs as
     * getDeviceByBusiness; any JSONException from a missing key aborts the whole load and shows
     * the retry message.
     */
    public class AsyncGetDeviceByBusiness extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog dialog;

        /**
         * The blocking progress dialog appears only for a load that starts with no tabs, and only
         * while the activity is not finishing.
         */
        AsyncGetDeviceByBusiness() {
            if (!isFinishing()) {
                if (tabs_vehicle_type.getTabCount() == 0) {
                    dialog = new CustomProgressDialog(Dashboard.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. Any exception becomes a null result, which onPostExecute reports
         * with the retry message.
         */
        @Override
        public Object doInBackground(Object... params) {
            try {
                return AddonTrackApi.getDeviceByBusiness();
            } catch (Exception e1) {
                return null;
            }
        }

        /**
         * Runs on the UI thread. It rebuilds every vehicle list from the response, rebuilds or
         * keeps the tabs, and then refreshes the adapter and the chart.
         */
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                // Fresh containers are assigned before parsing. Lists that setList earlier
                // assigned to listVehicles keep their old contents until setList or filterList
                // assigns again.
                allVehList = null;
                listVehicleLocations = null;
                allVehList = new ArrayList<>();
                listVehicleLocations = new LinkedHashMap<>();

                if (result != null) {
                    JSONObject resultObject = new JSONObject(result.toString());
                    allVehList.clear();
                    tempallVehList.clear();
                    // A non-success status shows the server's message and leaves the fresh, empty
                    // lists in place.
                    if (resultObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray deviceArray = new JSONArray(resultObject.getString("device_list"));
                        for (int i = 0; i < deviceArray.length(); i++) {
                            JSONObject deviceObject = new JSONObject(deviceArray.getString(i));
                            Vehicle vehicle1 = new Vehicle();
                            vehicle1.setDeviceId(deviceObject.getString("device_id"));
                            vehicle1.setBusinessDeviceId(deviceObject.getString("business_device_id"));
                            vehicle1.setDeviceAlias(deviceObject.getString("device_alias"));
                            vehicle1.setDeviceIMEI(deviceObject.getString("device_imei"));
                            vehicle1.setBusinessName(deviceObject.getString("business_name"));
                            vehicle1.setTrackingType(deviceObject.getString("tracking_type"));
                            vehicle1.setTrackingTypeName(deviceObject.getString("tracking_type_name"));
                            vehicle1.setPackageId(deviceObject.getString("package_id"));
                            vehicle1.setVehicle_image_name(deviceObject.getString("vehicle_image_name"));
                            vehicle1.setPackageName(deviceObject.getString("package_name"));
                            vehicle1.setAcStatus(deviceObject.getString("ac"));
                            // optString and optBoolean return "" or false for missing keys, so
                            // these fields never abort the parse. The getString calls above throw
                            // when a key is absent.
                            vehicle1.setStatus_time(deviceObject.optString("status_time"));
                            vehicle1.setDevice_status(deviceObject.optString("device_status"));
                            vehicle1.setIcon_color(deviceObject.optString("icon_color"));
                            vehicle1.setVehicle_image(deviceObject.optString("vehicle_image"));
                            vehicle1.setP_mode(deviceObject.optInt("p_mode"));
                            vehicle1.setIs_video(deviceObject.optBoolean("is_video"));
                            vehicle1.setVideoChannel(deviceObject.optInt("videoChannel"));
                            vehicle1.setExpired(deviceObject.optBoolean("expired"));
                            vehicle1.setPackage_status_message(deviceObject.optString("package_status_message"));
                            // JSONObject.getString turns a JSON null into the text "null". isNull
                            // treats that and an empty value as missing, and missing readings
                            // become 0.
                            if (isNull(deviceObject.getString("total_mil"))) {
                                vehicle1.setTotal_mil(0);
                            } else {
                                vehicle1.setTotal_mil(deviceObject.getDouble("total_mil"));
                            }
                            // odometer is optional; an absent key and a null or empty value both
                            // give 0.
                            if (deviceObject.has("odometer")) {
                                if (!isNull(deviceObject.getString("odometer"))) {
                                    vehicle1.setOdometer(deviceObject.getDouble("odometer"));
                                } else {
                                    vehicle1.setOdometer(0);
                                }
                            } else {
                                vehicle1.setOdometer(0);
                            }

                            if (isNull(deviceObject.getString("todometer"))) {
                                vehicle1.setTodometer(0);
                            } else {
                                vehicle1.setTodometer(deviceObject.getDouble("todometer"));
                            }

                            if (isNull(deviceObject.getString("vodometer"))) {
                                vehicle1.setVodometer(0);
                            } else {
                                vehicle1.setVodometer(deviceObject.getDouble("vodometer"));
                            }

                            // A non-empty gps_location is converted to a position by
                            // Utility.getLocationFromPoint. Vehicles left with a null location get
                            // no map pin and cannot open the Map screen from their row.
                            if (deviceObject.has("gps_location") && deviceObject.getString("gps_location") != null && deviceObject.getString("gps_location").length() > 0) {
                                vehicle1.setDeviceLocation(Utility.getLocationFromPoint(deviceObject.getString("gps_location")));
                            } else {
                                vehicle1.setDeviceLocation(null);
                            }
                            // JSON null arrives as "null", and such fields are left unset on the
                            // Vehicle.
                            if (!deviceObject.getString("gps_time").equalsIgnoreCase("null")) {
                                vehicle1.setGpsTime(deviceObject.getString("gps_time"));
                            }
                            if (!deviceObject.getString("ignition_status").equalsIgnoreCase("null")) {
                                // An ignition value of "1" becomes "On" and any other value
                                // becomes "Off". Battery gets a "%" suffix, so "87" is shown as
                                // "87%".
                                vehicle1.setIgnitionStatus(deviceObject.getString("ignition_status").equalsIgnoreCase("1") ? "On" : "Off");
                            }
                            if (!deviceObject.getString("battery").equalsIgnoreCase("null")) {
                                vehicle1.setBattery(deviceObject.getString("battery") + "%");
                            }
                            if (!deviceObject.getString("speed").equalsIgnoreCase("null")) {
                                vehicle1.setSpeed(deviceObject.getString("speed"));
                            }

                            if (!deviceObject.getString("address").equalsIgnoreCase("null")) {
                                vehicle1.setAddress(deviceObject.getString("address"));
                            }

                            vehicle1.setIs_display_ful(deviceObject.optBoolean("is_display_fule"));
                            vehicle1.setIs_temperature(deviceObject.optBoolean("is_temperature"));

                            // Groups by tracking type, creating the group list the first time a
                            // type appears. For example, types "2", "1", "2" give keys "2" then
                            // "1", with two vehicles under "2".
                            if (!listVehicleLocations.containsKey(vehicle1.getTrackingType())) {
                                listVehicleLocations.put(vehicle1.getTrackingType(), new ArrayList<Vehicle>());
                            }
                            listVehicleLocations.get(vehicle1.getTrackingType()).add(vehicle1);
                            allVehList.add(vehicle1);
                            tempallVehList.add(vehicle1);
                        }

                        // Save Vehicle List into preference..
                        AppPref.putString("PREF_VEHICLE_LIST", new Gson().toJson(allVehList));

                        // While reselectTab is set, the existing tabs are kept and setUpTab adds
                        // nothing. That flag is raised for a parking-mode change and a background
                        // reload.
                        if (!reselectTab && tabs_vehicle_type.getChildCount() > 0) {
                            tabs_vehicle_type.removeAllTabs();
                        }

                        // The All tab is tagged "-1" and counts every device in the response.
                        setUpTab(String.valueOf(deviceArray.length()), "-1");

                        // One tab per tracking type present, in first-seen order, each tagged with
                        // the type so onTabSelected can pass it to setList.
                        for (String key : listVehicleLocations.keySet()) {
                            ArrayList<Vehicle> vehList = listVehicleLocations.get(key);
                            if (vehList.size() > 0) {
                                setUpTab(String.valueOf(vehList.size()), vehList.get(0).getTrackingType());
                            }
                        }
                        // Tags are compared by reference here. Selecting the tab fires
                        // onTabSelected, which filters only if the user has already interacted.
                        if (reselectTab) {
                            for (int i = 0; i < tabs_vehicle_type.getTabCount(); i++) {
                                TabLayout.Tab tab = tabs_vehicle_type.getTabAt(i);
                                if (tab.getTag() == defaultTab) {
                                    tab.select();
                                    break;
                                }
                            }
                        } else {
                            // Without a tab to restore, the list shows every vehicle.
                            adapter.setList("-1");
                        }

                        reselectTab = false;
                        // Recounts the chart from listVehicles, but only when it holds vehicles.
                        if (listVehicles != null && listVehicles.size() > 0) {
                            setData();
                        }
                        //Service Availability
                        if (!AppPref.contains("PREF_SHOW_FMS")) {
                            // Asks for service availability only until PREF_SHOW_FMS has been
                            // stored. Business device ids are joined with commas, so three
                            // vehicles give a value like "12,15,20".
                            String businessDeviceId = "";
                            StringBuilder builder = new StringBuilder();
                            String sep = "";
                            for (Vehicle vehicle1 : allVehList) {
                                builder.append(sep).append(vehicle1.getBusinessDeviceId());
                                sep = ",";
                            }
                            businessDeviceId = builder.toString();
                            // A success response stores both service flags and calls
                            // setAvailableMenus. A failure stores nothing, so the next load asks
                            // again.
                            AddonTrackApi.getServiceAvailability(context, businessDeviceId, new DataResponseListener() {
                                @Override
                                public void onData_SuccessfulResponse(AsynctasksEnum cmdType, String result) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        if (object.getString("status").equalsIgnoreCase("success")) {
                                            AppPref.putBoolean("PREF_SHOW_FMS", object.getBoolean("is_fms_service"));
                                            AppPref.putBoolean("PREF_SHOW_TOUR", object.getBoolean("is_tour_service"));
                                            setAvailableMenus();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onData_FailureResponse(AsynctasksEnum cmdType) {
                                }
                            });
                        }


                    } else {
                        // The server's message is shown when the status is not success.
                        Utility.showMessage(Dashboard.this, false, resultObject.getString("message"));
                    }
                } else {
                    Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (Exception e) {
                // Any parsing error shows the retry message after logging the stack trace.
                e.printStackTrace();
                Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
            }
        }
    }

    /**
     * The notification receiver and the polling timer both run only while the activity is in the
     * foreground; onPause undoes both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentReceiver.getNotificationFilter());
        startTimer();
    }

    /**
     * Unregistering in onPause pairs with the registration in onResume; the receiver must not be
     * unregistered twice.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        stopTimer();
    }

    /**
     * Reloads quietly when a broadcast arrives with extras and fromNotification set to true. Other
     * broadcasts matching the filter are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                if (intent.getBooleanExtra("fromNotification", false)) {

                    getDeviceByBusiness(false);

                }
            }
        }
    };

    /**
     * Stores the map, wires the map type and tilt toggles, and draws pins at once if the map view
     * is already visible when the map becomes ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);

        toggleMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Switching between hybrid and normal takes effect only when Play Services are
                // available.
                if (Utility.isAvailablePlayService(Dashboard.this)) {
                    if (b) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    } else {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });
        // Tilts the camera to 80 degrees when checked and back to 0 when unchecked, keeping the
        // current target, zoom and bearing.
        toggleMapView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(googleMap.getCameraPosition().target)
                        .zoom(googleMap.getCameraPosition().zoom)
                        .bearing(googleMap.getCameraPosition().bearing)
                        .tilt(b ? 80 : 0)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });

        // Returning false keeps the default marker behaviour of centring and showing the info
        // window. setUpClusterer later replaces this listener with the cluster manager.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                return false;
            }
        });
        // Pins are drawn now only if the map view is visible; otherwise the map button draws them
        // later.
        if (layout_map.getVisibility() == View.VISIBLE) {
            updateMapPin();
        }
    }

    /**
     * Tapping a slice moves vehicles whose status matches that slice's key to the top of
     * listVehicles and, unless payment is active, switches to the list view.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        Log.e("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: "
                        + e.getX() + ", Data: " + e.getData()
                        + ", DataSet index: " + h.getDataSetIndex());

        // Collections.sort is stable: vehicles compared as equal keep their order. Matching
        // vehicles come first and the rest follow in their previous order. Statuses are compared
        // case-insensitively because setData stored lower-cased keys.
        Collections.sort(listVehicles, new Comparator<Vehicle>() {
            @Override
            public int compare(Vehicle r1, Vehicle r2) {
                if (r1.getDevice_status().equalsIgnoreCase(String.valueOf(e.getData()))) {
                    return -1;
                } else if (r2.getDevice_status().equalsIgnoreCase(String.valueOf(e.getData()))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        // The adapter reads listVehicles directly, so a full refresh is enough after sorting in
        // place.
        adapter.notifyDataSetChanged();
        // performClick goes through the list button's own listener, which also moves the
        // underline.
        if (!AppPref.getBoolean("PREF_PAYMENT_ACTIVE")) {
            btn_list.performClick();
        }
    }

    /**
     * Wraps text in an HTML font tag. For example, ("engine start", "#00FF00") gives <font
     * color=#00FF00>engine start</font>.
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Binds listVehicles from the enclosing activity. setList and filterList change which vehicles
     * that list holds before notifying.
     */
    public class VehicleMapAdapter extends RecyclerView.Adapter<VehicleMapAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_vehicle, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Selects the vehicles for a tab. "-1" makes listVehicles refer to allVehList and any
         * other tag to that group's list; a tag with no group gives null. tempallVehList then
         * becomes a copy of the chosen list, so later searches stay inside the tab. For example,
         * tab "2" with three vehicles leaves both lists holding those three.
         */
        public void setList(String groupId) {
            Log.d("selected tab", groupId);
            // The clear and addAll act on whichever list listVehicles referred to before the
            // reassignment below.
            listVehicles.clear();
            listVehicles.addAll(tempallVehList);

            if (groupId.equals("-1")) {
                listVehicles = allVehList;
            } else {
                listVehicles = listVehicleLocations.get(groupId);
            }

            tempallVehList.clear();
            tempallVehList.addAll(listVehicles);

            Log.d("list size : ", String.valueOf(listVehicles.size()));
            Log.d("list size temp : ", String.valueOf(tempallVehList.size()));

            notifyDataSetChanged();
        }

        /**
         * Rebuilds listVehicles from tempallVehList. Empty text restores the whole tab; otherwise
         * each alias is matched case-insensitively as a substring. Pattern.quote makes characters
         * like "." or "(" in the query match literally, so "ab" matches "Cab 12". The map pins are
         * rebuilt as well.
         */
        public void filterList(String text) {
            String newText = text.toLowerCase();
            listVehicles.clear();
            Log.d("list size temp : ", String.valueOf(tempallVehList.size()));
            if (newText.length() == 0) {
                listVehicles.addAll(tempallVehList);
                Log.d("all item", "all");
            } else {
                Log.d("all item", "else");
                for (int i = 0; i < tempallVehList.size(); i++) {
                    Log.d("all item", "list");
                    // The regex ".*" does not match line terminators by default, so an alias
                    // containing a newline matches only within one line.
                    if (tempallVehList.get(i).getDeviceAlias().toLowerCase().matches("(.*)" + Pattern.quote(newText) + "(.*)")) {
                        Log.d("match : ", tempallVehList.get(i).getDeviceAlias());
                        listVehicles.add(tempallVehList.get(i));
                    }
                }
            }
            // Pins are rebuilt so the map shows the same filtered set as the list; without a map
            // this does nothing.
            updateMapPin();
            notifyDataSetChanged();
        }

        /**
         * Binds one row. Which layout is used depends on isExpired(): the reduced layout when it
         * returns false, the full layout with details, actions and switches when it returns true.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final Vehicle vehicle = listVehicles.get(position);

            // In this branch the row shows only the image, the alias and laypackExpired, clears
            // the package message and is not clickable. Holders are recycled, so every view hidden
            // here is shown again in the other branch.
            if (!vehicle.isExpired()) {
                Picasso.with(holder.itemView.getContext()).load(vehicle.getVehicle_image()).into(holder.item_img_vehicle_icon);
                holder.item_txt_vehicle_name.setText(vehicle.getDeviceAlias());
                holder.item_btn_vehicle_status.setVisibility(View.GONE);
                holder.layAddress.setVisibility(View.GONE);
                holder.llAnimate.setVisibility(View.GONE);
                holder.laypackExpired.setVisibility(View.VISIBLE);
                holder.layTotalKM.setVisibility(View.GONE);
                holder.imgArrow.setVisibility(View.GONE);
                holder.llBottom.setVisibility(View.GONE);
                holder.btnWhatsapp.setVisibility(View.GONE);
                holder.item_txt_vehicle_time.setVisibility(View.GONE);
                holder.packageStatusMessage.setText("");
                holder.llRow.setClickable(false);
                // The icon background must be a GradientDrawable in the item layout, or this cast
                // fails.
                GradientDrawable bgShapeVehicleImage = (GradientDrawable) holder.item_img_vehicle_icon.getBackground();
                bgShapeVehicleImage.setColor(getResources().getColor(R.color.colorAccent));

                holder.btnChatNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                // Full layout: the views hidden by the other branch are made visible again,
                // because this holder may have been bound before in the reduced layout.
                holder.item_btn_vehicle_status.setVisibility(View.VISIBLE);
                holder.layAddress.setVisibility(View.VISIBLE);
                holder.llAnimate.setVisibility(View.VISIBLE);
                holder.laypackExpired.setVisibility(View.GONE);
                holder.layTotalKM.setVisibility(View.VISIBLE);

                holder.imgArrow.setVisibility(View.VISIBLE);
                holder.item_txt_vehicle_time.setVisibility(View.VISIBLE);
                holder.btnWhatsapp.setVisibility(View.GONE);
                // The icon colour is applied to the image background, the time text and the status
                // dot only when it is non-empty. Color.parseColor throws IllegalArgumentException
                // for text it cannot parse.
                if (vehicle.getIcon_color() != null) {
                    if (vehicle.getIcon_color().length() > 0) {
                        GradientDrawable bgShapeVehicleImage = (GradientDrawable) holder.item_img_vehicle_icon.getBackground();
                        bgShapeVehicleImage.setColor(Color.parseColor(vehicle.getIcon_color()));
                        holder.item_txt_vehicle_time.setTextColor(Color.parseColor(vehicle.getIcon_color()));

                        GradientDrawable bgShapeVehicleStatus = (GradientDrawable) holder.imgVehicleStatus.getBackground();
                        bgShapeVehicleStatus.setColor(Color.parseColor(vehicle.getIcon_color()));
                    }
                }
                Log.e("Imaged Path:- ", vehicle.getVehicle_image());
                Picasso.with(holder.itemView.getContext()).load(vehicle.getVehicle_image()).into(holder.item_img_vehicle_icon);

                holder.item_txt_vehicle_name.setText(vehicle.getDeviceAlias());
                holder.tvOdometerSpeedValue.setText(new DecimalFormat("##.##").format(vehicle.getOdometer() - vehicle.getTodometer() + vehicle.getVodometer()));
                holder.tvOdometerSpeedValue.setTypeface(Config.setTypeface);
                // Set Address..
                if (!TextUtils.isEmpty(vehicle.getAddress())) {
                    holder.linAddress.setVisibility(View.VISIBLE);
                    holder.txtAddress.setText(vehicle.getAddress());
                } else {
                    holder.linAddress.setVisibility(View.GONE);
                }

                //Vehicle Total Distance
                String totalDistance = (vehicle.getTotal_mil() + " KM");
                // total_mil is shown exactly as a double prints, so 12.5 appears as "12.5 KM".
                holder.txtTotalDistance.setText(totalDistance);

                String dateTime = vehicle.getStatus_time();
                // A non-empty package message is shown in parentheses and coloured only when
                // package_color is set; otherwise the text is cleared so a recycled holder shows
                // nothing stale.
                if (!vehicle.getPackage_status_message().equalsIgnoreCase("")) {
                    holder.packageStatusMessage.setText("(" + vehicle.getPackage_status_message() + ")");
                    if (vehicle.getPackage_color() != null) {
                        if (vehicle.getPackage_color().length() > 0) {
                            holder.packageStatusMessage.setTextColor(Color.parseColor(vehicle.getPackage_color()));
                        }
                    }
                } else {
                    holder.packageStatusMessage.setText("");
                }
                // The time-ago text is shown for tracking types other than "1" that have a status
                // time. Those with type "1" or no time show the no_data string.
                if (!vehicle.getTrackingType().equalsIgnoreCase("1") && dateTime != null && dateTime.length() > 0) {
                    try {
                        Date currentDateTime = new Date();

                        // status_time is parsed as dd-MM-yyyy HH:mm:ss in the device's default
                        // time zone; a parse failure is logged and the text view is not changed.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy' 'HH:mm:ss", Locale.getDefault());
                        Date date = simpleDateFormat.parse(dateTime);
                        // getTimeDifference gives the absolute gap between the two times, so a
                        // status time in the future still reads as "... ago".
                        long[] difference = getTimeDifference(date, currentDateTime);
                        printDiffs(difference, holder.item_txt_vehicle_time, vehicle.getDevice_status());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.item_txt_vehicle_time.setText(getString(R.string.no_data));
                }
                // The vehicle is stored as the row's tag, and the click handler reads it from the
                // clicked view rather than from a position.
                holder.llRow.setTag(vehicle);
                holder.llRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle selectedVehicle = (Vehicle) v.getTag();
                        // The Map screen opens only for a vehicle with a known location; otherwise
                        // "Location Not Found" is shown. The extras carry the ids, last readings
                        // and feature flags the Map screen receives.
                        if (selectedVehicle.getDeviceLocation() != null) {
                            Intent intent = new Intent(context, Map.class);
                            intent.putExtra("business_device_id", selectedVehicle.getBusinessDeviceId());
                            intent.putExtra("device_alias", selectedVehicle.getDeviceAlias());
                            intent.putExtra("isFromDashboard", true);
                            intent.putExtra("tracking_type", selectedVehicle.getTrackingType());
                            intent.putExtra("vehicle_fuel", selectedVehicle.getFuel());
                            intent.putExtra("vehicle_speed", selectedVehicle.getSpeed());
                            intent.putExtra("vehicle_address", selectedVehicle.getAddress());
                            intent.putExtra("vehicle_gps_time", selectedVehicle.getGpsTime());
                            intent.putExtra("is_display_fule", selectedVehicle.is_display_ful());
                            intent.putExtra("is_video_icon", selectedVehicle.getIs_video());
                            intent.putExtra("total_video_Channel", selectedVehicle.getVideoChannel());
                            intent.putExtra("device_imei_no", selectedVehicle.getDeviceIMEI());
                            intent.putExtra("is_temperature", selectedVehicle.isIs_temperature());

                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            Utility.showMessage(Dashboard.this, false, "Location Not Found");
                        }
                    }
                });


                // The expanded state is stored on the Vehicle, so it survives holder recycling.
                // The bind below restores it without animation, while this click animates the
                // change.
                holder.llAnimate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.llBottom.getVisibility() != View.VISIBLE) {
                            vehicle.setExpand(true);
                            expand(holder.llBottom);
                            holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_vehicle_list);
                        } else {
                            vehicle.setExpand(false);
                            collapse(holder.llBottom);
                            holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_vehicle_list);
                        }
                    }
                });
                // Without this restore, a recycled holder would keep the expanded or collapsed
                // state of whatever vehicle it showed before.
                if (vehicle.isExpand()) {
                    holder.llBottom.setVisibility(View.VISIBLE);
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_vehicle_list);
                } else {
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_vehicle_list);
                    holder.llBottom.setVisibility(View.GONE);
                }


                // History, alerts and the fuel report each read the vehicle from the clicked
                // view's tag and pass its business device id and alias.
                holder.llHistory.setTag(vehicle);
                holder.llHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle selectedVehicle = (Vehicle) v.getTag();
                        Intent intent = new Intent(context, History.class);
                        intent.putExtra("business_device_id", selectedVehicle.getBusinessDeviceId());
                        intent.putExtra("device_alias", selectedVehicle.getDeviceAlias());
                        intent.putExtra("device_image", selectedVehicle.getVehicle_image());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                holder.llAlert.setTag(vehicle);
                holder.llAlert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle selectedVehicle = (Vehicle) v.getTag();
                        Intent intent = new Intent(context, Alerts.class);
                        intent.putExtra("business_device_id", selectedVehicle.getBusinessDeviceId());
                        intent.putExtra("device_alias", selectedVehicle.getDeviceAlias());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });


                holder.llFuel.setTag(vehicle);
                holder.llFuel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle selectedVehicle = (Vehicle) v.getTag();
                        Intent intent = new Intent(context, FuelReport.class);
                        intent.putExtra("business_device_id", selectedVehicle.getBusinessDeviceId());
                        intent.putExtra("device_alias", selectedVehicle.getDeviceAlias());
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });

                // Sharing records the vehicle in activity fields, then asks for a validity window.
                // shareVehicleLiveTrackingUrl and loadSaveShareUsersDetails both read these fields
                // together with dateRange.
                holder.llShare.setTag(vehicle);
                holder.llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vehicle selectedVehicle = (Vehicle) v.getTag();
                        selectedBussinesDeviceId = selectedVehicle.getBusinessDeviceId();
                        selectedDeviceAlias = selectedVehicle.getDeviceAlias();
                        selectValidity();
                    }
                });

                // Expand the row of the vehicle from a parking notification...
                if (intention != null) {
                    // performClick runs the llAnimate listener above, so the matching row expands
                    // with animation. The isExpand check stops a row that is already open from
                    // collapsing. intention is never cleared here, so this check runs on every
                    // bind.
                    if (intention.equalsIgnoreCase("parking_notif")) {
                        if (vehicle.getBusinessDeviceId().equalsIgnoreCase(parking_notif_business_device_id) && !vehicle.isExpand()) {
                            holder.llAnimate.performClick();
                        }
                    }
                }

                // The AC icon is shown unless the status is "0", empty or "null";
                // Utility.getVehicleAcIcon picks the image.
                if (!vehicle.getAcStatus().equals("0") && !vehicle.getAcStatus().equals("") && !vehicle.getAcStatus().equals("null")) {
                    if (holder.imgVehicleAcStatus.getVisibility() == View.GONE) {
                        holder.imgVehicleAcStatus.setVisibility(View.VISIBLE);
                    }
                    holder.imgVehicleAcStatus.setImageResource(Utility.getVehicleAcIcon(vehicle.getAcStatus()));
                } else {
                    holder.imgVehicleAcStatus.setVisibility(View.GONE);
                }
                // The listener is removed before setChecked, so setting the state for a recycled
                // holder does not send a parking-mode request for the vehicle it showed before.
                holder.switch1.setOnCheckedChangeListener(null);

                // p_mode 1 shows the switch on; any other value, including 0 and 2, shows it off.
                if (vehicle.getP_mode() == 1) {
                    holder.switch1.setChecked(true);
                } else {
                    holder.switch1.setChecked(false);
                }

                // Enable rules, checked in order: ignition On with p_mode 2 → disabled; status
                // lost with p_mode 1 → enabled; lost with p_mode 2 or 0 → disabled; any other
                // p_mode 0 → disabled; everything else → enabled. For example, p_mode 2 with
                // ignition Off and status "on" is enabled.
                if (vehicle.getIgnitionStatus() != null && vehicle.getIgnitionStatus().equalsIgnoreCase("On") && vehicle.getP_mode() == 2) {
                    holder.switch1.setEnabled(false);
                } else if (vehicle.getDevice_status() != null && vehicle.getDevice_status().equalsIgnoreCase("lost") && vehicle.getP_mode() == 1) {
                    holder.switch1.setEnabled(true);
                } else if (vehicle.getDevice_status() != null && vehicle.getDevice_status().equalsIgnoreCase("lost") && (vehicle.getP_mode() == 2 || vehicle.getP_mode() == 0)) {
                    holder.switch1.setEnabled(false);
                } else if (vehicle.getP_mode() == 0) {
                    holder.switch1.setEnabled(false);
                } else {
                    holder.switch1.setEnabled(true);
                }

                // The change listener is attached 250 ms after binding through a Handler on the
                // main thread. A toggle made before it is attached sends no request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Checking sends mode 1. Unchecking sends mode 2, stops and
                                // removes any media player stored for this device, and disables
                                // the switch when ignition is On or the status is lost, following
                                // the bind rules.
                                int pMode;
                                if (isChecked) {
                                    pMode = 1;
                                } else {
                                    pMode = 2;
                                    Log.d("CPR_07_Nov_2016", "--->   Business Dev Id = " + vehicle.getBusinessDeviceId() + " Parking Mode Makng OFF");
                                    if (Config.deviceMediaPlayers != null && Config.deviceMediaPlayers.containsKey(vehicle.getBusinessDeviceId())) {
                                        Config.deviceMediaPlayers.get(vehicle.getBusinessDeviceId()).stop();
                                        Config.deviceMediaPlayers.remove(vehicle.getBusinessDeviceId());
                                    }

                                    if (vehicle.getIgnitionStatus() != null && vehicle.getIgnitionStatus().equalsIgnoreCase("On")) {
                                        holder.switch1.setEnabled(false);
                                    } else if (vehicle.getDevice_status() != null && vehicle.getDevice_status().equalsIgnoreCase("lost")) {
                                        holder.switch1.setEnabled(false);
                                    }
                                }
                                // The switch is remembered so a server refusal can turn it back.
                                // Without connectivity, the change is undone at once and no
                                // request is sent.
                                if (Utility.isInternetAvailable(context)) {
                                    lastClickedSwitch = holder.switch1;
                                    doReload = true;
                                    new AsyncSetParkingMode(vehicle.getBusinessDeviceId(), pMode).execute();
                                } else {
                                    Utility.showNoInternetAvailable(Dashboard.this);
                                    holder.switch1.setChecked(!holder.switch1.isChecked());
                                }
                            }
                        });
                    }
                }, 250);
                // The immobilizer is hidden for tracking types "1" and "5", and the fuel action is
                // shown only when the vehicle displays fuel.
                holder.llImmobilizer.setVisibility(vehicle.getTrackingType().equalsIgnoreCase("1") || vehicle.getTrackingType().equalsIgnoreCase("5") ? View.GONE : View.VISIBLE);
                holder.llFuel.setVisibility(vehicle.is_display_ful() ? View.VISIBLE : View.GONE);
                // The immobilizer icon shows the ignition state: green for On, red otherwise.
                if (vehicle.getIgnitionStatus().equalsIgnoreCase("On")) {
                    isEngineOnAndIsEngineOff = false;
                    holder.imgImmobilizer.setBackgroundResource(R.drawable.ic_immobilizer_green);
                } else {
                    holder.imgImmobilizer.setBackgroundResource(R.drawable.ic_immobilizer_red);
                    isEngineOnAndIsEngineOff = true;
                }
                holder.llImmobilizer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputed from this row's vehicle because the field is shared by all
                        // rows. True means the engine is not On, so the start dialog appears and
                        // engine_on is sent; false shows the stop dialog and sends engine_off.
                        isEngineOnAndIsEngineOff = !vehicle.getIgnitionStatus().equalsIgnoreCase("On");
                        if (isEngineOnAndIsEngineOff) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Dashboard.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custom_dialog_engine_on_off, viewGroup, false);
                            dialogBuilder.setView(dialogView);
                            AppCompatTextView txtLblMsg = (AppCompatTextView) dialogView.findViewById(R.id.txtLblMessage);
                            String text = "engine start";
                            String color = "#00FF00";
                            getColoredSpanned(text, color);
                            String ds = "Are you sure want to <font color='#57c851'> engine start </font>?";
                            txtLblMsg.setText(Html.fromHtml(ds), TextView.BufferType.SPANNABLE);
                            AppCompatTextView btnYes = (AppCompatTextView) dialogView.findViewById(R.id.txtLblYes);
                            AppCompatTextView btnNo = (AppCompatTextView) dialogView.findViewById(R.id.txtLblNo);
                            final AlertDialog alertDialog = dialogBuilder.create();
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // The task receives the flag's current value, true here, so it
                                    // sends "engine_on". PREF_IMMOBILIZER records that the last
                                    // command was a start.
                                    new AsyncEngineOnAndengineOff(isEngineOnAndIsEngineOff, vehicle.getBusinessDeviceId(), holder.imgImmobilizer).execute();
                                    AppPref.putBoolean("PREF_IMMOBILIZER", true);
                                    isEngineOnAndIsEngineOff = false;

                                }
                            });
                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        } else {
                            // Stop confirmation: the message comes from the enginestopmessage
                            // string resource and is rendered as HTML.
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Dashboard.this);
                            ViewGroup viewGroup = findViewById(android.R.id.content);
                            View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.custom_dialog_engine_on_off, viewGroup, false);
                            dialogBuilder.setView(dialogView);
                            AppCompatTextView txtLblMsg = (AppCompatTextView) dialogView.findViewById(R.id.txtLblMessage);

                            txtLblMsg.setText(Html.fromHtml(getString(R.string.enginestopmessage)), TextView.BufferType.SPANNABLE);
                            AppCompatTextView btnYes = (AppCompatTextView) dialogView.findViewById(R.id.txtLblYes);
                            AppCompatTextView btnNo = (AppCompatTextView) dialogView.findViewById(R.id.txtLblNo);
                            final AlertDialog alertDialog = dialogBuilder.create();
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // The flag is false on this path, so the task sends
                                    // "engine_off", and PREF_IMMOBILIZER is stored as false.
                                    new AsyncEngineOnAndengineOff(isEngineOnAndIsEngineOff, vehicle.getBusinessDeviceId(), holder.imgImmobilizer).execute();
                                    AppPref.putBoolean("PREF_IMMOBILIZER", false);
                                    isEngineOnAndIsEngineOff = true;
                                }
                            });
                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                            alertDialog.show();
                        }
                    }
                });
            }
        }

        /**
         * The count follows listVehicles, which setList can make null for an unknown tag.
         */
        @Override
        public int getItemCount() {
            return listVehicles.size();
        }

        /**
         * Looks up every row view once per holder. The arrow starts pointing down, matching a
         * collapsed row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llRow, item_btn_vehicle_status, layAddress, layTotalKM, laypackExpired, btnWhatsapp, linAddress, llAnimate, llAlert, llFuel, llShare, llBottom, llHistory, llImmobilizer;
            ImageView item_img_vehicle_icon, imgVehicleAcStatus, imgArrow, imgVehicleStatus;
            TextView item_txt_vehicle_name, item_txt_vehicle_time;
            AppCompatTextView tvOdometerSpeedValue,txtAddress, txtTotalDistance, packageStatusMessage;
            AppCompatImageView imgImmobilizer;
            ImageButton btnChatNow;
            Switch switch1;

            public ViewHolder(View itemView) {
                super(itemView);
                llRow = (LinearLayout) itemView.findViewById(R.id.llRow);
                item_img_vehicle_icon = (ImageView) itemView.findViewById(R.id.item_img_vehicle_icon);
                item_txt_vehicle_name = (TextView) itemView.findViewById(R.id.item_txt_vehicle_name);
                item_txt_vehicle_time = (TextView) itemView.findViewById(R.id.item_txt_vehicle_time);
                tvOdometerSpeedValue = (AppCompatTextView) itemView.findViewById(R.id.tvOdometerSpeedValue);
                imgImmobilizer = (AppCompatImageView) itemView.findViewById(R.id.imgImmobilizer);
                item_btn_vehicle_status = (LinearLayout) itemView.findViewById(R.id.item_btn_vehicle_status);
                layAddress = (LinearLayout) itemView.findViewById(R.id.layAddress);
                laypackExpired = (LinearLayout) itemView.findViewById(R.id.laypackExpired);
                layTotalKM = (LinearLayout) itemView.findViewById(R.id.layTotalKM);
                btnWhatsapp = (LinearLayout) itemView.findViewById(R.id.btnWhatsapp);
                linAddress = (LinearLayout) itemView.findViewById(R.id.linAddress);
                txtAddress = (AppCompatTextView) itemView.findViewById(R.id.txtAddress);
                txtTotalDistance = (AppCompatTextView) itemView.findViewById(R.id.txtTotalDistance);
                llAnimate = (LinearLayout) itemView.findViewById(R.id.llAnimate);
                llBottom = ((LinearLayout) itemView.findViewById(R.id.llBottom));
                switch1 = (Switch) itemView.findViewById(R.id.switch1);
                imgVehicleAcStatus = (ImageView) itemView.findViewById(R.id.imgVehicleAcStatus);
                imgArrow = ((ImageView) itemView.findViewById(R.id.imgArrow));
                imgArrow.setImageResource(R.drawable.ic_arrow_down_vehicle_list);
                llAlert = (LinearLayout) itemView.findViewById(R.id.llAlert);
                llImmobilizer = (LinearLayout) itemView.findViewById(R.id.llImmobilizer);
                llHistory = (LinearLayout) itemView.findViewById(R.id.llHistory);
                llFuel = (LinearLayout) itemView.findViewById(R.id.llFuel);
                llShare = (LinearLayout) itemView.findViewById(R.id.llShare);
                btnChatNow = (ImageButton) itemView.findViewById(R.id.btnChatNow);
                imgVehicleStatus = (ImageView) itemView.findViewById(R.id.imgVehicleStatus);
                packageStatusMessage= (AppCompatTextView) itemView.findViewById(R.id.packageStatusMessage);
            }
        }
    }

    /**
     * Sends an engine start or stop command for one device and, on success, recolours the row's
     * immobilizer icon to match the command sent.
     */
    private class AsyncEngineOnAndengineOff extends AsyncTask<Object, Integer, Object> {
        CustomProgressDialog customProgressDialog;
        boolean isEngineOn;
        String bussDeviceId;
        AppCompatImageView imgImmobilizer;

        /**
         * The progress dialog is built here and shown only when execute reaches onPreExecute, so
         * building a task without executing it shows nothing.
         */
        AsyncEngineOnAndengineOff(boolean engineOn, String business_device_id, AppCompatImageView imageView) {
            customProgressDialog = new CustomProgressDialog(context);
            customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressDialog.setCancelable(false);
            isEngineOn = engineOn;
            bussDeviceId = business_device_id;
            imgImmobilizer = imageView;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            customProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // The command text is "engine_on" when isEngineOn is true and "engine_off"
                // otherwise. Any exception becomes a null result.
                return AddonTrackApi.engineOnAndEngineOff(bussDeviceId, isEngineOn ? "engine_on" : "engine_off");
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Success and failure both show the server's message as a toast; only success changes the
         * icon. A null result shows the retry message.
         */
        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            try {
                customProgressDialog.dismiss();
                if (s != null) {
                    JSONObject object = new JSONObject(s.toString());
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        Toast.makeText(Dashboard.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        if (isEngineOn) {
                            imgImmobilizer.setBackgroundResource(R.drawable.ic_immobilizer_green);
                        } else {

                            imgImmobilizer.setBackgroundResource(R.drawable.ic_immobilizer_red);
                        }

                    } else {
                        Toast.makeText(Dashboard.this, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The final dismiss also covers a JSON error thrown after the first dismiss.
            // Dismissing an already dismissed dialog does nothing.
            customProgressDialog.dismiss();
        }
    }

    /**
     * Sends a parking-mode change for one device. Success triggers a quiet reload that keeps the
     * current tab; any failure turns the switch back or rebinds rows from the unchanged data.
     */
    public class AsyncSetParkingMode extends AsyncTask<Object, Integer, Object> {
        String businessDevcieId;
        CustomProgressDialog customProgressDialog;
        int pMode;

        /**
         * pmode is 1 to turn parking on and 2 to turn it off, as chosen by the row's switch
         * listener.
         */
        public AsyncSetParkingMode(String businessdeviceid, int pmode) {
            businessDevcieId = businessdeviceid;
            pMode = pmode;
            customProgressDialog = new CustomProgressDialog(Dashboard.this);
            customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressDialog.setCancelable(false);

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            customProgressDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            try {
                return AddonTrackApi.setParkingMode(businessDevcieId, pMode);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Every outcome path ends with the dialog dismissed.
         */
        @Override
        public void onPostExecute(Object result) {
            Log.d("CPR_24_Oct_2016", "--->   setParkingMode Response = " + result);
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result.toString());
                    // A success status is required here; a missing or different status counts as a
                    // refusal.
                    if (object.has("status") && object.getString("status") != null && object.getString("status").equalsIgnoreCase("success")) {
                        Utility.showMessage(Dashboard.this, false, object.getString("message"));
                        // The selected tab's tag and reselectTab make the following reload keep
                        // the existing tabs and return to this tab.
                        defaultTab = (String) tabs_vehicle_type.getTabAt(tabs_vehicle_type.getSelectedTabPosition()).getTag();
                        reselectTab = true;
                        if (Utility.isInternetAvailable(context)) {
                            getDeviceByBusiness(false);
                        }
                    } else {
                        // The listener is removed before turning the switch back, so the revert
                        // sends no second request. The switch stays without a listener until
                        // notifyDataSetChanged rebinds the row.
                        lastClickedSwitch.setOnCheckedChangeListener(null);
                        lastClickedSwitch.setChecked(!(lastClickedSwitch.isChecked()));
                        adapter.notifyDataSetChanged();
                        if (object.has("message")) {
                            if (object.getString("message") != null) {
                                Utility.showMessage(Dashboard.this, false, object.getString("message"));
                            } else {
                                Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                            }
                        } else {
                            Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                        }
                    }
                } else {
                    // With no response at all, the rebind resets each switch from the vehicle's
                    // stored p_mode, which the failed request did not change.
                    Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                adapter.notifyDataSetChanged();
            }
            customProgressDialog.dismiss();
        }
    }

    /**
     * Sends the push token and records in PREFS_FCM_TOKEN_UPDATED whether the server has it.
     * Success or the error "already_registered" store true. Any other error, a null result, a
     * parse failure or a failed request store false, so onCreate tries again on the next launch.
     */
    private void AddGcmKey(String refreshedToken) {
            AddonTrackApi.getInstance().AddGcmKey(this, refreshedToken, new DataResponseListenernew() {
                @Override
                public void onData_SuccessfulResponse(String result) {

                    try {
                        if (result != null) {
                            JSONObject object = new JSONObject(result);
                            if (object.getString("status").equalsIgnoreCase("success")) {
                                AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                            } else {
                                if (object.getString("error").equalsIgnoreCase("already_registered")) {
                                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                                } else if (object.getString("error").equalsIgnoreCase("exception")) {
                                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                                } else {
                                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                                }
                            }
                        } else {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                        }
                    } catch (Exception e) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                    }
                }

                @Override
                public void onData_FailureResponse() {
                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                }
            });
    }

    /**
     * Does the same token registration as AddGcmKey, calling the static addGcmKey off the UI
     * thread and applying the same flag rules to the result.
     */
    class AsyncAddGcmKey extends AsyncTask<String, Void, Object> {

        @Override
        protected String doInBackground(String... params) {
            try {
                return AddonTrackApi.addGcmKey(context, params[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result.toString());
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                    } else {
                        if (object.getString("error").equalsIgnoreCase("already_registered")) {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", true);
                        } else if (object.getString("error").equalsIgnoreCase("exception")) {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                        } else {
                            AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                        }
                    }
                } else {
                    AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
                }
            } catch (Exception e) {
                AppPref.putBoolean("PREFS_FCM_TOKEN_UPDATED", false);
            }
        }
    }

    /**
     * Writes "<state> N <unit> ago" using the largest unit that fits. Days from slot 0 become
     * years (/365), months (/30) or weeks (/7); below one day, hours, minutes and seconds follow.
     * For example, 45 days gives "1 months ago", and 0 days 0 hours 5 minutes gives "5 minutes
     * ago". A zero difference leaves the text unchanged.
     */
    public static void printDiffs(long[] difference, TextView item_txt_vehicle_time, String state) {
        if (difference[0] / 365 > 0) {
            item_txt_vehicle_time.setText(state + " " + (difference[0] / 365) + " years ago");
        } else if (difference[0] / 30 > 0) {
            item_txt_vehicle_time.setText(state + " " + (difference[0] / 30) + " months ago");
        } else if (difference[0] / 7 > 0) {
            item_txt_vehicle_time.setText(state + " " + (difference[0] / 7) + " week ago");
        } else if (difference[0] > 0) {
            item_txt_vehicle_time.setText(state + " " + (difference[0]) + " days ago");
        } else if (difference[1] > 0) {
            item_txt_vehicle_time.setText(state + " " + difference[1] + " hours ago");
        } else if (difference[2] > 0) {
            item_txt_vehicle_time.setText(state + " " + difference[2] + " minutes ago");
        } else if (difference[3] > 0) {
            item_txt_vehicle_time.setText(state + " " + difference[3] + " seconds ago");
        }
    }


    /**
     * Splits the absolute gap between two dates into days, hours, minutes, seconds and
     * milliseconds in slots 0–4, and calendar-based weeks, months and years in slots 5–7. Slots 8
     * and 9 stay 0. For example, 90,061,001 ms splits into 1 day, 1 h, 1 min, 1 s and 1 ms.
     */
    public static long[] getTimeDifference(Date startDateTime, Date endDateTime) {
        long differenceInMillis;
        long differenceInDays;
        long differenceInHours;
        long differenceInMinutes;
        long differenceInSeconds;
        long differenceInMilliSeconds;

        // A Date's millisecond value does not depend on time zone, so both millisecond readings
        // are the same whatever zone the calendar uses.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(startDateTime);
        long startMillis = calendar.getTimeInMillis();

        calendar.setTime(endDateTime);
        long endMillis = calendar.getTimeInMillis();

        // The absolute value makes the order of the two arguments irrelevant for slots 0–4.
        differenceInMillis = Math.abs(endMillis - startMillis);
        // The divisor 86,400,000 fits in an int, so the constant expression does not overflow
        // before it meets the long.
        differenceInDays = differenceInMillis / (1000 * 60 * 60 * 24);
        differenceInMillis = differenceInMillis % (1000 * 60 * 60 * 24);

        differenceInHours = differenceInMillis / (1000 * 60 * 60);
        differenceInMillis = differenceInMillis % (1000 * 60 * 60);

        differenceInMinutes = differenceInMillis / (1000 * 60);
        differenceInMillis = differenceInMillis % (1000 * 60);

        differenceInSeconds = differenceInMillis / (1000);
        differenceInMillis = differenceInMillis % (1000);

        differenceInMilliSeconds = differenceInMillis;

        long differenceArray[] = new long[10];
        differenceArray[0] = differenceInDays;
        differenceArray[1] = differenceInHours;
        differenceArray[2] = differenceInMinutes;
        differenceArray[3] = differenceInSeconds;
        differenceArray[4] = differenceInMilliSeconds;

        Calendar start = new GregorianCalendar();
        start.setTime(startDateTime);

        Calendar end = new GregorianCalendar();
        end.setTime(endDateTime);

        // Slot 5 holds differenceInDays × 7 plus the change in WEEK_OF_YEAR, taken from
        // default-zone calendars.
        long diffInWeeks = differenceInDays * 7 + end.get(Calendar.WEEK_OF_YEAR) - start.get(Calendar.WEEK_OF_YEAR);

        // Get the number of years between the two dates
        long diffInYears = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);

        // Get the number of months between the two dates
        long diffInMonths = diffInYears * 12 + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);

        // Months are the whole-year difference × 12 plus the change in month field. For example,
        // from November of one year to February of the next gives 1 × 12 + 1 − 10 = 3.
        differenceArray[5] = diffInWeeks;
        differenceArray[6] = diffInMonths;
        differenceArray[7] = diffInYears;

        return differenceArray;
    }

    /**
     * Treats null, "" and "null" in any letter case as missing.
     */
    private boolean isNull(String input) {
        return TextUtils.isEmpty(input) || input.equalsIgnoreCase("null");
    }

    /**
     * Animates a view open from height 0 to its measured height, then sets WRAP_CONTENT so later
     * content changes still resize it. Duration is the height in dp, so a 300 px view at density 2
     * opens in 150 ms.
     */
    public static void expand(final View v) {
        v.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();

        // Height 0 and VISIBLE are set before the animation starts, so the view grows from nothing
        // instead of flashing at full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame, interpolatedTime is exactly 1, and the height switches from
                // a fixed pixel value to WRAP_CONTENT.
                v.getLayoutParams().height = interpolatedTime == 1 ? RelativeLayout.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms

        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks a view from its current measured height to 0 and makes it GONE on the last frame.
     * The layout height keeps its last pixel value, and expand resets it to 0 before opening
     * again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Hiding at the end leaves the view GONE, and onClick of llAnimate checks that
                // visibility to decide which way to toggle next.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Loads the device list through the Gson model and fills the same lists and tabs as
     * AsyncGetDeviceByBusiness. showProgress true is the first, visible load; false is a quiet
     * reload from the timer, a broadcast or a parking change. Without PREF_BUSINESS_ID nothing is
     * requested and polling stops.
     */
    private void getDeviceByBusiness(boolean showProgress) {
        if (AppPref.contains("PREF_BUSINESS_ID")) {
            // A reload in the background keeps the tab the user is on, as after a parking-mode
            // change.
            if (!showProgress && tabs_vehicle_type.getTabCount() > 0) {
                defaultTab = (String) tabs_vehicle_type.getTabAt(tabs_vehicle_type.getSelectedTabPosition()).getTag();
                reselectTab = true;
            }
            // The dialog is always built, but shown only for a visible load that starts with no
            // tabs; dismissing it when it was never shown does nothing.
            final CustomProgressDialog dialog = new CustomProgressDialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(false);

            if (showProgress) {
                if (tabs_vehicle_type.getTabCount() == 0) {
                    dialog.show();
                }
            }
            AddonTrackApi.getInstance().getDeviceByBusiness(new DataResponseListenernew() {
                @Override
                public void onData_SuccessfulResponse(String result) {
                    // A successful visible load restarts the timer, so the next quiet reload comes
                    // 60 s after the data arrived.
                    dialog.dismiss();
                    if (showProgress) {
                        startTimer();
                    }
                    Gson gson = new Gson();
                    // The whole response is mapped onto GetDeviceByBusinessNew; a non-success
                    // status shows the server message and stops polling until the next onResume.
                    GetDeviceByBusinessNew obj = gson.fromJson(result, GetDeviceByBusinessNew.class);
                    if (obj.getStatus().equalsIgnoreCase("success")) {
                        allVehList = null;
                        listVehicleLocations = null;
                        allVehList = new ArrayList<>();
                        listVehicleLocations = new LinkedHashMap<>();
                        // Both lists are cleared before the loop. tempallVehList is the same
                        // object the adapter searches, so it ends up holding every device from
                        // this response.
                        allVehList.clear();
                        tempallVehList.clear();
                        for (GetDeviceByBusinessNew.Device device : obj.getDeviceList()) {
                            Vehicle vehicle1 = new Vehicle();
                            vehicle1.setDeviceId(device.getDeviceId());
                            vehicle1.setBusinessDeviceId(device.getBusinessdeviceId());
                            vehicle1.setDeviceAlias(device.getDevicealias());
                            vehicle1.setDeviceIMEI(device.getDeviceimei());
                            vehicle1.setBusinessName(device.getBusinessName());
                            vehicle1.setTrackingType(device.getTrackingType());
                            vehicle1.setTrackingTypeName(device.getTrackingTypeName());
                            vehicle1.setPackageId(device.getPackageId());
                            vehicle1.setVehicle_image_name(device.getVehicleImageName());
                            vehicle1.setPackageName(device.getPackageName());
                            vehicle1.setAcStatus(device.getAc());
                            vehicle1.setStatus_time(device.getStatusTime());
                            vehicle1.setDevice_status(device.getDeviceStatus());
                            vehicle1.setIcon_color(device.getIconColor());
                            vehicle1.setVehicle_image(device.getVehicleImage());
                            // p_mode and videoChannel arrive as strings and are parsed to int,
                            // with null giving 0. Text that is not a number throws
                            // NumberFormatException.
                            vehicle1.setP_mode(device.getpMode() != null ? Integer.parseInt(device.getpMode()) : 0);
                            vehicle1.setIs_video(device.getIsVideo());
                            vehicle1.setVideoChannel(device.getVideoChannel() != null ? Integer.parseInt(device.getVideoChannel()) : 0);
                            vehicle1.setExpired(device.getExpired());
                            vehicle1.setPackage_status_message(device.getPackage_status_message());
                            vehicle1.setPackage_color(device.getPackage_color());

                            // Each distance reading is parsed when present and non-empty,
                            // otherwise set to 0. For example, "1523.4" becomes 1523.4 and ""
                            // becomes 0.
                            if (device.getTotalMil() != null && !device.getTotalMil().isEmpty()) {
                                vehicle1.setTotal_mil(Double.parseDouble(device.getTotalMil()));
                            } else {
                                vehicle1.setTotal_mil(0);
                            }
                            if (device.getOdometer() != null && !device.getOdometer().isEmpty()) {
                                vehicle1.setOdometer(Double.parseDouble(device.getOdometer()));
                            } else {
                                vehicle1.setOdometer(0);
                            }
                            if (device.getTodometer() != null && !device.getTodometer().isEmpty()) {
                                vehicle1.setTodometer(Double.parseDouble(device.getTodometer()));
                            } else {
                                vehicle1.setTodometer(0);
                            }
                            if (device.getVodometer() != null && !device.getVodometer().isEmpty()) {
                                vehicle1.setVodometer(Double.parseDouble(device.getVodometer()));
                            } else {
                                vehicle1.setVodometer(0);
                            }

                            // A non-empty gps location is turned into a position; otherwise the
                            // vehicle has none and gets no pin.
                            if (!device.getGpsLocation().isEmpty() && device.getGpsLocation().length() > 0) {
                                vehicle1.setDeviceLocation(Utility.getLocationFromPoint(device.getGpsLocation()));
                            } else {
                                vehicle1.setDeviceLocation(null);
                            }
                            if (device.getGpsTime() != null) {
                                vehicle1.setGpsTime(device.getGpsTime());
                            }
                            // Ignition "1" becomes "On" and anything else "Off", and battery gains
                            // a "%" suffix. Null readings leave the Vehicle's own defaults.
                            if (device.getIgnitionStatus() != null) {
                                vehicle1.setIgnitionStatus(device.getIgnitionStatus().equalsIgnoreCase("1") ? "On" : "Off");
                            }
                            if (device.getBattery() != null) {
                                vehicle1.setBattery(device.getBattery() + "%");
                            }

                            if (device.getSpeed() != null) {
                                vehicle1.setSpeed(device.getSpeed());
                            }
                            if (device.getAddress() != null) {
                                vehicle1.setAddress(device.getAddress());
                            }
                            vehicle1.setIs_display_ful(device.getIsDisplayFule());
                            vehicle1.setIs_temperature(device.getIsTemperature());

                            if (!listVehicleLocations.containsKey(vehicle1.getTrackingType())) {
                                listVehicleLocations.put(vehicle1.getTrackingType(), new ArrayList<Vehicle>());
                            }
                            listVehicleLocations.get(vehicle1.getTrackingType()).add(vehicle1);
                            allVehList.add(vehicle1);
                            tempallVehList.add(vehicle1);
                        }

                        // Save Vehicle List into preference..
                        AppPref.putString("PREF_VEHICLE_LIST", new Gson().toJson(allVehList));

                        // Tabs are removed only when no tab is to be restored; during a quiet
                        // reload, setUpTab adds nothing and the old tabs stay.
                        if (!reselectTab && tabs_vehicle_type.getChildCount() > 0) {
                            tabs_vehicle_type.removeAllTabs();
                        }

                        // In this path, the All tab's count comes from the response's count field
                        // rather than from the list length.
                        setUpTab(String.valueOf(obj.getCount()), "-1");

                        for (String key : listVehicleLocations.keySet()) {
                            ArrayList<Vehicle> vehList = listVehicleLocations.get(key);
                            if (vehList.size() > 0) {
                                setUpTab(String.valueOf(vehList.size()), vehList.get(0).getTrackingType());
                            }
                        }
                        if (reselectTab) {
                            for (int i = 0; i < tabs_vehicle_type.getTabCount(); i++) {
                                TabLayout.Tab tab = tabs_vehicle_type.getTabAt(i);
                                if (tab.getTag() == defaultTab) {
                                    tab.select();
                                    break;
                                }
                            }
                            // The search typed before the reload still filters the new list.
                            adapter.filterList(searchvehicle);
                        } else {
                            // Without a tab to restore, the list shows all vehicles, and any
                            // earlier search text no longer filters it.
                            adapter.setList("-1");
                        }

                        // Reset after tab handling so the next user-started load rebuilds tabs
                        // normally.
                        reselectTab = false;
                        // The chart is recounted only when listVehicles holds vehicles.
                        if (listVehicles != null && listVehicles.size() > 0) {
                            setData();
                        }
                        //Service Availability
                        if (!AppPref.contains("PREF_SHOW_FMS")) {
                            // Asked only until PREF_SHOW_FMS is stored. The ids are joined with
                            // commas in list order, for example "12,15,20".
                            String businessDeviceId = "";
                            StringBuilder builder = new StringBuilder();
                            String sep = "";
                            for (Vehicle vehicle1 : allVehList) {
                                builder.append(sep).append(vehicle1.getBusinessDeviceId());
                                sep = ",";
                            }
                            businessDeviceId = builder.toString();
                            getServiceAvailability(businessDeviceId);
                        }
                    } else {
                        // A non-success status stops polling; onResume starts it again.
                        Utility.showMessage(Dashboard.this, false, obj.getMessage());
                        stopTimer();
                    }
                }

                @Override
                public void onData_FailureResponse() {
                    // A failed request shows the retry message but leaves the timer running, so
                    // the next timed reload tries again.
                    dialog.dismiss();
                    Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            // Without a stored business id there is nothing to load, so polling stops as well.
            stopTimer();
        }
    }

    /**
     * Stores the FMS and tour service flags when the server reports success and refreshes the
     * menus. Failures and JSON errors store nothing, so the next load asks again.
     */
    private void getServiceAvailability(String businessDeviceId) {
        AddonTrackApi.getInstance().getServiceAvailability(businessDeviceId, new DataResponseListenernew() {
            @Override
            public void onData_SuccessfulResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        AppPref.putBoolean("PREF_SHOW_FMS", object.getBoolean("is_fms_service"));
                        AppPref.putBoolean("PREF_SHOW_TOUR", object.getBoolean("is_tour_service"));
                        setAvailableMenus();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onData_FailureResponse() {

            }
        });
    }

    /**
     * Merges a fuel reading into the selected marker's snippet JSON and shows its info window
     * again, so setInfoWindow renders the window with the new value.
     */
    DataResponseListener mVehiclFuelDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum cmdType, String result) {
            try {
                JSONObject object = new JSONObject(result);
                // The snippet must hold the vehicle JSON; a snippet that is not a JSON object ends
                // in the JSONException branch.
                JSONObject object1 = new JSONObject(selectedMarker.getSnippet());
                object1.put("fuel", object.getString("fuel"));
                selectedMarker.setSnippet(object1.toString());
                selectedMarker.showInfoWindow();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum cmdType) {
        }
    };

    /**
     * Offers 6, 12, 24 or 48 hours. The option is matched by its label, dateRange is set from now
     * for that many hours, and the share choice dialog opens. Dismissing the dialog leaves
     * dateRange as it was.
     */
    private void selectValidity() {
        final String[] options = new String[]{getString(R.string.hours_6), getString(R.string.hours_12), getString(R.string.hours_24), getString(R.string.hours_48)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_date_range));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getString(R.string.hours_6))) {
                    dateRange = calcDateTimeRange(6);
                    shareVehicleForTrack();
                } else if (options[which].equals(getString(R.string.hours_12))) {
                    dateRange = calcDateTimeRange(12);
                    shareVehicleForTrack();
                } else if (options[which].equals(getString(R.string.hours_24))) {
                    dateRange = calcDateTimeRange(24);
                    shareVehicleForTrack();
                } else if (options[which].equals(getString(R.string.hours_48))) {
                    dateRange = calcDateTimeRange(48);
                    shareVehicleForTrack();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns [from, to] where from is now and to is now plus the given hours, both formatted
     * yyyy-MM-dd HH:mm:ss in the default zone.
     */
    private ArrayList<String> calcDateTimeRange(int hour) {
        ArrayList<String> dateRangeparameters = new ArrayList<>();
        long milliseconds;
        Date d;
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        String fromDate = formatter.format(cal.getTime());
        // hour × 3600 × 1000 is computed in int before being added to the long; 48 hours gives
        // 172,800,000, well inside int range.
        milliseconds = System.currentTimeMillis() + (hour * 3600 * 1000);
        d = new Date(milliseconds);
        cal.setTime(d);
        String toDate = formatter.format(cal.getTime());
        dateRangeparameters.add(0, fromDate);
        dateRangeparameters.add(1, toDate);
        return dateRangeparameters;
    }

    /**
     * The text-message option requests a live tracking URL and opens send and SMS screens; the
     * other option creates a share URL and offers it through a plain text send.
     */
    private void shareVehicleForTrack() {
        final String options1[] = new String[]{getString(R.string.share_txt_message), getString(R.string.share_other_message)};
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.share_title));
        builder1.setItems(options1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options1[which].equals(getString(R.string.share_txt_message))) {
                    shareVehicleLiveTrackingUrl();
                } else if (options1[which].equals(getString(R.string.share_other_message))) {
                    loadSaveShareUsersDetails();
                }
            }
        });
        builder1.show();
    }

    /**
     * Asks for READ_CONTACTS with request code 3. When Utility.checkPermissionForAccess returns
     * true, the share screen opens at once; otherwise the answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissionForAccess() {
        String permissions[] = {Manifest.permission.READ_CONTACTS};
        int requestCode = 3;
        if (Utility.checkPermissionForAccess(this, permissions, requestCode)) {
            shareVehicleViaMessage();
        }
    }

    /**
     * Passes the selected device, its alias and the [from, to] dateRange to ShareVehicleActivity.
     */
    private void shareVehicleViaMessage() {
        Intent intent = new Intent(this, ShareVehicleActivity.class);
        intent.putExtra("DeviceId", selectedBussinesDeviceId);
        intent.putExtra("DeviceAlias", selectedDeviceAlias);
        intent.putStringArrayListExtra("DateRange", dateRange);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Request code 3 matches checkPermissionForAccess. A grant opens the share screen and a denial
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareVehicleViaMessage();
            } else {
                Toast.makeText(this, getString(R.string.Pleaseacceptrequiredpermission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a share URL for the selected device and window through
     * createUrlShareDataResponseListener. dateRange must already be set by selectValidity.
     */
    private void loadSaveShareUsersDetails() {
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.createUrlShare(context, selectedBussinesDeviceId, dateRange.get(0), dateRange.get(1), "", createUrlShareDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }

    DataResponseListener createUrlShareDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum cmdType, String result) {
            try {
                JSONObject object = new JSONObject(result);
                // A status of "false" shows the server message. Any other response must carry a
                // url, and a missing url lands in the catch and shows the retry message.
                if (object.has("status") && object.getString("status") != null && object.getString("status").equalsIgnoreCase("false")) {
                    Utility.showMessage(Dashboard.this, false, object.getString("message"));
                } else {
                    intentChooser(object.getString("url"));
                }
            } catch (Exception e) {
                Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum cmdType) {
            Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
        }
    };


    /**
     * Requests a share token for the selected device and window behind a blocking dialog, then
     * hands the URL to sendMessageVehicleShare. A "false" status shows the server message; JSON
     * errors are only logged.
     */
    private void shareVehicleLiveTrackingUrl() {

        if (Utility.isInternetAvailable(this)) {
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
            customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customProgressDialog.setCancelable(false);
            customProgressDialog.show();
            AddonTrackApi.getInstance().Sharevehicle(selectedBussinesDeviceId, dateRange.get(0), dateRange.get(1), "", new DataResponseListenernew() {
                @Override
                public void onData_SuccessfulResponse(String result) {
                    customProgressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("status") && object.getString("status") != null && object.getString("status").equalsIgnoreCase("false")) {
                            Utility.showMessage(Dashboard.this, false, object.getString("message"));
                        } else {
                            sendMessageVehicleShare(object.getString("url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onData_FailureResponse() {
                    customProgressDialog.dismiss();
                    Utility.showMessage(Dashboard.this, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }

    /**
     * Prefixes the returned value with VEHICLE_SHARE_URL and sends it as plain text through
     * ACTION_SEND.
     */
    private void intentChooser(String urlToBeShared) {
        String url = AddonTrackApi.VEHICLE_SHARE_URL + urlToBeShared;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(intent);
    }

    /**
     * Starts two screens in turn: a plain-text ACTION_SEND and then an SMS compose screen with an
     * empty "smsto:" address and the URL as its body. The second opens on top of the first.
     */
    private void sendMessageVehicleShare(String urlToBeShared) {
        String url = AddonTrackApi.VEHICLE_SHARE_URL + urlToBeShared;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(i);

        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra("sms_body", url);
        startActivity(intent);
    }

    /**
     * Adds one tab with a custom view unless a tab is being restored. The All tab, tagged "-1",
     * shows the text "All" with its icon at the left; type tabs show their count with the icon
     * below. New tabs start in inactive colours.
     */
    public void setUpTab(String vehcount, String name) {
        if (!reselectTab) {
            View tabView = getLayoutInflater().inflate(R.layout.dashboard_tab, null);
            TextView txtVehicleCount = (TextView) tabView.findViewById(R.id.txt_vehicle_count);
            txtVehicleCount.setTextSize(15);
            txtVehicleCount.setText(name == "-1" ? "All" : vehcount);
            txtVehicleCount.setTextColor(ContextCompat.getColor(this, Utility.getTabCountInactiveColor(name)));

            if (name == "-1") {
                txtVehicleCount.setCompoundDrawablesWithIntrinsicBounds(Utility.getVehicleInactiveIcon(name), 0, 0, 0);
                txtVehicleCount.setCompoundDrawablePadding(10);
            } else {
                txtVehicleCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, Utility.getVehicleInactiveIcon(name));
            }
            // The tag is what onTabSelected passes to setList and what the restore loop compares
            // with defaultTab.
            tabs_vehicle_type.addTab(tabs_vehicle_type.newTab().setCustomView(tabView).setTag(name));
        }
    }

    /**
     * Supplies the contents of marker info windows. getInfoWindow returns null, so the map keeps
     * its default frame and places this view inside it.
     */
    private void setInfoWindow() {
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.popup_info_window_layout, null);
                int width = Utility.getDeviceWidth(Dashboard.this);
                int height = Utility.getDeviceHeight(Dashboard.this);
                // The window width is based on the shorter screen side divided by 1.2, so a 1080 ×
                // 2340 screen gives 900 px in either orientation.
                if (width > height) {
                    width = height;
                }

                // A marker without a snippet gets null, which leaves the map's default contents.
                if (marker.getSnippet() == null) {
                    return null;
                }

                v.setLayoutParams(new ViewGroup.LayoutParams(((int) (width / 1.2)), ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView txtDeviceName = (TextView) v.findViewById(R.id.txt_device_name);
                TextView txtGpsTime = (TextView) v.findViewById(R.id.txt_gps_time);
                TextView txtIgnitionStatus = (TextView) v.findViewById(R.id.txt_ignition_status);
                TextView txtBattery = (TextView) v.findViewById(R.id.txt_battery);
                TextView txtSpeed = (TextView) v.findViewById(R.id.txt_speed);
                TextView txtAddress = (TextView) v.findViewById(R.id.txt_address);
                TextView txtFuel = (TextView) v.findViewById(R.id.txt_fuel);

                // The snippet is parsed back into a Vehicle with Gson, so the window shows the
                // values held when the snippet was written.
                Vehicle vehicle1 = new Gson().fromJson(marker.getSnippet(), Vehicle.class);

                txtDeviceName.setText(vehicle1.getDeviceAlias());
                txtGpsTime.setText(getString(R.string.txt_gps_time) + ": " + vehicle1.getGpsTime());
                txtIgnitionStatus.setText(getString(R.string.txt_ignition) + ": " + vehicle1.getIgnitionStatus());
                // Ignition is hidden for tracking types "1" and "5", matching the immobilizer rule
                // in the list.
                txtIgnitionStatus.setVisibility(vehicle1.getTrackingType().equalsIgnoreCase("1") || vehicle1.getTrackingType().equalsIgnoreCase("5") ? View.GONE : View.VISIBLE);
                // Fuel and battery are hidden when empty. Each render inflates a new view, so
                // hiding never carries over to the next window.
                if (vehicle1.getFuel().length() > 0) {
                    txtFuel.setText(String.format("%s: %s", getString(R.string.txt_fuel), vehicle1.getFuel()));
                } else {
                    txtFuel.setVisibility(View.GONE);
                }
                if (vehicle1.getBattery().length() > 0) {
                    txtBattery.setText(String.format("%s: %s", getString(R.string.txt_battery), vehicle1.getBattery()));
                } else {
                    txtBattery.setVisibility(View.GONE);
                }
                // Speed is shown only while ignition is On, with at most two decimals, so "42.456"
                // becomes "42.46 km/h".
                if (vehicle1.getSpeed().length() > 0 && vehicle1.getIgnitionStatus().equals("On")) {
                    double d = Double.parseDouble(vehicle1.getSpeed());
                    DecimalFormat df = new DecimalFormat("#.##");
                    String angleFormated = df.format(d);
                    txtSpeed.setText(String.format("%s: %s km/h", getString(R.string.txt_speed), angleFormated));
                } else {
                    txtSpeed.setVisibility(View.GONE);
                }
                if (vehicle1.getAddress() != null) {
                    txtAddress.setText(String.format("%s: %s", getString(R.string.txt_address), vehicle1.getAddress()));
                }

                // The click listener is set again on every render; clicking any info window just
                // closes it.
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        marker.hideInfoWindow();
                    }
                });
                return v;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }
}
