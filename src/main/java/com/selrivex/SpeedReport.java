/*
 * Shows a speed report for one vehicle over a chosen date and time range. initView turns four
 * read-only fields into picker dialogs that pass focus from start date to start time, end date and
 * end time, prefills the range as the last six hours, and fills the spinner with a placeholder
 * followed by the stored vehicles. Picking a vehicle or tapping the button validates the fields
 * and calls getSpeedReport. The response listener parses the rows into reportDevice, keyed by
 * device name with columns in the server's order. showSpeedReport then replaces the spinner's
 * vehicle list with those device names, and each name picked redraws the timeline.
 */
package com.selrivex;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.adapter.TimeLineAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedReport extends Header {

    /**
     * These hold the strings built by Utility.parseDate and parseTime and are sent to the server
     * exactly as displayed.
     */
    EditText edt_history_start_date, edt_history_end_date,
            edt_history_start_time, edt_history_end_time;
    TextView btn_fuel_report;
    private ArrayList<Vehicle> allVehList;
    /**
     * Set only by picking a spinner entry other than the placeholder; while it is null isValid
     * blocks every request.
     */
    private Vehicle selVehicle;
    /**
     * Column keys in the order given by the server's "order_string"; shared by every device's
     * timeline.
     */
    private ArrayList<String> orderList;

    private RecyclerView mRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Maps device name to a column-to-value map; LinkedHashMap keeps response order for the
     * spinner, and a repeated device name replaces the earlier row's values while keeping its
     * first position.
     */
    private LinkedHashMap<String, HashMap<String, String>> reportDevice;
    private Spinner spinnerBisDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // Read before initView because bindSpinnerBusiness adds this list to the spinner.
        allVehList = AppPref.getAllVehicleList();
        setHeader(R.layout.activity_speed_report, getString(R.string.title_speed_report), false);
        initView();
    }

    private void initView() {
        edt_history_start_date = findViewById(R.id.edt_history_start_date);
        // TYPE_NULL keeps the keyboard from opening, so values come only from the picker dialogs.
        edt_history_start_date.setInputType(InputType.TYPE_NULL);
        edt_history_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The dialog opens on today's date.
                final DatePickerDialog startdateDialog =
                        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                         @Override
                                                         public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                                             edt_history_start_date.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                                                             edt_history_start_date.clearFocus();

                                                             // Moving focus to the next field guides the user
                                                             // through the range in order.
                                                             edt_history_start_time.requestFocus();
                                                         }
                                                     },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                // The maximum date is now, so future days cannot be chosen.
                startdateDialog.setMaxDate(Calendar.getInstance());
                startdateDialog.show(getFragmentManager(), "Select Start Date");
            }
        });

        edt_history_start_time = findViewById(R.id.edt_history_start_time);
        edt_history_start_time.setInputType(InputType.TYPE_NULL);
        edt_history_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The final true opens the picker in 24-hour mode; seconds are included in the
                // chosen time.
                TimePickerDialog dpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                                edt_history_start_time.setText(Utility.parseTime(hourOfDay, minute, second));
                                edt_history_start_time.clearFocus();

                                edt_history_end_date.requestFocus();
                            }
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND),
                        true
                );
                dpd.show(getFragmentManager(), "Select Start Time");
            }
        });

        edt_history_end_date = findViewById(R.id.edt_history_end_date);
        edt_history_end_date.setInputType(InputType.TYPE_NULL);
        edt_history_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                final DatePickerDialog startdateDialog =
                        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                         @Override
                                                         public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                                             edt_history_end_date.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                                                             edt_history_end_date.clearFocus();

                                                             edt_history_end_time.requestFocus();
                                                         }
                                                     },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                startdateDialog.setMaxDate(Calendar.getInstance());
                startdateDialog.show(getFragmentManager(), "Select End Date");
            }
        });

        edt_history_end_time = findViewById(R.id.edt_history_end_time);
        edt_history_end_time.setInputType(InputType.TYPE_NULL);
        edt_history_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog dpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                                // This is the last field in the chain, so focus is only cleared,
                                // not moved on.
                                edt_history_end_time.setText(Utility.parseTime(hourOfDay, minute, second));
                                edt_history_end_time.clearFocus();
                            }
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND),
                        true
                );
                dpd.show(getFragmentManager(), "Select End Time");
            }
        });

        btn_fuel_report = findViewById(R.id.btn_fuel_report);
        btn_fuel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests are made only when a connection is available; otherwise a notice is
                // shown.
                if (Utility.isInternetAvailable(SpeedReport.this.context)) {
                    loadSpeedReport();
                } else {
                    Utility.showNoInternetAvailable(SpeedReport.this);
                }
            }
        });

        spinnerBisDevice = findViewById(R.id.spinnerBisDevice);
        // A single-item placeholder adapter that bindSpinnerBusiness replaces at the end of
        // initView.
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Device"});
        spinnerBisDevice.setAdapter(adapters);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The fields are prefilled before the spinner is bound, so a vehicle choice can trigger a
        // valid request straight away.
        setDateAndTime();
        bindSpinnerBusiness();
    }

    private void setTimeLineData(ArrayList<String> position, HashMap<String, String> value) {
        mTimeLineAdapter = new TimeLineAdapter(position, value);
        mRecyclerView.setAdapter(mTimeLineAdapter);
    }

    /**
     * End is set to now and start to six hours earlier; Calendar.add carries across day and month,
     * so 03:15 on the 1st gives a start of 21:15 on the last day of the previous month. The month
     * passed to parseDate is Calendar's zero-based value.
     */
    private void setDateAndTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        edt_history_end_date.setText(Utility.parseDate(year, month, day));
        edt_history_end_date.clearFocus();
        edt_history_end_time.setText(Utility.parseTime(hour, minute, second));
        edt_history_end_time.clearFocus();

        calendar.add(Calendar.HOUR_OF_DAY, -6);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);

        edt_history_start_date.setText(Utility.parseDate(year, month, day));
        edt_history_start_date.clearFocus();
        edt_history_start_time.setText(Utility.parseTime(hour, minute, second));
        edt_history_start_time.clearFocus();
    }

    private void bindSpinnerBusiness() {

        ArrayAdapter<Vehicle> adapter = new ArrayAdapter<Vehicle>(context, android.R.layout.simple_spinner_dropdown_item);

        // A placeholder vehicle holding only the select-device label sits at index 0, ahead of the
        // real vehicles.
        Vehicle mVehicle = new Vehicle();
        mVehicle.setDeviceAlias(getString(R.string.selectdevice));
        adapter.add(mVehicle);

        adapter.addAll(allVehList);

        spinnerBisDevice.setAdapter(adapter);
        // Restores an earlier choice by business device id; the index is i + 1 because the
        // placeholder takes position 0.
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
                // Position 0 is the placeholder, so it neither sets a vehicle nor sends a request.
                if (position != 0) {
                    selVehicle = (Vehicle) parent.getItemAtPosition(position);
                    loadSpeedReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first missing value with its message; the order
     * of start and end is not compared.
     */
    private boolean isValid() {
        if (edt_history_start_date.length() == 0) {
            Utility.showMessage(SpeedReport.this, false, getString(R.string.msg_enter_start_date));
            return false;
        }else if (edt_history_end_date.length() == 0) {
            Utility.showMessage(SpeedReport.this, false, getString(R.string.msg_enter_end_date));
            return false;
        } else if (edt_history_start_time.length() == 0) {
            Utility.showMessage(SpeedReport.this, false, getString(R.string.msg_enter_start_time));
            return false;
        } else if (edt_history_end_time.length() == 0) {
            Utility.showMessage(SpeedReport.this, false, getString(R.string.msg_enter_end_time));
            return false;
        } else if (selVehicle == null) {
            Utility.showMessage(SpeedReport.this, false, getString(R.string.msg_select_device));
            return false;
        }
        return true;
    }

    private void loadSpeedReport() {
        if (isValid()) {
            AddonTrackApi.getSpeedReport(context, selVehicle.getBusinessDeviceId(), edt_history_start_date.getText().toString(),
                    edt_history_start_time.getText().toString(), edt_history_end_date.getText().toString(),
                    edt_history_end_time.getText().toString(), mOnSpeedReportDataListener);
        }
    }

    /**
     * Swaps both the spinner's adapter and its listener, so after a successful report the spinner
     * lists device names from the response instead of vehicles.
     */
    private void showSpeedReport() {

        ArrayList<String> orderlststring = new ArrayList<>(reportDevice.keySet());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, orderlststring);
        spinnerBisDevice.setAdapter(arrayAdapter);

        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String mString = (String) adapterView.getItemAtPosition(position);
                // Each selection rebinds the timeline with the shared column order and that
                // device's values.
                setTimeLineData(orderList, reportDevice.get(mString));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // An empty result clears the list so rows from an earlier report are not left on screen.
        if (reportDevice.isEmpty()) {
            mRecyclerView.setAdapter(null);
        }
    }

    DataResponseListener mOnSpeedReportDataListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {
            Log.e("Response--->",data);
            try {
                JSONObject object = new JSONObject(data);
                // A missing "status" key throws JSONException, which is caught below and only
                // printed; any status other than "success" shows the server's message.
                String status = object.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    reportDevice = new LinkedHashMap<String, HashMap<String, String>>();
                    // For example "Speed,Time" gives the keys "Speed" and "Time"; parts are not
                    // trimmed, so a space after a comma becomes part of the key.
                    String order = object.getString("order_string");
                    String[] orderarray = order.split(",");
                    orderList = new ArrayList<>(Arrays.asList(orderarray));
                    int i, j;
                    for (i = 0; i < orderList.size(); i++) {
                    }
                    // The array is read as a string and parsed again, and each element below is
                    // likewise rebuilt from its string form into a JSONObject.
                    JSONArray arr = new JSONArray(object.getString("speed_report_mobile"));
                    String jsonKey;
                    for (i = 0; i < arr.length(); i++) {
                        HashMap<String, String> mapdevice = new HashMap<String, String>();
                        JSONObject speedObj = new JSONObject(arr.get(i).toString());
                        for (j = 0; j < orderList.size(); j++) {
                            // Every column in the order list must exist in every row; a missing
                            // one throws and abandons the whole response, including rows already
                            // parsed.
                            jsonKey = speedObj.getString(orderList.get(j));
                            mapdevice.put(orderList.get(j), jsonKey);
                        }
                        // The row's "Device Name" value becomes the key shown in the spinner.
                        jsonKey = speedObj.get("Device Name").toString();
                        reportDevice.put(jsonKey, mapdevice);
                    }
                    showSpeedReport();
                } else {
                    // The error text is read from the "Message" key with a capital M.
                    Utility.showMessage(SpeedReport.this, false, object.getString("Message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A failed request leaves the screen unchanged and shows no message.
        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {

        }
    };

}
