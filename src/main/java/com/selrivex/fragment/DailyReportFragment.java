/*
 * Fetches a daily report for every vehicle stored in app preferences on a date passed in the
 * fragment arguments, and shows one device's fields at a time as a timeline list chosen from a
 * spinner. onCreateView joins all business device ids into one comma-separated string, reads the
 * date, then initView binds the views and sends the request. The response listener parses the
 * reply into orderList and reportDevice, and showDailyReport fills the spinner from them. Choosing
 * a spinner entry builds a TimeLineAdapter for that device. readBundelData must run before
 * initView, because initView sends the request with selectedDate.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.R;
import com.selrivex.adapter.TimeLineAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyReportFragment extends Fragment {
    /**
     * Comma-joined business device ids of all stored vehicles, sent as one request parameter;
     * stays empty when no vehicles are stored.
     */
    StringBuilder businessDeviceIdList;
    Spinner spinnerBisDevice;
    EditText txtReportDate;
    private String selectedDate;
    private Activity mActivity;
    private View mRootView;
    private ArrayList<Vehicle> allVehList;
    /**
     * Report fields per device, keyed by device_alias in response order; a repeated alias replaces
     * the earlier values but keeps its first position.
     */
    private LinkedHashMap<String, HashMap<String, String>> reportDevice;
    private RecyclerView mRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;
    /**
     * Field keys from order_string, shared by every device and handed to the timeline adapter so
     * rows follow the server's order.
     */
    private ArrayList<String> orderList;


    /**
     * A successful response carries status, order_string (comma-separated field keys) and a
     * daily_report array. A missing key in any entry raises a JSONException, which is shown as a
     * message, and the previous report and spinner content are kept.
     */
    DataResponseListener getDailyReportResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Gson gson = new Gson();
            Log.e("Daily Report--->", response);

            try {
                JSONObject jObj = new JSONObject(response);
                if (jObj.getString("status").equalsIgnoreCase("success")) {

                    HashMap<String, String> reportData;
                    int orderSize = 0;
                    LinkedHashMap<String, HashMap<String, String>> newReportDevice = new LinkedHashMap<String, HashMap<String, String>>();

                    // Create array of json parameter order string
                    ArrayList<String> newOrderList = new ArrayList<String>(Arrays.asList(jObj.getString("order_string").split(",")));
                    orderSize = newOrderList.size();

                    JSONArray dailyReportArray = new JSONArray(jObj.getString("daily_report"));
                    for (int k = 0; k < dailyReportArray.length(); k++) {
                        reportData = new HashMap<String, String>();
                        // Each array element is re-parsed from its string form into its own
                        // JSONObject.
                        JSONObject jsonObject = new JSONObject(dailyReportArray.get(k).toString());

                        // json data input for each device with order from order list
                        for (int j = 0; j < newOrderList.size(); j++) {
                            // Values are stored as strings under each order key; for example
                            // order_string "speed,distance" yields two entries per device.
                            reportData.put(newOrderList.get(j), jsonObject.getString(newOrderList.get(j)));
                        }
                        // The alias is the text shown in the spinner and is later used to look
                        // this map up again.
                        newReportDevice.put(jsonObject.get("device_alias").toString(), reportData);
                    }
                    orderList = newOrderList;
                    reportDevice = newReportDevice;
                    showDailyReport();
                } else {
                    // A non-success status shows the server's message, or an empty message when
                    // none is sent.
                    Utility.showMessage(mActivity, false, jObj.has("message") ? jObj.getString("message") : "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, asynctasksEnum.toString());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mRootView = inflater.inflate(R.layout.activity_daily_report, container, false);
        allVehList = AppPref.getAllVehicleList();
        mActivity = getActivity();
        // Rebuilt on each view creation; for example ids 12 and 34 give "12,34", and commaCount
        // only suppresses the separator before the first id.
        businessDeviceIdList = new StringBuilder();
        if (allVehList != null && allVehList.size() > 0) {
            int commaCount = 0;
            for (Vehicle vehicle : allVehList) {
                businessDeviceIdList.append(commaCount == 0 ? "" : ",").append(vehicle.getBusinessDeviceId());
                commaCount++;
            }
        }
        // readBundelData comes first because initView ends by sending the request with
        // selectedDate.
        readBundelData();
        initView();

        return mRootView;
    }

    /**
     * initiate the view
     */
    private void initView() {

        txtReportDate = (EditText) mRootView.findViewById(R.id.txtReportDate);
        spinnerBisDevice = (Spinner) mRootView.findViewById(R.id.spinnerBisDevice);
        // A one-entry placeholder until a report arrives; no selection listener is attached yet,
        // so choosing it does nothing.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Device"});
        spinnerBisDevice.setAdapter(arrayAdapter);


        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        loadGetDailyReport(selectedDate);

    }

    /**
     * get passed bundle data from parent
     */
    private void readBundelData() {


        // The date string is passed to the API unchanged.
        selectedDate = getArguments().getString("selectedDate");
    }

    /**
     * get daily report json data from server
     *
     * @param selectedDate the date of the report
     */
    private void loadGetDailyReport(String selectedDate) {

        // Offline, no request is sent and the spinner keeps its placeholder.
        if (Utility.isInternetAvailable(mActivity)) {
            AddonTrackApi.getDailyReport(mActivity, businessDeviceIdList.toString(), selectedDate, getDailyReportResponseListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }

    /**
     * show daily report devices in spinner and timeline in recycler view
     */
    private void showDailyReport() {

        ArrayList<String> deviceKey = new ArrayList<>(reportDevice.keySet());
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item, deviceKey);
        // Setting a non-empty adapter makes the spinner select position 0, which fires the
        // listener below and shows the first device's timeline without user input.
        spinnerBisDevice.setAdapter(arrayAdapter);

        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedDeviceId = (String) parent.getItemAtPosition(position);
                // orderList and reportDevice are read at selection time, so a newer response is
                // reflected on the next selection.
                setTimeLineData(orderList, reportDevice.get(selectedDeviceId));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With no devices the spinner has no entry to select, so no callback fires and the old
        // timeline would stay; clearing the adapter removes it.
        if (reportDevice.isEmpty()) {
            mRecyclerView.setAdapter(null);
        }


    }

    /**
     * A fresh adapter is built for each selection rather than updating the existing one.
     */
    private void setTimeLineData(ArrayList<String> orderList, HashMap<String, String> reportData) {
        mTimeLineAdapter = new TimeLineAdapter(orderList, reportData);
        mRecyclerView.setAdapter(mTimeLineAdapter);
    }
}
