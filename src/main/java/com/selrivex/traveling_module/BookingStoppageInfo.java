/*
 * Builds a list of stoppages that must fall within a trip window, edits it in memory and returns
 * it as the activity result. The caller passes trip start and end timestamps and optionally an
 * existing list, which the user changes through arrival, departure, address and description
 * fields. Arrival and departure taps open a date picker limited to the trip days, then a time
 * picker; the flags isFromArrival and isFromDepart tell both dialog callbacks which field is being
 * filled. Address taps start LocatoinMap with request code 9 for a new pick or 88 to edit one, and
 * onActivityResult stores the returned address and coordinates for the next save. Every add, edit
 * and delete rebuilds myCustomArray from the whole list, and the done menu item packs that JSON,
 * the list and the deleted ids into the result.
 */
package com.selrivex.traveling_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.adapter.BookingAdapter;
import com.selrivex.listener.OnRecyclerMenuItemClickListener;
import com.selrivex.model.StoppageInfo;
import com.selrivex.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registered in init as the click listener for the four form controls, so onClick dispatches on
 * the view id.
 */
public class BookingStoppageInfo extends Header implements View.OnClickListener {

    RecyclerView recyclerViewStoppageInfo;
    AppCompatEditText etArrivalTime, etDepartTime, etStoppageDes;
    AppCompatTextView tvStoppageAddress;
    AppCompatButton btnAddStoppage;
    Calendar now = Calendar.getInstance();
    TimePickerDialog tpd;
    DatePickerDialog dpd;
    /**
     * Set before a picker chain starts and read in both dialog callbacks to decide whether the
     * chosen date and time belong to arrival or departure; each is cleared once its time is
     * handled.
     */
    private boolean isFromArrival = false, isFromDepart = false;
    /**
     * stoppageId collects the tour stoppage id of each deleted entry, each followed by a comma;
     * myStoppageLat and myStoppageLong stay null until an address screen returns coordinates.
     */
    String startTime, endTime, myStoppageAddress, myStoppageLong, myStoppageLat, stoppageId = "", arrivalDate, departDate;
    StoppageInfo info;
    BookingAdapter mAdapter;
    ArrayList<StoppageInfo> myStoppageInfoList;
    boolean isDelete = false;
    /**
     * Trip start and end dates split from the start_time and end_time extras, with months
     * zero-based to match Calendar.
     */
    private int eYear, eMonth, eDay, sYear, sMonth, sDay;
    /**
     * Set to the trip start and end days in onCreate and used as the date picker's lower and upper
     * limits.
     */
    private Calendar c, c1;
    /**
     * Raw trip start and end timestamps in yyyy-MM-dd HH:mm:ss form, compared against each chosen
     * arrival and departure time.
     */
    private String  eTime, sTime;
    /**
     * Index of the last list row clicked, or -1 when there is none.
     */
    private int selectedPosition = -1;
    /**
     * Stays null until the first add, edit or delete.
     */
    JsonArray myCustomArray;
    Intent intent;
    /**
     * Set when the caller passed an isFromUpdate extra; while true, address taps send the selected
     * entry's stored coordinates.
     */
    private boolean isFromUpdate = false;
    /**
     * True while a row loaded by an edit click is in the form; it blocks delete clicks and makes
     * time checks read the other field's text.
     */
    private boolean isFromEdit = false;
    /**
     * Kept across picker callbacks so a departure can be checked against the arrival chosen
     * earlier.
     */
    Date myArrivalTime, myDepartTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_booking_stoppage_info, getString(R.string.BookingStoppageInformation), false);
        init();
        myStoppageInfoList = new ArrayList<>();
        intent = getIntent();
        // Only the presence of the key matters, not its value.
        if (intent.hasExtra("isFromUpdate")) {
            isFromUpdate = true;
        }
        sTime = intent.getStringExtra("start_time");
        // Only the date before the space is read, split on dashes into year, month and day; the
        // month field is one-based, so a month field of 3 becomes Calendar index 2.
        sYear = Integer.parseInt(sTime.split(" ")[0].split("-")[0]);
        sMonth = Integer.parseInt(sTime.split(" ")[0].split("-")[1]) - 1;
        sDay = Integer.parseInt(sTime.split(" ")[0].split("-")[2]);
        c = Calendar.getInstance();
        c.set(sYear, sMonth, sDay);
        eTime = intent.getStringExtra("end_time");
        eYear = Integer.parseInt(eTime.split(" ")[0].split("-")[0]);
        eMonth = Integer.parseInt(eTime.split(" ")[0].split("-")[1]) - 1;
        eDay = Integer.parseInt(eTime.split(" ")[0].split("-")[2]);
        c1 = Calendar.getInstance();
        c1.set(eYear, eMonth, eDay);
        // A passed list replaces the empty one, so existing stoppages are shown and edited in
        // place; without it the screen starts with an empty list.
        if (intent.getParcelableArrayListExtra("already_stoppage_list") != null) {
            myStoppageInfoList = intent.getParcelableArrayListExtra("already_stoppage_list");
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BookingStoppageInfo.this, LinearLayoutManager.VERTICAL, false);
        recyclerViewStoppageInfo.setLayoutManager(mLayoutManager);
        mAdapter = new BookingAdapter(BookingStoppageInfo.this, myStoppageInfoList);
        recyclerViewStoppageInfo.setAdapter(mAdapter);

        // Row clicks report either an edit or a delete through isEditClick, and selectedPosition
        // is recorded in both cases.
        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerMenuItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, boolean isEditClick) {
                selectedPosition = position;
                if (isEditClick) {
                    final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview_booking_stooppage);
                    // The scroll is posted so it runs after pending layout work, bringing the form
                    // at the top into view for editing.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, 0);
                        }
                    });
                    btnAddStoppage.setText("Update Stoppage");
                    etArrivalTime.setText(myStoppageInfoList.get(position).getArrival_time());
                    etDepartTime.setText(myStoppageInfoList.get(position).getDeparture_time());
                    tvStoppageAddress.setText(myStoppageInfoList.get(position).getStoppage_location());
                    etStoppageDes.setText(myStoppageInfoList.get(position).getStopage_description());
                    isFromEdit = true;
                    // Clearing isDelete lets the next save take the update branch for this row.
                    isDelete = false;
                } else if (!isFromEdit) {
                    // Ids build up as a comma-terminated list; starting empty, deleting entries
                    // with ids 7 then 12 gives "7,12,".
                    stoppageId = stoppageId + myStoppageInfoList.get(selectedPosition).getTourStoppageId() + ",";
                    myStoppageInfoList.remove(selectedPosition);
                    mAdapter.notifyDataSetChanged();
                    // Marks selectedPosition as stale, so the next save appends a new entry
                    // instead of overwriting whatever row now sits at the removed index.
                    isDelete = true;
                    Gson gson = new GsonBuilder().create();
                    myCustomArray = gson.toJsonTree(myStoppageInfoList).getAsJsonArray();
                }
            }
        });

    }

    private void init() {
        recyclerViewStoppageInfo = (RecyclerView) findViewById(R.id.recycler_booking_stoppage);
        recyclerViewStoppageInfo.setFocusable(false);

        etArrivalTime = (AppCompatEditText) findViewById(R.id.et_arrival_time);
        // The time fields cannot take focus or a long press, so typing is blocked and a tap
        // reaches onClick, which opens the pickers.
        etArrivalTime.setFocusable(false);
        etArrivalTime.setClickable(true);
        etArrivalTime.setLongClickable(false);

        etDepartTime = (AppCompatEditText) findViewById(R.id.et_depart_time);
        etDepartTime.setFocusable(false);
        etDepartTime.setClickable(true);
        etDepartTime.setLongClickable(false);

        tvStoppageAddress = (AppCompatTextView) findViewById(R.id.tv_stoppage_address);
        btnAddStoppage = (AppCompatButton) findViewById(R.id.btn_add_stoppage);
        etStoppageDes = (AppCompatEditText) findViewById(R.id.et_stoppage_des);
        etArrivalTime.setOnClickListener(this);
        etDepartTime.setOnClickListener(this);
        tvStoppageAddress.setOnClickListener(this);
        btnAddStoppage.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_arrival_time:
                isFromArrival = true;
                dateStartEnd();
                break;
            case R.id.et_depart_time:
                // A departure needs an arrival first, because its check compares against the
                // arrival time.
                if (etArrivalTime.length() == 0) {
                    Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_arrival_time));
                } else {
                    dateStartEnd();
                    // Setting the flag after the dialog is shown still works because onDateSet
                    // fires only later, when the user picks a date.
                    isFromDepart = true;
                }
                break;
            case R.id.tv_stoppage_address:
                Intent intent = new Intent(BookingStoppageInfo.this, LocatoinMap.class);
                // An empty address means a new pick (request 9); otherwise the current address is
                // sent for editing (request 88).
                if (tvStoppageAddress.getText().toString().equals("")) {
                    intent.putExtra("add_stoppage", "add_stoppage");
                    startActivityForResult(intent, 9);
                } else {
                    intent.putExtra("FromStoppage", "FromStoppage");
                    intent.putExtra("my_stoppage", tvStoppageAddress.getText().toString());
                    // The selected entry's stored point is added first; coordinates from a later
                    // pick, if any, overwrite the same keys below.
                    if (isFromUpdate || isFromEdit) {
                        intent.putExtra("start_latitude", String.valueOf(myStoppageInfoList.get(selectedPosition).getStoppage_location_point().latitude));
                        intent.putExtra("start_longitude", String.valueOf(myStoppageInfoList.get(selectedPosition).getStoppage_location_point().longitude));
                    }
                    if (myStoppageLat != null && myStoppageLong != null) {
                        intent.putExtra("start_latitude", myStoppageLat);
                        intent.putExtra("start_longitude", myStoppageLong);
                    }
                    startActivityForResult(intent, 88);
                }
                break;
            case R.id.btn_add_stoppage:
                // Fields are checked in form order, and only the first empty one is reported.
                if (etArrivalTime.length() == 0) {
                    Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_arrival_time_first));
                } else if (etDepartTime.length() == 0) {
                    Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_depart_time_first));
                } else if (tvStoppageAddress.length() == 0) {
                    Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_set_stoppage_address));
                } else if (etStoppageDes.length() == 0) {
                    Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_enter_stoppage_description));
                } else {
                    // With a row chosen by an edit click and no delete since, the form overwrites
                    // that row; otherwise it appends a new entry.
                    if (selectedPosition != -1 && !isDelete) {
                        StoppageInfo stoppageInfo = myStoppageInfoList.get(selectedPosition);
                        stoppageInfo.setArrival_time(etArrivalTime.getText().toString());
                        stoppageInfo.setDeparture_time(etDepartTime.getText().toString());
                        stoppageInfo.setStoppage_location(tvStoppageAddress.getText().toString());
                        stoppageInfo.setStopage_description(etStoppageDes.getText().toString());
                        // The stored point changes only if an address screen returned coordinates,
                        // otherwise the entry keeps its old point; longitude comes before
                        // latitude, e.g. "POINT (72.5 23.0)".
                        if (myStoppageLong != null && myStoppageLat != null) {
                            stoppageInfo.setStoppage_location_point("POINT (" + myStoppageLong + " " + myStoppageLat + ")");
                        }
                        myStoppageInfoList.set(selectedPosition, stoppageInfo);
                        Gson gson = new GsonBuilder().create();
                        myCustomArray = gson.toJsonTree(myStoppageInfoList).getAsJsonArray();
                        // Resetting the selection, the edit flag and the button label puts the
                        // form back in add mode.
                        selectedPosition = -1;
                        isFromEdit = false;
                        etArrivalTime.setText("");
                        etDepartTime.setText("");
                        etStoppageDes.setText("");
                        tvStoppageAddress.setText("");
                        btnAddStoppage.setText(getString(R.string.AddStoppage));
                    } else {
                        // The new entry's first number is the list size plus one, e.g. 4 when
                        // three stoppages exist. Times come from the arrival and departure text
                        // boxes.
                        info = new StoppageInfo(myStoppageInfoList.size() + 1, 0, etArrivalTime.getText().toString(), etDepartTime.getText().toString(), "POINT (" + myStoppageLong + " " + myStoppageLat + ")", myStoppageAddress, etStoppageDes.getText().toString());
                        myStoppageInfoList.add(info);
                        Gson gson = new GsonBuilder().create();
                        myCustomArray = gson.toJsonTree(myStoppageInfoList).getAsJsonArray();
                        Log.e("array", "my_Array : " + myCustomArray.toString());
                        etArrivalTime.setText("");
                        etDepartTime.setText("");
                        etStoppageDes.setText("");
                        // Only the visible fields are cleared; the address and coordinate fields
                        // keep their values until the next address pick.
                        tvStoppageAddress.setText("");
                    }
                    Utility.hideKeyboard(BookingStoppageInfo.this);
                }
                // Runs even when a check fails, so the list is refreshed in every case.
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Opens a 24-hour time picker preset to the time held in now, which is read once when the
     * activity is created; the callback joins the chosen time to the date picked just before and
     * checks it against the trip window.
     */
    public void callStartEndTime() {
        tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                if (isFromArrival) {
                    startTime = arrivalDate + " " + Utility.parseTime(hourOfDay, minute, second);

                    // In edit mode the departure is read from its text field, since myDepartTime
                    // may still hold a value from another row.
                    if (isFromEdit) {
                        myArrivalTime = Utility.parseStringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
                        myDepartTime = Utility.parseStringToDate(etDepartTime.getText().toString(), "yyyy-MM-dd HH:mm:ss");
                    } else {
                        myArrivalTime = Utility.parseStringToDate(startTime, "yyyy-MM-dd HH:mm:ss");
                    }
                    // With either field empty, the arrival is only checked against the trip start;
                    // otherwise it must also be strictly before the departure.
                    if (etArrivalTime.getText().toString().equalsIgnoreCase("") || etDepartTime.getText().toString().equalsIgnoreCase("")) {
                        Date currentTime = Utility.parseStringToDate(sTime, "yyyy-MM-dd HH:mm:ss");
                        // compareTo above zero means the trip start is later than the chosen
                        // arrival, so the pick is rejected and the field keeps its old text.
                        if(currentTime.compareTo(Utility.parseStringToDate(startTime, "yyyy-MM-dd HH:mm:ss"))>0)
                        {
                            Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_valid_arrival_time));
                        }else {
                            etArrivalTime.setText(startTime);
                        }
                    } else {
                        if (myArrivalTime.compareTo(myDepartTime) >= 0) {
                            Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_valid_arrival_time));
                        }else if((Utility.parseStringToDate(sTime, "yyyy-MM-dd HH:mm:ss").compareTo(Utility.parseStringToDate(startTime, "yyyy-MM-dd HH:mm:ss")))>0) {
                            Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_select_valid_arrival_time));
                        }else{
                            etArrivalTime.setText(startTime);
                        }
                    }
                    isFromArrival = false;
                }
                // The departure must be strictly after the arrival and no later than the trip end;
                // the flag is cleared in every branch.
                if (isFromDepart) {
                    endTime = departDate + " " + Utility.parseTime(hourOfDay, minute, second);
                    if(isFromEdit){
                        myArrivalTime = Utility.parseStringToDate(etArrivalTime.getText().toString(), "yyyy-MM-dd HH:mm:ss");
                        myDepartTime = Utility.parseStringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    }else{
                        myDepartTime = Utility.parseStringToDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    }

                    // Outside edit mode, myArrivalTime is the value parsed when the arrival was
                    // last picked.
                    if (myArrivalTime.compareTo(myDepartTime) >= 0) {
                        Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_valid_depart_time));
                        isFromDepart = false;
                    }else if((Utility.parseStringToDate(eTime, "yyyy-MM-dd HH:mm:ss").compareTo(Utility.parseStringToDate(endTime, "yyyy-MM-dd HH:mm:ss")))<0)
                    {
                        Utility.showMessage(BookingStoppageInfo.this, false, getString(R.string.text_valid_depart_time));
                        isFromDepart = false;
                    }else {
                        etDepartTime.setText(endTime);
                        isFromDepart = false;
                    }
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), true);
        tpd.show(getFragmentManager(), "Select Start Time");
    }

    /**
     * The date picker opens on the trip start day and allows only days from trip start to trip
     * end; the chosen date is stored for the active field and the time picker follows.
     */
    public void dateStartEnd() {
        dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                if (isFromArrival) {
                    arrivalDate = Utility.parseDate(year, monthOfYear, dayOfMonth);
                    callStartEndTime();
                    isFromArrival = true;
                }
                if (isFromDepart) {
                    departDate = Utility.parseDate(year, monthOfYear, dayOfMonth);
                    callStartEndTime();
                    isFromDepart = true;
                }
            }
        }, sYear, sMonth, sDay);
        dpd.setMinDate(c);
        dpd.setMaxDate(c1);
        dpd.show(getFragmentManager(), "Select End Date");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 9 is the new-address pick, whose result uses the stoppage_address key.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            myStoppageAddress = data.getStringExtra("stoppage_address");
            myStoppageLong = data.getStringExtra("stoppage_long");
            myStoppageLat = data.getStringExtra("stoppage_lat");
            tvStoppageAddress.setText(myStoppageAddress);
            // After a fresh address pick, isFromUpdate is false. From then on, address taps no
            // longer send the selected entry's stored point.
            isFromUpdate = false;
        }
        // Request 88 is the edit pick: the address comes back under get_edit_address while the
        // coordinates use the same keys as request 9, and isFromUpdate is left unchanged.
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            tvStoppageAddress.setText(data.getStringExtra("get_edit_address"));
            myStoppageAddress = data.getStringExtra("get_edit_address");
            myStoppageLong = data.getStringExtra("stoppage_long");
            myStoppageLat = data.getStringExtra("stoppage_lat");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_done) {
            // Result contract: "my_stoppage_array" is always present and is an empty string if
            // nothing was added or deleted. "list_stoppage" carries the full current list.
            // "stoppage_id" is sent with every update, empty when nothing was deleted.
            intent = new Intent();
            // The update marker is read from the launching intent again because the intent field
            // was just replaced with the empty result intent.
            if(getIntent().hasExtra("isFromUpdate"))
            {
                intent.putExtra("result_update","result_update");
                intent.putExtra("stoppage_id", stoppageId);
                isFromUpdate=false;
            }
            if (myCustomArray != null) {
                intent.putExtra("my_stoppage_array", myCustomArray.toString());
            } else {
                intent.putExtra("my_stoppage_array", "");
            }
            if (myStoppageInfoList != null) {
                // Sent whether or not anything changed, so the caller always gets the current list
                // when done is tapped.
                intent.putExtra("list_stoppage", myStoppageInfoList);
            }

            setResult(RESULT_OK, intent);
            finish();
        }

        // Also reached after finish; the superclass result is returned for every menu item.
        return super.onOptionsItemSelected(item);
    }

}
