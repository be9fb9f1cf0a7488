/*
 * Lists the trips of one device over a date range given in the fragment arguments. onCreateView
 * binds the views, reads the device and range, and then requests a "trip" report.
 * mDataResponseListener parses the JSON reply, fills the RecyclerView through a TripReportAdapter
 * and shows the total distance.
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
import com.selrivex.adapter.TripReportAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.TripReportModel;
import com.selrivex.model.TripReportResponse;
import com.selrivex.utils.Utility;

import java.util.LinkedList;
import java.util.List;

public class TripReportFragment extends Fragment {
    private ImageView imgDateRange;
    private AppCompatTextView txtStartDate, txtEndDate;
    private TextView txtDeviceName,txtTotalDistance;
    private RecyclerView rcvTripReport;
    private TripReportAdapter mTripReportAdapter;
    private TripReportModel tripReportModel;
    private LinkedList<String> dateRange;
    private String selectDeviceName,selectDeviceId, startDate, endDate, startTime, endTime;
    private Activity mActivity;
    private View itemView;
    private List<TripReportResponse> tripReportList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.trip_report_fragment_layout, container, false);
        mActivity = getActivity();
        initViews();
        // Runs after initViews because it writes into the date and name views, and before the
        // request because the request needs the dates it parses.
        readBundelData();
        callGetTripReport();
        return itemView;
    }

    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");
        // The arguments must hold a dateRange. Index 1 is the start and index 0 the end, each a
        // date and a time split on whitespace into at least two parts.
        String[] startDateFormat = dateRange.get(1).split("\\s+");
        startDate = startDateFormat[0];
        startTime = startDateFormat[1];
        String[] endDateFormat = dateRange.get(0).split("\\s+");
        endDate = endDateFormat[0];
        endTime = endDateFormat[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);
        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    private void initViews() {
        rcvTripReport = (RecyclerView) itemView.findViewById(R.id.rcvAcReport);
        txtEndDate = (AppCompatTextView) itemView.findViewById(R.id.txtEndDate);
        txtStartDate = (AppCompatTextView) itemView.findViewById(R.id.txtStartDate);
        imgDateRange = (ImageView) itemView.findViewById(R.id.imgDateRange);
        txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceName);
        txtTotalDistance = (TextView) itemView.findViewById(R.id.txtTotalDistance);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        rcvTripReport.setLayoutManager(mLayoutManager);

    }

    private void callGetTripReport() {
        // The literal "trip" is passed as the report type; the reply arrives on
        // mDataResponseListener.
        AddonTrackApi.getMileageOrTripOrIdleReport(mActivity,selectDeviceId, startDate, startTime, endDate, endTime,"trip",mDataResponseListener);
    }
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum from, String responseResult) {
            Log.e("TripReport--->", responseResult);
            tripReportModel = new Gson().fromJson(responseResult, TripReportModel.class);
            // An empty body parses to null and is handled as a failed call.
            if (tripReportModel == null) {
                onData_FailureResponse(from);
                return;
            }
            // On success, the list comes from the model's data and the total distance line is
            // always made visible, showing "0" when the reply has no total.
            if(tripReportModel.getStatus().equals("success")){
                tripReportList = tripReportModel.getData();
                setListData();
                if(tripReportModel.getTotalMileage() !=null) {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered) + tripReportModel.getTotalMileage()));
                }else {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered)+ "0"));
                }
                txtTotalDistance.setVisibility(View.VISIBLE);
            }else {
                // Other statuses show the message from the reply and leave the list untouched.
                Utility.showMessage(mActivity, false , tripReportModel.getMessage());
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum from) {
            Utility.showMessage(mActivity, false , from.toString());
        }
    };
    private void setListData(){
        // A new adapter is built for each successful reply, replacing the list shown before.
        mTripReportAdapter = new TripReportAdapter(mActivity,tripReportList);
        rcvTripReport.setAdapter(mTripReportAdapter);
    }
}
