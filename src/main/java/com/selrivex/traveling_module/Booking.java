/*
 * Runs the booking screen that creates a tour or edits an existing one. It collects the trip type,
 * name, start and end date-times, pickup and drop addresses, stoppages, rate, passenger count and
 * driver advance. Date and time come from a date picker that chains into a time picker. Addresses
 * come from PickDropAddress (request 1 and 2), stoppages from BookingStoppageInfo (request 8), and
 * after a new tour is created CustomerInformation is opened with request 404. Next checks the
 * fields in a fixed order. It then either posts a new AddNewTour through addNewTour, or builds a
 * TourInformation and calls tourUpdate when the screen is in edit mode or has come back from the
 * customer screen. Edit mode loads the tour by id and fills the form, and the coordinate strings
 * use an empty value to mean "not picked in this session".
 */
package com.selrivex.traveling_module;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AddNewTour;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.StoppageInfo;
import com.selrivex.model.TourInformation;
import com.selrivex.model.get_tour_calender_model.TourList;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Header, whose setHeader call places activity_booking inside layout_parent. It implements
 * OnClickListener so a single switch in onClick handles the address buttons, the stoppage link,
 * Next and both time fields.
 */
public class Booking extends Header implements View.OnClickListener {

    /**
     * Taken once when the activity is built, so the date picker opens on that day and the time
     * picker on that hour, minute and second, even if the screen stays open for a long time.
     */
    private Calendar now = Calendar.getInstance();
    private boolean oneWay = false;
    private boolean twoWay = false;
    /**
     * These two flags tell the shared picker callbacks whether the chosen date and time belong to
     * the start field or the end field. onClick sets one of them before dateStartEnd, and the time
     * callback clears it once it has handled the choice.
     */
    private boolean isFromStartTime = false;
    private boolean isFromEndTime = false;
    /**
     * Set from the launch extra "isFromEdit", or when request 404 returns that extra. It sends
     * Next to the update path and makes the address pickers receive update extras instead of
     * create extras.
     */
    private boolean isFromEdit = false;
    /**
     * Set only when request 404 returns "backFromCustomer". Like isFromEdit, it sends Next to
     * setUpdatedDetails rather than creating another tour.
     */
    private boolean isFromCustomer = false;
    private AppCompatTextView btnPickupAddress;
    private AppCompatTextView btnDropupAddress;
    private AppCompatTextView btnStoppageInfo;
    private AppCompatButton btnNext;
    private AppCompatRadioButton btnOneWay;
    private AppCompatRadioButton btnTwoWay;
    private AppCompatEditText etBookingName;
    private AppCompatEditText etAdvanceToDriver;
    private AppCompatEditText etStartTime;
    private AppCompatEditText etRatePerHour;
    private AppCompatEditText etNoOfPassenger;
    private AppCompatEditText etEndTime;
    /**
     * The date and time parts from the pickers, joined with a single space into "yyyy-MM-dd
     * HH:mm:ss" text. That text is written into the time fields and parsed back for comparisons.
     */
    private String startDate = "";
    private String startTime = "";
    private String endDate = "";
    private String endTime = "";
    /**
     * Start as empty strings and are filled only when an address picker returns. An empty value
     * makes the edit paths fall back to the loaded tour's point held in the update* fields.
     */
    private String pickupLatitude = "";
    private String pickupLongitude = "";
    private String dropupLatitude = "";
    private String dropupLongitude = "";
    private String myStartAddress = "";
    private String myEndAddress = "";
    private String startCity = "";
    private String startLocality = "";
    private String endCity = "";
    private String endLocality = "";
    /**
     * JSON array text returned by the stoppage screen. When it is empty it becomes "[]" before a
     * create call. The update path fills it instead by serializing stoppageInfoArrayList.
     */
    private String myStoppageInfo = "";
    /**
     * The Date for the most recent start or end candidate from the time picker. myStartDate also
     * sets the earliest day the date picker allows.
     */
    Date myEndDate;
    Date myStartDate;
    private AddNewTour mAddNewTourModel;
    private String mylocation;
    /**
     * Comes from the "tour_list" parcelable when the screen is launched for editing, or from
     * "myTourId" when request 404 returns. It is sent with both the tour fetch and the update.
     */
    String tourId = "";
    /**
     * Set only when the stoppage screen returns "result_update" with a non-empty id list, after
     * its last character has been removed. It is passed to tourUpdate.
     */
    private String stoppageId = "";
    /**
     * Coordinates of the loaded tour's start and end points, kept as text. setUpdatedDetails uses
     * them when no new pickup or drop was picked.
     */
    private String updatePickupLatitude;
    private String updatePickupLongitude;
    private String updateDropupLatitude;
    private String updateDropupLongitude;
    TourList tourList;
    private TourInformation tourInformation;
    private AppCompatAutoCompleteTextView autoCompleteBranchId;
    /**
     * businessBranchId is the branch sent with a create or update, and the dropdown or a match in
     * the branch list sets it. branchId is the loaded tour's own branch_id and goes into the
     * update unchanged.
     */
    private String businessBranchId;
    private String branchId;
    LatLng startPoint;
    LatLng endPoint;
    Intent intent;
    /**
     * Parallel lists built from the branch list, in which index i of arrayListLabel is the label
     * for the id at index i of arrayListId. The dropdown position is turned back into an id
     * through this shared index.
     */
    ArrayList<String> arrayListLabel;
    ArrayList<Integer> arrayListId;
    ArrayAdapter arrayAdapter;
    JSONArray jsonArray;
    /**
     * Holds the stoppages shown in and returned by the stoppage screen. A tour load clears and
     * refills it, and request 8 replaces it with the returned list.
     */
    private ArrayList<StoppageInfo> stoppageInfoArrayList;
    private String customerNumber;
    private String customerName;
    private String advanceFromCustomer;
    /**
     * Read from the "yearEdit" and "monthEdit" launch extras (0 when absent), and only passed on
     * to CustomerInformation after a successful update.
     */
    private int editYear, editMonth;

