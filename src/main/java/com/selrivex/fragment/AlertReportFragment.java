package com.selrivex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.AlertsOnMap;
import com.selrivex.R;
import com.selrivex.adapter.GetMobileAlertListAdapter;
import com.selrivex.async_tasks.AsyncGetMobileAlertList;
import com.selrivex.listener.GetMobileAlertListResponseListerner;
import com.selrivex.model.AlertList;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.GetMobileAlertListResponse;
import com.selrivex.utils.Utility;

import java.util.LinkedList;

/**
 * Alert report tab: the selected vehicle's alerts, loaded pageSize rows at a time as the user
 * scrolls, unread ones only unless the read toggle is on. A row opens AlertsOnMap; on return the
 * alert is marked read.
 */
public class AlertReportFragment extends Fragment implements GetMobileAlertListResponseListerner {

    private static final int REQ_CODE_ALERT_ON_MAP = 200;
    /**
     * The tab on screen. The adapter reports row clicks through the static onRowClicked, which
     * passes them on to this instance.
     */
    private static AlertReportFragment mAlertReportFragment;
    private LinkedList<String> dateRange;
    private TextView txtDeviceName;
    private AppCompatTextView txtEndDate, txtStartDate;
    private ImageView imgDateRange;
    private ToggleButton toggleRead;
    private String selectDeviceName, selectDeviceId;
    private Activity mActivity;
    private View mRooView;
    private RecyclerView rcvAlertReport;
    private LinearLayoutManager llm;
    private int pageSize = 15;
    /**
     * Gate against overlapping page requests: cleared when a request starts and set back only when
     * a non-empty page arrives.
     */
    private boolean loadingAlert = true;
    private GetMobileAlertListResponse getMobileAlertListResponse = null;
    private GetMobileAlertListAdapter getMobileAlertListAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRooView = inflater.inflate(R.layout.alert_report_fragment_layout, container, false);
        mActivity = getActivity();
        mAlertReportFragment = this;
        initView();
        readBundelData();
        loadGetMobileAlertList(0, pageSize);
        return mRooView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAlertReportFragment == this) {
            mAlertReportFragment = null;
        }
        getMobileAlertListResponse = null;
        getMobileAlertListAdapter = null;
        loadingAlert = true;
    }

    private void initView() {
        rcvAlertReport = mRooView.findViewById(R.id.rcvAlertReport);
        txtEndDate = mRooView.findViewById(R.id.txtEndDate);
        txtStartDate = mRooView.findViewById(R.id.txtStartDate);
        imgDateRange = mRooView.findViewById(R.id.imgDateRange);
        txtDeviceName = mRooView.findViewById(R.id.txtDeviceName);
        toggleRead = mRooView.findViewById(R.id.toggleRead);
        llm = new LinearLayoutManager(mActivity);
        rcvAlertReport.setLayoutManager(llm);

        toggleRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (getMobileAlertListAdapter != null) {
                    getMobileAlertListAdapter.filterRead(b);
                }
            }
        });

        rcvAlertReport.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last visible row is within 10 of the end.
                if (dy > 0 && (llm.getChildCount() + llm.findFirstVisibleItemPosition()) >= llm.getItemCount() - 10) {
                    if (loadingAlert && getMobileAlertListResponse != null) {
                        loadingAlert = false;
                        // The offset is one past the loaded count, as in Alerts.
                        loadGetMobileAlertList(getMobileAlertListResponse.getAlertList().size() + 1, pageSize);
                    }
                }
            }
        });
    }

    /**
     * The "dateRange" list has the end at index 0 and the start at index 1. The alert list itself
     * is not limited by the range.
     */
    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");
        txtStartDate.setText(dateRange.get(1));
        txtEndDate.setText(dateRange.get(0));
        txtDeviceName.setText(selectDeviceName);
    }

    private void loadGetMobileAlertList(int offset, int recRequested) {
        new AsyncGetMobileAlertList(this, AsynctasksEnum.GET_MOBILE_ALERTS_LIST_TASK, offset, recRequested)
                .execute(selectDeviceId);
    }

    /**
     * The first page creates the adapter; later pages are merged into the same response list, so
     * only the read filter is reapplied.
     */
    private void showMobileAlertList() {
        if (getMobileAlertListAdapter == null) {
            getMobileAlertListAdapter = new GetMobileAlertListAdapter(mActivity, getMobileAlertListResponse, this);
            rcvAlertReport.setAdapter(getMobileAlertListAdapter);
        }
        // Rebuilds the shown rows from the whole list and refreshes them.
        getMobileAlertListAdapter.filterRead(toggleRead.isChecked());
    }

    @Override
    public void onGetMobileAlertList_SuccessfulResponse(AsynctasksEnum asynctasksEnum, GetMobileAlertListResponse getMobileAlertListResponseLocal) {
        if (getMobileAlertListResponseLocal.getStatus().equalsIgnoreCase("success")) {
            if (getMobileAlertListResponseLocal.getAlertList() != null
                    && getMobileAlertListResponseLocal.getAlertList().size() > 0) {
                if (getMobileAlertListResponse != null) {
                    getMobileAlertListResponse.getAlertList().addAll(getMobileAlertListResponseLocal.getAlertList());
                } else {
                    getMobileAlertListResponse = getMobileAlertListResponseLocal;
                }
                showMobileAlertList();
                // A short page is the last one, so paging ends and the footer row goes.
                if (getMobileAlertListResponseLocal.getAlertList().size() < pageSize) {
                    loadingAlert = false;
                    getMobileAlertListAdapter.hideFooter();
                    getMobileAlertListAdapter.notifyDataSetChanged();
                } else {
                    loadingAlert = true;
                }
            } else {
                // An empty page ends paging and removes the footer row.
                loadingAlert = false;
                if (getMobileAlertListAdapter != null) {
                    getMobileAlertListAdapter.hideFooter();
                    getMobileAlertListAdapter.notifyDataSetChanged();
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_no_data_found));
                }
            }
        } else {
            Utility.showMessage(mActivity, false, getMobileAlertListResponseLocal.getMessage());
        }
    }

    @Override
    public void onGetMobileAlertList_FailureResponse(AsynctasksEnum asynctasksEnum) {
        // After a failure the gate stays closed, so scrolling does not retry automatically.
        loadingAlert = false;
        if (getMobileAlertListAdapter != null) {
            getMobileAlertListAdapter.hideFooter();
            getMobileAlertListAdapter.notifyDataSetChanged();
        }
        Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
    }

    /**
     * Called by GetMobileAlertListAdapter for a row tap when its host is not Alerts.
     */
    public static void onRowClicked(int position) {
        if (mAlertReportFragment != null) {
            mAlertReportFragment.openAlertOnMap(position);
        }
    }

    /**
     * Started from the activity, which passes its results on while this tab is current, so the
     * result arrives once with request code 200.
     */
    private void openAlertOnMap(int position) {
        AlertList selAlertList = getMobileAlertListAdapter.getMobileAlertListResponseTemp.getAlertList().get(position);
        Intent i = new Intent(mActivity, AlertsOnMap.class);
        i.putExtra("alert_data", selAlertList);
        i.putExtra("position", position);
        i.putExtra("device_name", selectDeviceName);
        mActivity.startActivityForResult(i, REQ_CODE_ALERT_ON_MAP);
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_ALERT_ON_MAP && data != null && getMobileAlertListAdapter != null) {
            int position = data.getIntExtra("position", -1);
            // -1 means the map screen got no position; the bound check guards against the shown
            // list having changed meanwhile.
            if (position != -1 && position < getMobileAlertListAdapter.getMobileAlertListResponseTemp.getAlertList().size()) {
                AlertList alertList = getMobileAlertListAdapter.getMobileAlertListResponseTemp.getAlertList().get(position);
                if (!alertList.getIsRead()) {
                    alertList.setIsRead(true);
                    // With the toggle off, the newly read row leaves the shown list.
                    if (!toggleRead.isChecked()) {
                        getMobileAlertListAdapter.getMobileAlertListResponseTemp.getAlertList().remove(position);
                    }
                    getMobileAlertListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
