/*
 * Builds a comma-separated list of business device IDs from the stored vehicle list, requests a
 * daily report for those devices and shows it one device at a time. Today's report is loaded once
 * the views are set up, and each day picked on the ranger requests that day in the current month
 * and year. A successful response is parsed into orderList (field names) and reportDevice (values
 * per device alias), both replaced on every success. showDailyReport then fills the spinner with
 * the aliases, and picking one builds a TimeLineAdapter from the field order and that device's
 * values.
 */
package com.selrivex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrivex.adapter.TimeLineAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.selrivex.widget.Ranger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * show DailyReport of all vehicles
 */

public class DailyReport extends Header  {

    /**
     * Read from AppPref in onCreate; when it is null the activity backs out and no IDs are
     * collected.
     */
    public ArrayList<Vehicle> allVehList;

    Context context;
    private RecyclerView mRecyclerView;
    private Ranger rangerDate;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Field names taken from the response's order_string, kept in server order; they are both the
     * keys read from each report entry and the row order handed to TimeLineAdapter.
     */
    private ArrayList<String> orderList;
    /**
     * Report values keyed by device_alias; the LinkedHashMap keeps aliases in response order for
     * the spinner, and a repeated alias overwrites the earlier values but keeps its first
     * position.
     */
    private LinkedHashMap<String, HashMap<String, String>> reportDevice;
    /**
     * Comma-joined business device IDs, sent as a single parameter on every report request.
     */
    StringBuilder businessDeviceIdList;
    EditText txtReportDate;
    Spinner spinnerBisDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);


        Type mVehicleList =
                new TypeToken<ArrayList<Vehicle>>() {
                }.getType();


        allVehList = AppPref.getAllVehicleList();

        context = this;
        setHeader(R.layout.activity_daily_report, getString(R.string.title_daily_report), false);
        businessDeviceIdList = new StringBuilder();

        if (allVehList != null) {
            // flag is empty before the first ID and a comma after it, so IDs 12, 15 and 20 give
            // "12,15,20" with no leading or trailing comma.
            String flag = "";
            for (Vehicle vehicle : allVehList) {
                businessDeviceIdList.append(flag);
                businessDeviceIdList.append(vehicle.getBusinessDeviceId());
                flag=",";
            }

        } else {
            // Without a stored vehicle list the activity backs out; initView below still runs and
            // the ID list stays empty.
            onBackPressed();
        }

        initView();

    }

    private void initView() {
        txtReportDate = (EditText) findViewById(R.id.txtReportDate);
        rangerDate = (Ranger) findViewById(R.id.rangerDate);
        spinnerBisDevice = (Spinner) findViewById(R.id.spinnerBisDevice);
        // A single placeholder entry until a report arrives; showDailyReport swaps in the alias
        // adapter.
        spinnerBisDevice.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,new String[]{"Select Device"}));

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        txtReportDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rangerDate.setDayViewOnClickListener(new Ranger.DayViewOnClickListener() {
            @Override
            public void onDaySelected(int day) {
                // Only the day comes from the ranger; the year and month are the current ones, and
                // the month gets +1 because Calendar counts from zero, so month index 2 and day 7
                // give year-3-7, without zero padding.
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based
                String date = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+day;
                loadGetDailyReport(date);
            }
        });

        final Calendar cal = Calendar.getInstance();
        // Requests today's report straight away, passing the zero-based Calendar month to
        // Utility.parseDate just as the date picker below does.
        loadGetDailyReport(Utility.parseDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)));


    }



    /**
     * Opens a date picker that starts at today and writes the chosen date into txtReportDate
     * through Utility.parseDate.
     */
    private void showDateDialog()
    {
        final Calendar cal = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        txtReportDate.setText(Utility.parseDate(year,monthOfYear,dayOfMonth));
                        txtReportDate.clearFocus();
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment so no future date can be chosen.
        dpd.setMaxDate(Calendar.getInstance());
        dpd.setTitle(getString(R.string.txt_report_date));
        dpd.show(getFragmentManager(), getString(R.string.txt_report_date));
    }




    /**
     * The result comes back through getDailyReportResponseListener; with no connection nothing is
     * sent and the user is told instead.
     */
    private void loadGetDailyReport(String date) {
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.getDailyReport(this, businessDeviceIdList.toString(),date, getDailyReportResponseListener);
        } else {
            Utility.showNoInternetAvailable(this);
        }
    }

    /**
     * Turns a report response into orderList and reportDevice and then refreshes the spinner; any
     * other outcome only shows or logs a message and leaves the earlier report on screen.
     */
    DataResponseListener getDailyReportResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum ae, String response) {
            Gson g = new Gson();
            Log.e("Daily Report--->", response);
            try {
                JSONObject jsonData = new JSONObject(response);

                if(jsonData.getString("status").equalsIgnoreCase("success")){

                    // A fresh map on every success, so devices from an earlier date do not linger;
                    // order_string "a,b,c" becomes the list [a, b, c].
                    reportDevice = new LinkedHashMap<>();
                    orderList = new ArrayList(Arrays.asList(jsonData.getString("order_string").split(",")));

                    int size = orderList.size();

                    // daily_report is read as text and parsed a second time into an array of
                    // per-device objects.
                    JSONArray jsonArray =new JSONArray(jsonData.getString("daily_report"));

                    for(int i=0;i<jsonArray.length();i++) {
                        HashMap<String,String> tmpDataList=new HashMap<>();
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        for(int j=0;j<orderList.size();j++) {
                            // Every name in orderList must exist in each entry, because getString
                            // throws JSONException when a key is missing and the catch below then
                            // skips showDailyReport.
                            tmpDataList.put(orderList.get(j), jsonObject.getString(orderList.get(j)));
                        }
                        reportDevice.put(jsonObject.get("device_alias").toString(), tmpDataList);

                    }
                    showDailyReport();
                }
                else {
                    // Any status other than success shows the server's own message.
                    Utility.showMessage(DailyReport.this, false, jsonData.getString("message"));
                }
            } catch (
                    JSONException e) {
                // Parse errors are only printed, so the previous report stays visible.
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum ae) {
            // A failed request only shows a retry message and does not touch the shown data.
            Utility.showMessage(DailyReport.this, false, getString(R.string.msg_please_try_again));
        }
    };



    private void showDailyReport()
    {

        // The spinner lists device aliases in the order the response gave them.
        ArrayList<String> list = new ArrayList<>(reportDevice.keySet());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item , list);

        spinnerBisDevice.setAdapter(adapter);
        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is a device alias, the key of reportDevice, not a business device ID.
                String business_device_id = (String) adapterView.getItemAtPosition(i);
                setTimeLineData(orderList,reportDevice.get(business_device_id));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With no devices no selection can replace the old timeline, so it is cleared here.
        if(reportDevice.isEmpty())
        {
            mRecyclerView.setAdapter(null);
        }
    }

    private void setTimeLineData(ArrayList<String> order, HashMap<String, String> data) {
        // A new adapter for every selection, built from the shared field order and the selected
        // device's values.
        mTimeLineAdapter = new TimeLineAdapter(order,data);
        mRecyclerView.setAdapter(mTimeLineAdapter);
    }
}