    /**
     * Sets the layout, binds the views, and loads the branch list only for the "Business Admin"
     * role, which is matched without regard to case. For any other role the branch field is hidden
     * and businessBranchId stays null unless a loaded tour sets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before anything below, because the role check and the click wiring use the
        // views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_booking, getString(R.string.menu_booking), false);
        init();
        if (AppPref.getUser().getRoleName().equalsIgnoreCase("Business Admin")) {
            autoCompleteBranchId.setVisibility(View.VISIBLE);
            if (Utility.isInternetAvailable(Booking.this)) {
                loadBusinessBranch();
            } else {
                Utility.showNoInternetAvailable(Booking.this);
            }
        } else {
            autoCompleteBranchId.setVisibility(View.GONE);
        }
        // Kept in a field because the picker callbacks and the branch listener later test it for
        // "isFromEdit" to tell edit from create.
        intent = getIntent();
        // In edit mode the tour request starts here, and its response fills the form through
        // mTourInformationDataResponseListener and setSelectedData.
        if (intent.hasExtra("isFromEdit")) {
            loadGetTourDetails();
            editYear=intent.getIntExtra("yearEdit",0);
            editMonth=intent.getIntExtra("monthEdit",0);
            isFromEdit = true;
        }
        // Created here so the stoppage link and setUpdatedDetails always have a list to read, even
        // before any stoppage has been added.
        stoppageInfoArrayList = new ArrayList<>();
        AppPref.initPreference(Booking.this);
        // The two time fields got their click listener in init. These four complete the set of
        // views handled by onClick.
        btnPickupAddress.setOnClickListener(this);
        btnDropupAddress.setOnClickListener(this);
        btnStoppageInfo.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Reads the TourList parcelable under "tour_list" and takes its id, so the launch intent must
     * carry that extra whenever "isFromEdit" is present. It fetches the tour only when a
     * connection is available, otherwise it shows the no-internet message and the form stays
     * empty.
     */
    private void loadGetTourDetails() {
        tourList = intent.getParcelableExtra("tour_list");
        tourId = tourList.getTourId();
        if (Utility.isInternetAvailable(Booking.this)) {
            AddonTrackApi.getTourByTourId(Booking.this, tourId, mTourInformationDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(Booking.this);
        }
    }

    /**
     * Parses the tour fetch. Only a "success" status fills the form. Any other status, a
     * JSONException or a failure response leaves the screen as it is, with no message to the user.
     */
    private DataResponseListener mTourInformationDataResponseListener = new DataResponseListener() {

        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncId, String response) {
            Log.e("GET_TOUR_INFO---->", response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    tourInformation = new TourInformation();
                    tourInformation.setTripType(object.getString("trip_type"));
                    tourInformation.setTourName(object.getString("tour_name"));
                    // Server times arrive as "dd-MM-yyyy HH:mm:ss" and are turned into "yyyy-MM-dd
                    // HH:mm:ss", the same format the time pickers write and parse. Without this
                    // the edit-mode comparisons would parse text in the wrong order.
                    tourInformation.setExpectedEndTime(Utility.parseDate(object.getString("expected_end_time"), "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                    tourInformation.setBranchId(object.getString("branch_id"));
                    tourInformation.setBusinessBranchId(object.getString("business_branch_id"));
                    tourInformation.setCity(object.getString("city"));
                    tourInformation.setStartLocation(object.getString("start_location"));
                    tourInformation.setStartLocationPoint(object.getString("start_location_point"));
                    tourInformation.setEndLocation(object.getString("end_location"));
                    tourInformation.setEndLocationPoint(object.getString("end_location_point"));
                    tourInformation.setLocality(object.getString("locality"));
                    tourInformation.setEndCity(object.getString("end_city"));
                    tourInformation.setEndLocality(object.getString("end_locality"));
                    tourInformation.setRatePerHour(object.getString("rate_per_hour"));
                    tourInformation.setTotalPassenger(object.getString("total_pasenger"));
                    tourInformation.setStartTime(Utility.parseDate(object.getString("start_time"), "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                    // Rows already in stoppageInfoArrayList are cleared, then the loaded rows are
                    // appended. Index is size()+1, so numbering is 1-based. This listener also runs
                    // for the reload after request 404, and that reload replaces the rows as well.
                    stoppageInfoArrayList.clear();
                    jsonArray = object.getJSONArray("tour_stoppage_list");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        StoppageInfo stoppageInfo = new StoppageInfo();
                        stoppageInfo.setIndex(stoppageInfoArrayList.size() + 1);
                        stoppageInfo.setTourStoppageId(jsonObject.getInt("tour_stoppage_id"));
                        stoppageInfo.setArrival_time(Utility.parseDate(jsonObject.getString("arrival_time"), "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                        stoppageInfo.setDeparture_time(Utility.parseDate(jsonObject.getString("departure_time"), "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                        stoppageInfo.setStopage_description(jsonObject.getString("info"));
                        stoppageInfo.setStoppage_location(jsonObject.getString("stoppage_location"));
                        stoppageInfo.setStoppage_location_point(jsonObject.getString("stoppage_location_point"));
                        stoppageInfoArrayList.add(stoppageInfo);
                    }
                    // Customer name, number and advance from the customer have no input field on
                    // this screen. They are kept here so that setUpdatedDetails can send them back
                    // unchanged.
                    tourInformation.setCustomerName(object.getString("customer_name"));
                    tourInformation.setBusinessId(object.getString("business_id"));
                    tourInformation.setBranchCustomerId(object.getString("branch_customer_id"));
                    tourInformation.setMobileNumber(object.getString("mobile_no"));
                    tourInformation.setAdvanceToDriver(object.getString("advance_to_driver"));
                    tourInformation.setAdvanceFromCustomer(object.getString("advance_from_customer"));
                    advanceFromCustomer = object.getString("advance_from_customer");
                    // Called last, so the stoppage list and every TourInformation value are
                    // already set when the views and fields are filled.
                    setSelectedData(tourInformation);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncId) {
        }
    };

    /**
     * Copies a loaded tour into the views and the working fields. A trip type of "2" checks two
     * way and "1" checks one way. Any other value leaves both unchecked, so Next then stops with
     * the select-way message.
     */
    private void setSelectedData(TourInformation tourInformation) {
        if (tourInformation.getTripType().equalsIgnoreCase("2")) {
            btnTwoWay.setChecked(true);
        } else if (tourInformation.getTripType().equalsIgnoreCase("1")) {
            btnOneWay.setChecked(true);
        }
        etBookingName.setText(tourInformation.getTourName());
        etAdvanceToDriver.setText(tourInformation.getAdvanceToDriver());
        etStartTime.setText(tourInformation.getStartTime());
        etEndTime.setText(tourInformation.getExpectedEndTime());
        etRatePerHour.setText(tourInformation.getRatePerHour());
        etNoOfPassenger.setText(tourInformation.getTotalPassenger());
        branchId = tourInformation.getBranchId();
        businessBranchId = tourInformation.getBusinessBranchId();
        // Runs only when the branch list has already arrived. If it arrives later,
        // branchNameDataResponseListener makes the selection instead. For example, if branch_id is
        // "7" and arrayListId holds 7 at index 2, the label at index 2 is shown and
        // businessBranchId becomes "7".
        if (arrayAdapter != null && intent.hasExtra("isFromEdit")) {
            for (int i = 0; i < arrayListId.size(); i++) {
                if (tourInformation.getBranchId().equalsIgnoreCase(String.valueOf(arrayListId.get(i)))) {
                    businessBranchId = String.valueOf(arrayListId.get(i));
                    autoCompleteBranchId.setText(arrayAdapter.getItem(i).toString());
                }
            }
        }
        startCity = tourInformation.getCity();
        endCity = tourInformation.getEndCity();
        customerNumber = tourInformation.getMobileNumber();
        customerName = tourInformation.getCustomerName();
        startLocality = tourInformation.getLocality();
        endLocality = tourInformation.getEndLocality();
        myStartAddress = tourInformation.getStartLocation();
        myEndAddress = tourInformation.getEndLocation();
        // The start and end points come back as LatLng objects. Their latitude and longitude are
        // kept as text so they can be sent when the user does not pick a new address.
        endPoint = tourInformation.getEndLocationPoint();
        updateDropupLatitude = String.valueOf(endPoint.latitude);
        updateDropupLongitude = String.valueOf(endPoint.longitude);
        startPoint = tourInformation.getStartLocationPoint();
        updatePickupLatitude = String.valueOf(startPoint.latitude);
        updatePickupLongitude = String.valueOf(startPoint.longitude);
    }

    /**
     * Requests the branch list when a connection exists, otherwise shows the no-internet message.
     * It is called only for the Business Admin role.
     */
    private void loadBusinessBranch() {
        if (Utility.isInternetAvailable(Booking.this)) {
            AddonTrackApi.getBusinessBranch(Booking.this, branchNameDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(Booking.this);
        }
    }

    /**
     * Builds the branch dropdown from "branch_list". A non-success status shows the server
     * message. A parse error or a failure response shows the try-again message.
     */
    private DataResponseListener branchNameDataResponseListener = new DataResponseListener() {

        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncId, String response) {
            Log.e("GET_BRANCH_NAME---->", response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    JSONArray jsonArray = object.getJSONArray("branch_list");
                    // Stays 0 when no tour is loaded or no id matches, so in edit mode the first
                    // branch is shown and its id is used in that case.
                    int selectedIndex = 0;
                    arrayListLabel = new ArrayList<>();
                    arrayListId = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        arrayListId.add(jsonObject.getInt("id"));
                        arrayListLabel.add(jsonObject.getString("label"));
                        // The loaded tour's branch id is compared with each entry's id as strings.
                        // If tour details have not arrived before this list, tourInformation is
                        // null and selectedIndex stays 0. setSelectedData then shows the tour's
                        // branch once the details arrive.
                        if (tourInformation != null && tourInformation.getBranchId().equalsIgnoreCase(jsonObject.getString("id"))) {
                            selectedIndex = i;
                        }
                    }
                    // The adapter is built from the label list, so adapter position i matches
                    // index i of arrayListId.
                    arrayAdapter = new ArrayAdapter(Booking.this, android.R.layout.simple_spinner_dropdown_item, arrayListLabel);
                    autoCompleteBranchId.setAdapter(arrayAdapter);
                    // Typing is not possible because init makes the field non-focusable. The list
                    // opens through the touch listener instead.
                    autoCompleteBranchId.setThreshold(2);
                    // In create mode the field is left blank, and businessBranchId stays as it was
                    // until the user taps an entry.
                    if (intent.hasExtra("isFromEdit")) {
                        businessBranchId = String.valueOf(arrayListId.get(selectedIndex));
                        autoCompleteBranchId.setText(arrayAdapter.getItem(selectedIndex).toString());
                    } else {
                        autoCompleteBranchId.setText("");
                    }
                } else {
                    Toast.makeText(Booking.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMessage(Booking.this, false, getString(R.string.msg_please_try_again));
            }

        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncId) {
            Utility.showMessage(Booking.this, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Binds every view. The two time fields and the branch field are made non-focusable but
     * clickable, with long clicks disabled, so a tap opens a picker or the dropdown rather than a
     * keyboard.
     */
    private void init() {
        etAdvanceToDriver = (AppCompatEditText) findViewById(R.id.etAdvanceToDriver);
        btnPickupAddress = (AppCompatTextView) findViewById(R.id.btn_pickup_address);
        btnDropupAddress = (AppCompatTextView) findViewById(R.id.btn_drop_address);
        btnStoppageInfo = (AppCompatTextView) findViewById(R.id.tv_booking_stoppage_information);
        etBookingName = (AppCompatEditText) findViewById(R.id.et_booking_name);
        etStartTime = (AppCompatEditText) findViewById(R.id.et_start_time);
        etRatePerHour = (AppCompatEditText) findViewById(R.id.et_rate_per_hour);
        etNoOfPassenger = (AppCompatEditText) findViewById(R.id.et_no_of_passenger);
        btnOneWay = (AppCompatRadioButton) findViewById(R.id.btn_one_way);
        btnTwoWay = (AppCompatRadioButton) findViewById(R.id.btn_two_way);
        btnNext = (AppCompatButton) findViewById(R.id.btn_next);
        etStartTime.setFocusable(false);
        etStartTime.setClickable(true);
        etStartTime.setLongClickable(false);
        etEndTime = (AppCompatEditText) findViewById(R.id.et_expected_end_time);
        etEndTime.setFocusable(false);
        etEndTime.setClickable(true);
        etEndTime.setLongClickable(false);
        etStartTime.setOnClickListener(this);
        etEndTime.setOnClickListener(this);
        autoCompleteBranchId = (AppCompatAutoCompleteTextView) findViewById(R.id.auto_branch_id);
        autoCompleteBranchId.setFocusable(false);
        autoCompleteBranchId.setClickable(true);
        autoCompleteBranchId.setLongClickable(false);
        // Opens the full list on any touch and returns false, so the touch still goes on to the
        // view's normal handling.
        autoCompleteBranchId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                autoCompleteBranchId.showDropDown();
                return false;
            }
        });
        autoCompleteBranchId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the tapped position into an id through arrayListId, which relies on the
                // adapter keeping the same order as that list.
                businessBranchId = arrayListId.get(i).toString();
            }
        });
    }

    /**
     * Handles taps by view id. The request codes passed to startActivityForResult are 1 for
     * pickup, 2 for drop and 8 for stoppages, and onActivityResult tells the results apart by
     * these codes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pickup_address:
                Intent pickIntent = new Intent(Booking.this, PickDropAddress.class);
                // In edit mode the current pickup text is always sent. Coordinates go as text when
                // a new point was picked in this session, otherwise as the loaded tour's
                // startPoint LatLng.
                if (isFromEdit) {
                    pickIntent.putExtra("isPickupUpdate", "isPickupUpdate");
                    pickIntent.putExtra("pickup_city", startCity);
                    pickIntent.putExtra("pickup_locality", startLocality);
                    pickIntent.putExtra("pickup_address", myStartAddress);
                    if (!pickupLongitude.equalsIgnoreCase("") && !pickupLatitude.equalsIgnoreCase("")) {
                        pickIntent.putExtra("my_update_pickup_lat", pickupLatitude);
                        pickIntent.putExtra("my_update_pickup_lng", pickupLongitude);
                    } else {
                        pickIntent.putExtra("my_pickup_latlng", startPoint);
                    }
                } else {
                    // In create mode the earlier pickup is offered again only after a pick has
                    // filled at least one of city, locality or address. The null check matters
                    // because onActivityResult can store null when an extra is missing.
                    pickIntent.putExtra("isFromPick", "isFromPick");
                    if (startCity.length() != 0 || startLocality.length() != 0 || myStartAddress.length() != 0) {
                        pickIntent.putExtra("pickup_city", startCity);
                        pickIntent.putExtra("pickup_locality", startLocality);
                        pickIntent.putExtra("pickup_address", myStartAddress);
                        if (pickupLatitude != null && pickupLongitude != null) {
                            pickIntent.putExtra("pickup_latitude", pickupLatitude);
                            pickIntent.putExtra("pickup_longitude", pickupLongitude);
                        }
                        pickIntent.putExtra("my_pickup_location", mylocation);
                    }
                }
                startActivityForResult(pickIntent, 1);
                break;
            case R.id.btn_drop_address:
                Intent dropIntent = new Intent(Booking.this, PickDropAddress.class);
                // Same as the pickup case but for the drop side, using endPoint as the fallback
                // when no new drop coordinates exist.
                if (isFromEdit) {
                    dropIntent.putExtra("isDropupUpdate", "isDropupUpdate");
                    dropIntent.putExtra("dropup_city", endCity);
                    dropIntent.putExtra("dropup_locality", endLocality);
                    dropIntent.putExtra("dropup_address", myEndAddress);
                    if (!dropupLatitude.equalsIgnoreCase("") && !dropupLongitude.equalsIgnoreCase("")) {
                        dropIntent.putExtra("my_update_dropkup_lat", dropupLatitude);
                        dropIntent.putExtra("my_update_dropup_lng", dropupLongitude);
                    } else {
                        dropIntent.putExtra("my_dropup_latlng", endPoint);
                    }
                } else {
                    dropIntent.putExtra("isFromDrop", "isFromDrop");
                    // In create mode the extra "dropup" marks that an earlier drop choice is being
                    // sent back. The current location is added only when it is not null.
                    if (endCity.length() != 0 || endLocality.length() != 0 || myEndAddress.length() != 0) {
                        dropIntent.putExtra("dropup", "dropup");
                        dropIntent.putExtra("dropup_city", endCity);
                        dropIntent.putExtra("dropup_locality", endLocality);
                        dropIntent.putExtra("dropup_address", myEndAddress);
                        if (dropupLatitude != null && dropupLongitude != null) {
                            dropIntent.putExtra("dropup_latitude", dropupLatitude);
                            dropIntent.putExtra("dropup_longitude", dropupLongitude);
                        }
                        if (mylocation != null) {
                            dropIntent.putExtra("my_dropup_location", mylocation);
                        }
                    }
                }
                startActivityForResult(dropIntent, 2);
                break;
            case R.id.tv_booking_stoppage_information:
                // Stoppages need both times first, because the stoppage screen receives them as
                // "start_time" and "end_time". Any existing list is sent only when it is not
                // empty, so an empty list adds no extra.
                if (etStartTime.getText().length() != 0 && etEndTime.getText().length() != 0) {

                    Intent intent = new Intent(Booking.this, BookingStoppageInfo.class);
                    if (isFromEdit) {
                        intent.putExtra("isFromUpdate", "isFromUpdate");
                    }
                    if (stoppageInfoArrayList.size() != 0) {
                        intent.putExtra("already_stoppage_list", stoppageInfoArrayList);
                    }
                    intent.putExtra("start_time", etStartTime.getText().toString());
                    intent.putExtra("end_time", etEndTime.getText().toString());
                    startActivityForResult(intent, 8);


                } else {
                    Utility.showMessage(Booking.this, false, getString(R.string.text_select_start_or_end_date));
                }
                break;
            case R.id.btn_next:
                // Validates in a fixed order: trip type, name, start, end, pickup, drop, rate,
                // passengers, advance. The first missing item shows its message and stops the
                // flow, and only the name field also takes focus.
                Utility.hideKeyboard(Booking.this);
                if (btnOneWay.isChecked() || btnTwoWay.isChecked()) {
                    if (etBookingName.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_booking_name));
                        etBookingName.requestFocus();
                    } else if (etStartTime.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_start_time));
                    } else if (etEndTime.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_end_time));
                    } else if (myStartAddress.isEmpty()) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_select_pickup_address));
                    } else if (myEndAddress.isEmpty()) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_select_dropup_address));
                    } else if (etRatePerHour.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_rate_per_hour));
                    } else if (etNoOfPassenger.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_no_of_passenger));
                    } else if (etAdvanceToDriver.length() == 0) {
                        Utility.showMessage(Booking.this, false, getString(R.string.text_advance_to_driver));
                    } else {
                        mAddNewTourModel = new AddNewTour();
                        // Once a tour exists, through an edit launch or a return from the customer
                        // screen, Next updates it instead of creating another one.
                        if (isFromEdit || isFromCustomer) {
                            setUpdatedDetails();
                        } else {
                            // Both checks run, but the radio buttons allow only one choice, so the
                            // selected way ends up as "1" or "2".
                            if (btnOneWay.isChecked()) {
                                oneWay = true;
                                mAddNewTourModel.setSelectedWay("1");
                                twoWay = false;
                            }
                            if (btnTwoWay.isChecked()) {
                                oneWay = false;
                                mAddNewTourModel.setSelectedWay("2");
                                twoWay = true;
                            }
                            mAddNewTourModel.setBookingName(etBookingName.getText().toString());
                            mAddNewTourModel.setStartDate(startDate);
                            mAddNewTourModel.setStartTime(startTime);
                            mAddNewTourModel.setEndDate(endDate);
                            mAddNewTourModel.setEndTime(endTime);
                            mAddNewTourModel.setMyStartTime(etStartTime.getText().toString());
                            mAddNewTourModel.setMyEndTime(etEndTime.getText().toString());
                            mAddNewTourModel.setAutoStartAddress(myStartAddress);
                            mAddNewTourModel.setRatePerHour(etRatePerHour.getText().toString());
                            mAddNewTourModel.setNoOfPassenger(etNoOfPassenger.getText().toString());
                            mAddNewTourModel.setAutoEndAddress(myEndAddress);
                            mAddNewTourModel.setBusinessBranchId(businessBranchId);
                            mAddNewTourModel.setPickupLatitude(pickupLatitude);
                            mAddNewTourModel.setPickupLongitude(pickupLongitude);
                            mAddNewTourModel.setDropupLatitude(dropupLatitude);
                            mAddNewTourModel.setDropupLongitude(dropupLongitude);
                            mAddNewTourModel.setAdvanceToDriver(etAdvanceToDriver.getText().toString());
                            // The model holds both the raw date and time parts and the full field
                            // texts. callAddNewTour sends the address parts separately beside it.
                            callAddNewTour();
                        }
                    }
                } else {
                    Utility.showMessage(Booking.this, false, getString(R.string.text_select_way));
                }
                break;
            case R.id.et_start_time:
                isFromStartTime = true;
                dateStartEnd();
                break;
            case R.id.et_expected_end_time:
                if (etStartTime.length() != 0) {
                    isFromEndTime = true;
                    dateStartEnd();
                } else {
                    Utility.showMessage(Booking.this, false, getString(R.string.text_start_time_select_first));
                }
                break;
        }
    }

    /**
     * Sends the new tour only when all four coordinate fields are non-null. Empty strings still
     * pass, so the request is skipped only when a picker returned without the coordinate extras,
     * and in that case no message is shown.
     */
    public void callAddNewTour() {
        if (myStoppageInfo.equalsIgnoreCase(""))
            myStoppageInfo = "[]";
        if (pickupLatitude != null && pickupLongitude != null && dropupLatitude != null && dropupLongitude != null) {
            if (Utility.isInternetAvailable(Booking.this)) {
                AddonTrackApi.addNewTour(Booking.this, mAddNewTourModel, startCity, startLocality, myStartAddress, endCity,
                        endLocality, myEndAddress, myStoppageInfo, mDataResponseListener);
            } else {
                Utility.showNoInternetAvailable(Booking.this);
            }
        }
    }

    /**
     * On "success" it shows the server message and opens CustomerInformation with the new tour id,
     * both addresses and the AddNewTour model. Request 404 lets that screen send the user back
     * here to edit the tour. Any exception while parsing shows the try-again message.
     */
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e("NewTour--->", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(Booking.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    Intent intentCustomer = new Intent(Booking.this, CustomerInformation.class);
                    intentCustomer.putExtra("tourId", jsonObject.getString("tour_id"));
                    intentCustomer.putExtra("my_start_address", myStartAddress);
                    intentCustomer.putExtra("my_end_address", myEndAddress);
                    intentCustomer.putExtra("my_tour", mAddNewTourModel);
                    startActivityForResult(intentCustomer, 404);
                } else {
                    Toast.makeText(Booking.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showMessage(Booking.this, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(Booking.this, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Builds a fresh TourInformation from the form for tourUpdate. branchCustomerId is read first
     * because replacing tourInformation would lose it, and it falls back to businessBranchId when
     * no tour was loaded.
     */
    private void setUpdatedDetails() {
        String branchCustomerId = tourInformation != null ? tourInformation.getBranchCustomerId() : businessBranchId;
        tourInformation = new TourInformation();
        tourInformation.setBusinessBranchId(businessBranchId);
        tourInformation.setTourName(etBookingName.getText().toString());
        tourInformation.setStartTime(etStartTime.getText().toString());
        tourInformation.setExpectedEndTime(etEndTime.getText().toString());
        tourInformation.setRatePerHour(etRatePerHour.getText().toString());
        tourInformation.setTotalPassenger(etNoOfPassenger.getText().toString());
        if (btnOneWay.isChecked()) {
            tourInformation.setTripType("1");
        } else if (btnTwoWay.isChecked()) {
            tourInformation.setTripType("2");
        }
        tourInformation.setCity(startCity);
        tourInformation.setLocality(startLocality);
        tourInformation.setStartLocation(myStartAddress);
        tourInformation.setEndCity(endCity);
        tourInformation.setEndLocality(endLocality);
        tourInformation.setEndLocation(myEndAddress);
        // The loaded point is used only when both the picked latitude and longitude are empty.
        // Once an address pick has returned, the picked coordinates are sent.
        if (pickupLatitude.equalsIgnoreCase("") && pickupLongitude.equalsIgnoreCase("")) {
            tourInformation.setStartLatitude(updatePickupLatitude);
            tourInformation.setStartLongitude(updatePickupLongitude);
        } else {
            tourInformation.setStartLatitude(pickupLatitude);
            tourInformation.setStartLongitude(pickupLongitude);
        }
        if (dropupLatitude.equalsIgnoreCase("") && dropupLongitude.equalsIgnoreCase("")) {
            tourInformation.setEndLatitide(updateDropupLatitude);
            tourInformation.setEndLongitude(updateDropupLongitude);
        } else {
            tourInformation.setEndLatitide(dropupLatitude);
            tourInformation.setEndLongitude(dropupLongitude);
        }
        // When the stoppage screen was not opened in this session, the loaded stoppages are
        // serialized with Gson so the update sends them again. For example, a tour loaded with 2
        // stoppages produces a JSON array of 2 objects, and an empty list gives "[]".
        if (myStoppageInfo.equalsIgnoreCase("")) {
            Gson gson = new GsonBuilder().create();
            JsonArray jsonArray = gson.toJsonTree(stoppageInfoArrayList).getAsJsonArray();
            myStoppageInfo = jsonArray.toString();
        }
        tourInformation.setBranchId(branchId);
        tourInformation.setBranchCustomerId(branchCustomerId);
        tourInformation.setAdvanceToDriver(etAdvanceToDriver.getText().toString());
        tourInformation.setMobileNumber(customerNumber);
        tourInformation.setCustomerName(customerName);
        tourInformation.setAdvanceFromCustomer(advanceFromCustomer);
        // Must be the last step, because updateTour sends tourInformation and myStoppageInfo as
        // they are set above.
        updateTour();
    }

    /**
     * On "success" it shows the server message and starts CustomerInformation without waiting for
     * a result. Edit mode adds the tour, its id and the edit year and month, and customer mode
     * adds a "fromUpdateBooking" marker. A non-success status shows the message, and a parse error
     * or a failure response shows nothing.
     */
    private DataResponseListener updateTourDataResponseListener = new DataResponseListener() {

        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncId, String response) {
            Log.e("Update_Tour---->", response);
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equalsIgnoreCase("success")) {
                    Intent intent = new Intent(Booking.this, CustomerInformation.class);
                    if (isFromEdit) {
                        intent.putExtra("isFromEdit", "isFromEdit");
                        intent.putExtra("tourInformation", tourInformation);
                        intent.putExtra("tour_id", tourId);
                        intent.putExtra("EditYear",editYear);
                        intent.putExtra("EditMonth",editMonth);
                    }
                    if (isFromCustomer) {
                        intent.putExtra("fromUpdateBooking", "fromUpdateBooking");
                        intent.putExtra("tourInformation", tourInformation);
                        intent.putExtra("tour_id", tourId);
                    }
                    Toast.makeText(Booking.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                } else {
                    Toast.makeText(Booking.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncId) {
        }
    };

    /**
     * Sends the update together with stoppageId, which stays empty unless the stoppage screen
     * returned ids in this session. Without a connection it only shows the no-internet message.
     */
    private void updateTour() {
        if (myStoppageInfo.equalsIgnoreCase(""))
            myStoppageInfo = "[]";
        if (Utility.isInternetAvailable(Booking.this)) {
            AddonTrackApi.tourUpdate(Booking.this, tourInformation, tourId, stoppageId, myStoppageInfo, updateTourDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(Booking.this);
        }
    }

    /**
     * Shows a 24-hour time picker, with seconds, that opens at the time held in now. Its callback
     * adds the chosen time to startDate or endDate, which dateStartEnd has just stored, and uses
     * the two flags to decide which field it is filling.
     */
    public void callStartEndTime() {
        TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        if (isFromStartTime) {
                            // In edit mode a new start is checked only when both fields already
                            // have text, and it must be strictly earlier than the end field. For
                            // example, with an end of 10:00:00 on the same day, 10:00:00 is
                            // rejected because compareTo returns 0, while 09:59:00 is written.
                            if (intent.hasExtra("isFromEdit")) {
                                if (etStartTime.getText().length() != 0 && etEndTime.getText().length() != 0) {
                                    startTime = Utility.parseTime(hourOfDay, minute, second);
                                    myEndDate = Utility.parseStringToDate(etEndTime.getText().toString(), "yyyy-MM-dd HH:mm:ss");
                                    myStartDate = Utility.parseStringToDate(startDate + " " + startTime, "yyyy-MM-dd HH:mm:ss");
                                    if (myStartDate.compareTo(myEndDate) >= 0) {
                                        Utility.showMessage(Booking.this, false, getString(R.string.text_valid_start_time));
                                        isFromStartTime = false;
                                    } else {
                                        String selectedDate = startDate + " " + startTime;
                                        etStartTime.setText(selectedDate);
                                        isFromStartTime = false;
                                    }
                                } else {
                                    startTime = Utility.parseTime(hourOfDay, minute, second);
                                    String selectedDate = startDate + " " + startTime;
                                    etStartTime.setText(selectedDate);
                                    isFromStartTime = false;
                                }

                            } else {
                                // In create mode the start must be strictly earlier than the end
                                // field text, and then than myEndDate. With no end time yet, any
                                // start is written.
                                startTime = Utility.parseTime(hourOfDay, minute, second);
                                myStartDate = Utility.parseStringToDate(startDate + " " + startTime, "yyyy-MM-dd HH:mm:ss");
                                if (etStartTime.getText().length() != 0 && etEndTime.getText().length() != 0) {
                                    if (myStartDate.compareTo(Utility.parseStringToDate(etEndTime.getText().toString(), "yyyy-MM-dd HH:mm:ss")) >= 0) {
                                        Utility.showMessage(Booking.this, false, getString(R.string.text_valid_start_time));
                                    } else {
                                        String selectedDate = startDate + " " + startTime;
                                        etStartTime.setText(selectedDate);
                                        isFromStartTime = false;
                                    }
                                }
                                if (etEndTime.getText().length() != 0) {
                                    if (myStartDate.compareTo(myEndDate) >= 0) {
                                        Utility.showMessage(Booking.this, false, getString(R.string.text_valid_start_time));
                                        isFromStartTime = false;
                                    } else {
                                        String selectedDate = startDate + " " + startTime;
                                        etStartTime.setText(selectedDate);
                                        isFromStartTime = false;
                                    }

                                } else {
                                    String selectedDate = startDate + " " + startTime;
                                    etStartTime.setText(selectedDate);
                                    isFromStartTime = false;
                                }
                            }
                        }
                        if (isFromEndTime) {
                            // In edit mode the end needs a start first. When an end is already
                            // shown, the new end must be strictly later than the start field's
                            // text. The first end in edit mode is written without a check.
                            if (intent.hasExtra("isFromEdit")) {
                                if (etStartTime.getText().length() == 0) {
                                    Utility.showMessage(Booking.this, true, getString(R.string.text_select_start_date_first));
                                    isFromEndTime = false;
                                } else {
                                    if (etEndTime.getText().length() != 0) {
                                        endTime = Utility.parseTime(hourOfDay, minute, second);
                                        myStartDate = Utility.parseStringToDate(etStartTime.getText().toString(), "yyyy-MM-dd HH:mm:ss");
                                        myEndDate = Utility.parseStringToDate(endDate + " " + endTime, "yyyy-MM-dd HH:mm:ss");
                                        if (myStartDate.compareTo(myEndDate) >= 0) {
                                            Utility.showMessage(Booking.this, false, getString(R.string.text_valid_end_time));
                                            isFromEndTime = false;
                                        } else {
                                            endTime = Utility.parseTime(hourOfDay, minute, second);
                                            String selectedDate = endDate + " " + endTime;
                                            etEndTime.setText(selectedDate);
                                            isFromEndTime = false;
                                        }
                                    } else {
                                        endTime = Utility.parseTime(hourOfDay, minute, second);
                                        String selectedDate = endDate + " " + endTime;
                                        etEndTime.setText(selectedDate);
                                        isFromEndTime = false;
                                    }
                                }


                            } else {
                                // In create mode the end is compared with myStartDate, the last
                                // start candidate, and must be strictly later. For example, with a
                                // start at 09:00:00, an end at 09:00:00 fails and the end field is
                                // cleared. The click handler already requires start text before
                                // this path opens.
                                endTime = Utility.parseTime(hourOfDay, minute, second);
                                myEndDate = Utility.parseStringToDate(endDate + " " + endTime, "yyyy-MM-dd HH:mm:ss");
                                if (myEndDate.compareTo(myStartDate) > 0) {
                                    String selectedDate = endDate + " " + endTime;
                                    etEndTime.setText(selectedDate);
                                    isFromEndTime = false;
                                } else {
                                    Utility.showMessage(Booking.this, false, getString(R.string.text_valid_end_time));
                                    etEndTime.setText("");
                                    isFromEndTime = false;
                                }
                            }
                        }
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND),
                true
        ).show(getFragmentManager(), "Select Start Time");
    }

    /**
     * Opens a date picker on today's date. The chosen date is stored as startDate or endDate,
     * according to the flag, and the time picker is then chained. Setting the flag to true again
     * keeps it set for the time callback to read.
     */
    public void dateStartEnd() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                if (isFromStartTime) {
                    startDate = Utility.parseDate(year, monthOfYear, dayOfMonth);
                    isFromStartTime = true;
                    callStartEndTime();
                }
                if (isFromEndTime) {
                    endDate = Utility.parseDate(year, monthOfYear, dayOfMonth);
                    isFromEndTime = true;
                    callStartEndTime();
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // The earliest allowed day is the last start candidate's day when one exists, otherwise
        // today. So past days cannot be chosen, and once a start is picked neither the end nor a
        // new start can fall on an earlier day.
        if (myStartDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(myStartDate);
            datePickerDialog.setMinDate(calendar);
        } else {
            datePickerDialog.setMinDate(Calendar.getInstance());
        }
        datePickerDialog.show(getFragmentManager(), "Select End Date");
    }

    /**
     * Sorts results by request code. Each branch reads its extras only when the result is
     * RESULT_OK, and a missing string extra stores null in the matching field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            // Pickup result: both branches read the same keys. The address, coordinates, city,
            // locality and current location all come from the pickup screen and replace any values
            // loaded earlier.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isFromEdit")) {
                        myStartAddress = data.getStringExtra("my_pickup_address");
                        pickupLatitude = data.getStringExtra("my_pickup_lat");
                        pickupLongitude = data.getStringExtra("my_pickup_long");
                    } else {
                        myStartAddress = data.getStringExtra("my_pickup_address");
                        pickupLatitude = data.getStringExtra("my_pickup_lat");
                        pickupLongitude = data.getStringExtra("my_pickup_long");
                    }
                    mylocation = data.getStringExtra("my_pickup_location");
                    startCity = data.getStringExtra("my_pickup_city");
                    startLocality = data.getStringExtra("my_pickup_locality");
                    Log.d("my_lat", "latlng : " + pickupLatitude + " - " + pickupLongitude);
                }
            }
            // Drop result: this mirrors the pickup case with the "my_dropup_" keys and overwrites
            // mylocation with the drop screen's value.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isFromEdit")) {
                        myEndAddress = data.getStringExtra("my_dropup_address");
                        dropupLatitude = data.getStringExtra("my_dropup_lat");
                        dropupLongitude = data.getStringExtra("my_dropup_long");
                    } else {
                        myEndAddress = data.getStringExtra("my_dropup_address");
                        dropupLatitude = data.getStringExtra("my_dropup_lat");
                        dropupLongitude = data.getStringExtra("my_dropup_long");
                    }
                    mylocation = data.getStringExtra("my_dropup_location");
                    endCity = data.getStringExtra("my_dropup_city");
                    endLocality = data.getStringExtra("my_dropup_locality");
                }
            }

            // Stoppage result: the JSON text and the parcelable list are both replaced, so the
            // next create or update sends the returned stoppages and not the loaded ones.
            if (requestCode == 8) {
                if (resultCode == RESULT_OK) {
                    myStoppageInfo = data.getStringExtra("my_stoppage_array");
                    if (data.hasExtra("result_update") && !data.getStringExtra("stoppage_id").equalsIgnoreCase("")) {
                        stoppageId = data.getStringExtra("stoppage_id");
                        if (!stoppageId.equalsIgnoreCase("")) {
                            // drop the last character of the returned id list
                            stoppageId = stoppageId.substring(0, stoppageId.length() - 1);
                        }
                    }
                    stoppageInfoArrayList = data.getParcelableArrayListExtra("list_stoppage");
                }

            }
            // Return from the customer screen: the returned extras decide whether the screen goes
            // on in edit or customer mode. The tour is then fetched again by the returned id, and
            // the tour listener refills the form and replaces the stoppage list.
            if (requestCode == 404) {
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("isFromEdit")) {
                        isFromEdit = true;
                    } else if (data.hasExtra("backFromCustomer")) {
                        isFromCustomer = true;
                    }
                    tourId = data.getStringExtra("myTourId");
                    if (Utility.isInternetAvailable(Booking.this)) {
                        AddonTrackApi.getTourByTourId(Booking.this, tourId, mTourInformationDataResponseListener);
                    } else {
                        Utility.showNoInternetAvailable(Booking.this);
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    isFromEdit = false;
                }
            }
        }
    }

}
