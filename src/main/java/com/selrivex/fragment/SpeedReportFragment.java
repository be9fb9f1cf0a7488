/*
 * Shows a speed report for one device over a date range from the fragment arguments. After binding
 * the views and copying the device and range into the header, it requests the report. The reply is
 * parsed by hand with org.json into one map per device, keyed by device name. The reply's
 * "order_string" supplies the column keys in display order. The map for the selected device name
 * is then passed with those keys to TimeLineAdapter.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.R;
import com.selrivex.adapter.TimeLineAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedReportFragment extends Fragment {

    private Activity mActivity;

    private View mRooView;

    private TextView txtDeviceName, txtStartDate, txtEndDate;

    private RecyclerView mRecyclerView;

    /**
     * Maps each device name to that device's row, which maps column key to value. Rows keep the
     * order in which they arrive. The map is rebuilt on every reply whose "show" is "1".
     */
    private LinkedHashMap<String, HashMap<String, String>> reportDevice;

    /**
     * The column keys in the order the server lists them. They are used both to pick the values
     * out of each row and to order the adapter's lines.
     */
    private ArrayList<String> orderList;

    private LinkedList<String> dateRange;

    private String startDate, startTime, endDate, endTime;

    private String selectDeviceName;

    private String selectDeviceId;

    private TimeLineAdapter mTimeLineAdapter;

    public SpeedReportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRooView = inflater.inflate(R.layout.activity_speed_report, container, false);
        mActivity = getActivity();
        initView();
        readBundelData();
        loadSpeedReport();
        return mRooView;
    }

    private void initView() {
        txtStartDate = mRooView.findViewById(R.id.txtStartDate);
        txtEndDate = mRooView.findViewById(R.id.txtEndDate);
        txtDeviceName = mRooView.findViewById(R.id.txtDeviceName);

        mRecyclerView = mRooView.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Fixed size tells the RecyclerView that adapter changes do not resize it, so it can skip
        // layout passes.
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * Requires a "dateRange" list of at least two entries, each a date and a time separated by
     * whitespace. Index 1 is the start and index 0 is the end; for "D T" the date is "D" and the
     * time is "T".
     */
    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");

        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");

        String[] startDateSplit = dateRange.get(1).split("\\s+");
        startDate = startDateSplit[0];
        startTime = startDateSplit[1];

        String[] endDateSplit = dateRange.get(0).split("\\s+");
        endDate = endDateSplit[0];
        endTime = endDateSplit[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);
        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    private void setTimeLineData(ArrayList<String> orderArrayList, HashMap<String, String> report_device_map) {
        mTimeLineAdapter = new TimeLineAdapter(orderArrayList, report_device_map);
        mRecyclerView.setAdapter(mTimeLineAdapter);
    }

    private void loadSpeedReport() {
        AddonTrackApi.getSpeedReport(mActivity, selectDeviceId, startDate, startTime, endDate, endTime, mOnSpeedReportDataListener);
    }

    DataResponseListener mOnSpeedReportDataListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncTasksEnum, String asyncTaskResponse) {
            Log.e("Response--->", asyncTaskResponse);
            try {
                JSONObject jsonObject = new JSONObject(asyncTaskResponse);
                // The status key is lower-case "status" here. The failure branch below reads the
                // message from a capitalised "Message" key.
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    // A "show" value of "1" means there are rows to display and "0" means there is
                    // a message. Any other value does nothing.
                    if (jsonObject.getString("show").equalsIgnoreCase("1")) {
                        reportDevice = new LinkedHashMap<String, HashMap<String, String>>();
                        String mOrderString = jsonObject.getString("order_string");
                        // The keys are split on commas without trimming. For example, "Device
                        // Name,Speed" gives the keys "Device Name" and "Speed". A space after a
                        // comma would stay part of the next key.
                        orderList = new ArrayList<>(Arrays.asList(mOrderString.split(",")));
                        int size = orderList.size();
                        JSONArray reportDevices = new JSONArray(jsonObject.getString("speed_report_mobile"));
                        for (int i = 0; i < reportDevices.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Each array element must hold every ordered key. One missing key
                            // throws and ends the parse before anything is shown.
                            JSONObject e1 = new JSONObject(reportDevices.get(i).toString());
                            for (int j = 0; j < orderList.size(); j++) {
                                map.put(orderList.get(j), e1.getString(orderList.get(j)));
                            }
                            // Rows are keyed by the "Device Name" field. A later row with the same
                            // name replaces the earlier row's values.
                            reportDevice.put(e1.get("Device Name").toString(), map);
                        }

                        showSpeedReport();
                    } else if (jsonObject.getString("show").equalsIgnoreCase("0")) {
                        Utility.showMessage(mActivity, false, jsonObject.getString("message"));
                    }
                } else {
                    Utility.showMessage(mActivity, false, jsonObject.getString("Message"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncTasksEnum) {
            Utility.showMessage(mActivity, false, asyncTasksEnum.toString());

        }
    };

    /**
     * The adapter is first given the row for the selected device name. That row is null when no
     * row has the name. If no rows were parsed at all, the adapter is then removed so the list
     * shows nothing.
     */
    private void showSpeedReport() {
        setTimeLineData(orderList, reportDevice.get(selectDeviceName));
        if (reportDevice.isEmpty()) {
            mRecyclerView.setAdapter(null);
        }
    }

}
