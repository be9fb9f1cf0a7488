/*
 * Shows a trip report for one device over a date range passed in the fragment arguments.
 * onCreateView inflates the layout, binds the views, copies the device and range from the
 * arguments into the header, then requests the report with the "trip" type. The listener parses
 * the JSON reply with Gson, fills the list through TripReportAdapter and shows the total distance.
 * The three setup steps must run in that order: reading the arguments writes into views that
 * initViews binds, and the request uses the dates and device id that reading the arguments sets.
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

import androidx.annotation.Nullable;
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

public class LocationReportFragment extends Fragment {
    private Activity mActivity;

    private TextView txtDeviceName, txtTotalDistance;
    private AppCompatTextView txtStartDate, txtEndDate;
    private ImageView imgDateRange;
    private RecyclerView rcvTripReport;
    private TripReportAdapter mTripReportAdapter;

    private String startDate, startTime, endDate, endTime;
    private String selectDeviceName;
    private String selectDeviceId;
    private LinkedList<String> dateRange;
    private View itemView;

    private TripReportModel tripReportModel;
    private List<TripReportResponse> tripReportList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.trip_report_fragment_layout, container, false);
        // Captured before initViews, because the layout manager built there takes this activity.
        mActivity = getActivity();
        initViews();
        readBundelData();
        callGetTripReport();
        return itemView;
    }

    /**
     * Requires a "dateRange" list of at least two entries, each a date and a time separated by
     * whitespace. Index 1 is the start and index 0 is the end. For an entry "D T" the split gives
     * date "D" and time "T". An entry with no whitespace throws on the second index.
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

    private void initViews() {
        rcvTripReport = itemView.findViewById(R.id.rcvAcReport);
        txtEndDate = itemView.findViewById(R.id.txtEndDate);
        txtStartDate = itemView.findViewById(R.id.txtStartDate);
        imgDateRange = itemView.findViewById(R.id.imgDateRange);
        txtDeviceName = itemView.findViewById(R.id.txtDeviceName);
        txtTotalDistance = itemView.findViewById(R.id.txtTotalDistance);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rcvTripReport.setLayoutManager(linearLayoutManager);
    }

    private void callGetTripReport() {
        // The "trip" type string selects trip data from the shared mileage, trip and idle call.
        // The reply arrives in mDataResponseListener.
        AddonTrackApi.getMileageOrTripOrIdleReport(mActivity, selectDeviceId, startDate, startTime, endDate, endTime, "trip",mDataResponseListener);
    }

    /**
     * Receives the raw JSON body of the trip request. A success status fills the list and the
     * total, and any other status shows the server's message.
     */
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncTasksEnum, String asyncTaskResponse) {
            Log.e("TripReport--->", asyncTaskResponse);
            Gson gson = new Gson();
            tripReportModel = gson.fromJson(asyncTaskResponse, TripReportModel.class);
            // An empty body parses to null and is handled as a failed call.
            if (tripReportModel == null) {
                onData_FailureResponse(asyncTasksEnum);
                return;
            }
            // The status match here is exact and case-sensitive.
            if (tripReportModel.getStatus().equals("success")) {
                tripReportList = tripReportModel.getData();
                setListData();
                // The total is appended directly to the label text, for example the label followed
                // by "42". A missing total shows as the label followed by "0".
                if (tripReportModel.getTotalMileage() != null) {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered) + tripReportModel.getTotalMileage()));
                } else {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered) + "0"));
                }
                txtTotalDistance.setVisibility(View.VISIBLE);
            } else {
                Utility.showMessage(mActivity, false, tripReportModel.getMessage());
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncTasksEnum) {
            // The message shown is the enum constant's name.
            Utility.showMessage(mActivity, false, asyncTasksEnum.toString());

        }
    };


    /**
     * Builds a new adapter on each successful reply, so each reply replaces the whole list.
     */
    private void setListData() {
        mTripReportAdapter = new TripReportAdapter(mActivity, tripReportList);
        rcvTripReport.setAdapter(mTripReportAdapter);
    }

}
