/*
 * Shows the AC report for one vehicle and date range: onCreateView inflates the layout, binds the
 * views, reads the arguments and then requests the report from AddonTrackApi. The reply comes back
 * to mDataResponseListener, which parses it with Gson and either fills the RecyclerView through
 * AcReportAdapter or shows a message. readBundelData has to run after initView, because it writes
 * into the bound text views, and before callAcReportData, because the request uses the dates and
 * device id it sets.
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
import com.selrivex.adapter.AcReportAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AcDataList;
import com.selrivex.model.AcReportModel;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.utils.Utility;

import java.util.LinkedList;
import java.util.List;

/**
 * AC report tab: one row per period the vehicle's AC was on, for the range and vehicle passed in
 * the arguments.
 */
public class AcReportFragment extends Fragment {
    private LinkedList<String> dateRange;
    private TextView txtDeviceName;
    private AppCompatTextView txtEndDate, txtStartDate;
    private ImageView imgDateRange;
    private String endDate, startDate, startTime, endTime, selectDeviceName, selectDeviceId;
    private Activity mActivity;
    private View mRooView;
    private AcReportAdapter mAdapter;
    private List<AcDataList> mAcReportList;
    private RecyclerView rcvAcReport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is not attached to the container here, because the fragment manager adds the
        // returned view itself.
        mRooView = inflater.inflate(R.layout.ac_report_fragment_layout, container, false);
        mActivity = getActivity();
        initView();
        readBundelData();
        callAcReportData();
        return mRooView;
    }

    private void initView() {
        rcvAcReport = mRooView.findViewById(R.id.rcvAcReport);
        txtEndDate = mRooView.findViewById(R.id.txtEndDate);
        txtStartDate = mRooView.findViewById(R.id.txtStartDate);
        imgDateRange = mRooView.findViewById(R.id.imgDateRange);
        txtDeviceName = mRooView.findViewById(R.id.txtDeviceName);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        // A vertical linear list, one AC period per row.
        rcvAcReport.setLayoutManager(mLayoutManager);
    }

    /**
     * The "dateRange" list has the end at index 0 and the start at index 1, each as "date time".
     */
    private void readBundelData() {
        // The fragment must be created with arguments holding these three keys, and "dateRange"
        // must be a LinkedList.
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");
        // Splitting on runs of whitespace turns "d  t" (two spaces) into ["d", "t"]; an entry with
        // no whitespace gives a one-element array, and reading index 1 then throws.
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

    private void callAcReportData() {
        // The call returns at once; the result arrives later in mDataResponseListener.
        AddonTrackApi.getAcReport(mActivity, selectDeviceId, startDate, startTime,
                endDate, endTime, mDataResponseListener);
    }

    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            Log.e("Ac Report-->", response);
            // The status must be present in the JSON, since equalsIgnoreCase is called on it
            // directly.
            AcReportModel mAcReportModel = new Gson().fromJson(response, AcReportModel.class);
            // The list is stored before the status is checked, but it is only shown when the
            // status is success and the list has at least one row.
            mAcReportList = mAcReportModel.getData();
            // Any status other than success shows the server's message.
            if (!mAcReportModel.getStatus().equalsIgnoreCase("success")) {
                Utility.showMessage(mActivity, false, mAcReportModel.getMessage());
            } else if (mAcReportList != null && mAcReportList.size() > 0) {
                setAcListData();
            } else {
                Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_no_data_found));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            // The failure enum's name is shown as the message, as in the other report tabs.
            Utility.showMessage(mActivity, false, asynctasksEnum.toString());
        }
    };

    private void setAcListData() {
        // Each successful response builds a new adapter that replaces any earlier one.
        mAdapter = new AcReportAdapter(mActivity, mAcReportList);
        rcvAcReport.setAdapter(mAdapter);
    }
}
