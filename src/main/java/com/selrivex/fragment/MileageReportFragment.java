/*
 * Shows a mileage report for one device over a date range from the fragment arguments, and lets
 * the user download it as a file. onCreateView binds the views, copies the device and range into
 * the header, then requests the report with the "milage" type. The listener parses the JSON reply
 * with Gson, shows the total distance and fills the list through MileageReportAdapter. A separate
 * path runs from the download button: it checks the storage permissions, then requests a download
 * link for the same device and range and hands it to FileUtility.
 */
package com.selrivex.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.selrivex.R;
import com.selrivex.adapter.MileageReportAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.api.DataResponseListenernew;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.MileageReportModel;
import com.selrivex.model.MileageReportObservationList;
import com.selrivex.utils.FileUtility;
import com.selrivex.utils.PermissionUtil;
import com.selrivex.utils.Utility;
import com.selrivex.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MileageReportFragment extends Fragment {

    private Activity mActivity;
    private View mRooView;
    private TextView txtDeviceName, txtTotalDistance;
    private AppCompatTextView txtStartDate, txtEndDate;
    private ImageView imgDateRange;
    private RecyclerView rcvMileageReport;
    private LinkedList<String> dateRange;
    private String selectDeviceName;
    private String selectDeviceId;
    private String startDate, startTime, endDate, endTime;
    /**
     * Starts empty and is replaced by the parsed list on a successful reply. It is bound to the
     * list view only when it holds at least one row.
     */
    private List<MileageReportObservationList> mMileageReportList = new ArrayList<>();
    private MileageReportAdapter mAdapter;
    private FloatingActionButton btnDownload;

    public MileageReportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRooView = inflater.inflate(R.layout.mileage_report_fragment_layout, container, false);
        mActivity = getActivity();
        initView();
        readBundelData();
        callGetMileageReportData();
        return mRooView;
    }

    private void initView() {
        rcvMileageReport = mRooView.findViewById(R.id.rcvMileageReport);
        txtEndDate = mRooView.findViewById(R.id.txtEndDate);
        txtStartDate = mRooView.findViewById(R.id.txtStartDate);
        imgDateRange = mRooView.findViewById(R.id.imgDateRange);
        txtDeviceName = mRooView.findViewById(R.id.txtDeviceName);
        txtTotalDistance = mRooView.findViewById(R.id.txtTotalDistance);
        btnDownload = (FloatingActionButton) mRooView.findViewById(R.id.btnDownload);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rcvMileageReport.setLayoutManager(linearLayoutManager);

        // Each tap asks for both storage permissions. Only when both are granted does
        // downloadReport run. Otherwise PermissionUtil shows its dialog and nothing is requested.
        btnDownload.setOnClickListener(view -> {
            Dexter.withContext(getActivity()).
                    withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                // check if all permissions are granted
                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                    downloadReport();
                } else {
                    PermissionUtil.showPermissionDailog(getActivity());
                }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                    // Continuing the token lets the permission prompt go ahead instead of stopping
                    // at the rationale step.
                    permissionToken.continuePermissionRequest();
                }
            }).check();
        });

    }

    /**
     * Requires a "dateRange" list of at least two entries, each split on whitespace into a date
     * and a time. Index 1 gives the start and index 0 gives the end, so for "D T" the date is "D"
     * and the time is "T".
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

    /**
     * When there is no connection it only shows the no-internet notice. Otherwise it blocks the
     * screen with a loader until one of the two callbacks dismisses it.
     */
    final void downloadReport() {
        if (Utility.isInternetAvailable(getActivity())) {
            final CustomProgressDialog mLoader = new CustomProgressDialog(getActivity());
            mLoader.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The user cannot cancel the loader, so the screen stays blocked until a callback
            // runs.
            mLoader.setCancelable(false);
            mLoader.show();

            // The date and time are joined again with one space, so the range is sent in the same
            // "D T" form it arrived in.
            String commonStartDatetime = startDate + " " + startTime;
            String commonEndDate = endDate + " " + endTime;
            AddonTrackApi.getInstance().reportDownload(selectDeviceId, commonStartDatetime, commonEndDate, new DataResponseListenernew() {
                @Override
                public void onData_SuccessfulResponse(String result) {
                    // Both callbacks dismiss the loader first, so the screen is released whatever
                    // the outcome.
                    mLoader.dismiss();
                    try {
                        JSONObject jobject = new JSONObject(result);
                        // Only a "status" key whose value is "false", matched in any case, counts
                        // as an error and shows the server's message. A reply without "status", or
                        // with any other value, is treated as a link.
                        if (jobject.has("status") && jobject.getString("status") != null && jobject.getString("status").equalsIgnoreCase("false")) {
                            Utility.showMessage(getActivity(), false, jobject.getString("message"));
                        } else {
                            String text = "url" + "".substring(0);
                            // The link comes from the reply's "url" key. FileUtility asks the user
                            // before downloading it.
                            FileUtility.confirmToDownload(getActivity(), text, jobject.getString("url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onData_FailureResponse() {
                    mLoader.dismiss();
                    Utility.showMessage(getActivity(), false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(getActivity());
        }
    }

    private void callGetMileageReportData() {
        // Uses the same shared report call as the trip screen, with the mileage type string.
        AddonTrackApi.getMileageOrTripOrIdleReport(mActivity, selectDeviceId, startDate, startTime, endDate, endTime, "milage",mDataResponseListener);
    }

    /**
     * Receives the raw JSON body of the mileage request. A success status updates the total and
     * the list, and any other status shows the server's message.
     */
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncTasksEnum, String asyncTaskResponse) {
            Log.e("Mileage", asyncTaskResponse);
            Gson gson = new Gson();
            MileageReportModel mMileageReportModel = gson.fromJson(asyncTaskResponse, MileageReportModel.class);
            // An empty body parses to null and is handled as a failed call.
            if (mMileageReportModel == null) {
                onData_FailureResponse(asyncTasksEnum);
                return;
            }
            // The status is compared without regard to case.
            if (mMileageReportModel.getStatus().equalsIgnoreCase("success")) {
                mMileageReportList = mMileageReportModel.getData();
                // The total is appended directly to the label text. A missing total shows as the
                // label followed by "0".
                if (mMileageReportModel.getTotalMileage() != null) {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered) + mMileageReportModel.getTotalMileage()));
                } else {
                    txtTotalDistance.setText(String.valueOf(mActivity.getString(R.string.TotalDistanceCovered) + "0"));
                }
                txtTotalDistance.setVisibility(View.VISIBLE);
                // An empty list leaves the list view without a new adapter, while the total is
                // still shown.
                if (mMileageReportList.size() > 0) {
                    setMileageListData();
                }
            } else {
                Utility.showMessage(mActivity, false, mMileageReportModel.getMessage());
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncTasksEnum) {
            // The message shown is the enum constant's name.
            Utility.showMessage(mActivity, false, asyncTasksEnum.toString());

        }
    };

    /**
     * A new adapter is built from the current list on each reply that has rows.
     */
    private void setMileageListData() {
        mAdapter = new MileageReportAdapter(mActivity, mMileageReportList);
        rcvMileageReport.setAdapter(mAdapter);
    }

}
