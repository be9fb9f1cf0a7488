/*
 * Shows an idle report for one device over a date range. Creating the view reads the device and
 * range from the fragment arguments into the header, then requests the report right away. The
 * reply is parsed with Gson and its data list is bound to a RecyclerView, with error and empty
 * cases reported as messages.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.R;
import com.selrivex.adapter.IdleReportAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.IdleReportModel;
import com.selrivex.model.IdleReportResponse;
import com.selrivex.utils.Utility;

import java.util.LinkedList;
import java.util.List;

public class IdleReportFragment extends Fragment {
    /**
     * The end timestamp is at index 0 and the start timestamp at index 1; each entry holds a date
     * token and a time token separated by whitespace.
     */
    private LinkedList<String> dateRange;
    private TextView txtDeviceName;
    private AppCompatTextView txtEndDate, txtStartDate;
    private ImageView imgDateRange;
    private String endDate, startDate, startTime, endTime, selectDeviceName, selectDeviceId;
    private Activity mActivity;
    private View mRooView;
    private IdleReportAdapter mAdapter;
    private List<IdleReportResponse> mIdleReportList;
    private RecyclerView rcvIdleReport;

    /**
     * The order of calls matters: views are looked up first, then filled from the arguments, and
     * only then is the request sent using the parsed dates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRooView = inflater.inflate(R.layout.idel_report_fragment_layout, container, false);
        mActivity = getActivity();
        initView();
        readBundelData();
        callIdleReportData();
        return mRooView;
    }

    private void initView() {
        rcvIdleReport = mRooView.findViewById(R.id.rcvIdleReport);
        txtEndDate = mRooView.findViewById(R.id.txtEndDate);
        txtStartDate = mRooView.findViewById(R.id.txtStartDate);
        imgDateRange = mRooView.findViewById(R.id.imgDateRange);
        txtDeviceName = mRooView.findViewById(R.id.txtDeviceName);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        rcvIdleReport.setLayoutManager(mLayoutManager);
    }

    /**
     * Reads straight from getArguments(), so the fragment must be created with arguments
     * containing these keys. Each date-range entry must split into at least two
     * whitespace-separated tokens.
     */
    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");
        String[] startDateAndTime = dateRange.get(1).split("\\s+");
        startDate = startDateAndTime[0];
        startTime = startDateAndTime[1];

        String[] endDateAndTime = dateRange.get(0).split("\\s+");
        endDate = endDateAndTime[0];
        endTime = endDateAndTime[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);

        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    /**
     * Uses the shared mileage/trip/idle endpoint, and the "idle" argument selects this report
     * type.
     */
    private void callIdleReportData() {
        AddonTrackApi.getMileageOrTripOrIdleReport(mActivity, selectDeviceId, startDate, startTime,
                endDate, endTime, "idle", mDataResponseListener);
    }

    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e("Idle Report-->", response);
            IdleReportModel mIdleReportModel = new Gson().fromJson(response, IdleReportModel.class);
            // An empty body parses to null and is handled as a failed call.
            if (mIdleReportModel == null) {
                onData_FailureResponse(asynctasksEnum);
                return;
            }
            mIdleReportList = mIdleReportModel.getData();
            // An "error" status shows the server's message; otherwise a non-empty list is bound,
            // and an empty or missing one shows the no-data message.
            if (mIdleReportModel.getStatus().equals("error")) {
                Utility.showMessage(mActivity, false, mIdleReportModel.getMessage());
            } else {
                if (mIdleReportList != null && mIdleReportList.size() > 0 && !mIdleReportList.isEmpty()) {
                    setIdleListData();
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_no_data_found));
                }
            }
            // Binds whenever the list is non-null, regardless of the status branch above, so a
            // non-empty success list gets a fresh adapter a second time here.
            if (mIdleReportList != null) {
                setIdleListData();
            }
        }

        // Shows the enum's text as the message, and the null-body case in the success handler uses
        // it too.
        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, asynctasksEnum.toString());
        }
    };

    /**
     * Replaces any adapter already on the RecyclerView with a new one built over the current list.
     */
    private void setIdleListData() {
        mAdapter = new IdleReportAdapter(mActivity, mIdleReportList);
        rcvIdleReport.setAdapter(mAdapter);
    }
}
