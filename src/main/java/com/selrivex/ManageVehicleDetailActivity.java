/*
 * Shows the detail records of every vehicle and lets them be added, edited or deleted. onCreate
 * binds the adapter to vehicleDetailLists and asks the server for the records of all the vehicles
 * in one call, using their comma-joined business device ids. The reply is parsed with Gson and
 * refills that same list in place. Add and edit both open AddVehicleDetailActivity with one
 * request code, and a RESULT_OK reply reloads the whole list. A delete is sent to the server, and
 * the matching row is removed when the reply reports success.
 */
package com.selrivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selrivex.adapter.VehicleDetailAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.vehicle_detail_model.GetVehicleDetailResponse;
import com.selrivex.model.vehicle_detail_model.VehicleDetailList;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the vehicle detail records (RC book, PUC, permit, insurance) of every vehicle in AppPref's
 * vehicle list. Add and edit both open AddVehicleDetailActivity, and rows can be deleted.
 */
public class ManageVehicleDetailActivity extends Header implements View.OnClickListener, OnRecyclerItemClickListener {

    private Activity mActivity;
    private RecyclerView rvVehicleDetail;
    private FloatingActionButton btnAdd;
    /**
     * The adapter holds this exact list object, so it is only cleared and refilled and is never
     * reassigned.
     */
    private List<VehicleDetailList> vehicleDetailLists = new ArrayList<>();
    private VehicleDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        mActivity = this;
        setHeader(R.layout.activity_manage_vehicle_detail, getString(R.string.txt_title_manage_vehicle_detail), false);
        // The body is inflated without a parent, so it is stretched here to keep the button at
        // the bottom of the screen.
        findViewById(R.id.contentView).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        rvVehicleDetail = findViewById(R.id.rvVehicleDetail);
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        rvVehicleDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new VehicleDetailAdapter(this, vehicleDetailLists);
        mAdapter.setOnRecyclerItemClickListener(this);
        rvVehicleDetail.setAdapter(mAdapter);

        // Read once here; every later reload, after an add or an edit, builds its ids from this
        // same list.
        allVehList = AppPref.getAllVehicleList();
        loadVehicleDetails();
    }

    private void loadVehicleDetails() {
        if (Utility.isInternetAvailable(mActivity)) {
            // Comma-joined business device ids, e.g. "5,8,12".
            StringBuilder vehicleIds = new StringBuilder();
            // Empty for the first id, so no comma comes before it; with no vehicles the ids string
            // is "".
            String separator = "";
            for (Vehicle vehicle : allVehList) {
                vehicleIds.append(separator).append(vehicle.getBusinessDeviceId());
                separator = ",";
            }
            // The reply is handled by vehicleDetailResponseListener below.
            AddonTrackApi.getAllVehicleDetails(mActivity, vehicleIds.toString(), vehicleDetailResponseListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }

    private DataResponseListener vehicleDetailResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {
            try {
                GetVehicleDetailResponse response = new Gson().fromJson(data, GetVehicleDetailResponse.class);
                // Malformed JSON or a missing status throws here, and the catch shows the retry
                // message.
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // Refills the list the adapter holds.
                    vehicleDetailLists.clear();
                    // A success with no records leaves the list empty, so the rows shown before
                    // are cleared.
                    if (response.getVehicleDetailList() != null) {
                        vehicleDetailLists.addAll(response.getVehicleDetailList());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    Utility.showMessage(mActivity, false, response.getMessage());
                }
            } catch (Exception e) {
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAdd) {
            startActivityForResult(new Intent(mActivity, AddVehicleDetailActivity.class),
                    AddVehicleDetailActivity.REQUEST_CODE_ADD_VEHICLE_DETAIL);
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.btnEdit:
                Intent intent = new Intent(mActivity, AddVehicleDetailActivity.class);
                // The record itself is passed as the extra, so the edit screen starts from the
                // values the list shows.
                intent.putExtra(AddVehicleDetailActivity.EXTRA_PARAMS_VEHICLE_DETAIL, vehicleDetailLists.get(position));
                startActivityForResult(intent, AddVehicleDetailActivity.REQUEST_CODE_ADD_VEHICLE_DETAIL);
                break;

            case R.id.btnDelete:
                // The delete only starts a request; the row stays on screen until the server
                // replies.
                deleteVehicleDetail(position);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit share one request code; a saved record reloads the list.
        if (resultCode == RESULT_OK && requestCode == AddVehicleDetailActivity.REQUEST_CODE_ADD_VEHICLE_DETAIL) {
            loadVehicleDetails();
        }
    }

    /**
     * The row is removed locally only after the server answers with status "success".
     */
    private void deleteVehicleDetail(final int position) {
        if (Utility.isInternetAvailable(mActivity)) {
            // The id is kept as a string so the reply can find its row by id, since the list may
            // have been reloaded and the position may then point at another row.
            final String detailId = String.valueOf(vehicleDetailLists.get(position).getVehicleDetailId());
            AddonTrackApi.deleteVehicleDetail(mActivity, vehicleDetailLists.get(position).getVehicleDetailId(), new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum requestID, String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            for (int i = 0; i < vehicleDetailLists.size(); i++) {
                                if (String.valueOf(vehicleDetailLists.get(i).getVehicleDetailId()).equals(detailId)) {
                                    vehicleDetailLists.remove(i);
                                    // Uses the index found by the search, not the position that
                                    // was tapped, so the right row is animated out.
                                    mAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                            // The server's own message is shown both after a delete and after a
                            // refusal.
                            Utility.showMessage(mActivity, true, jsonObject.getString("message"));
                        } else {
                            Utility.showMessage(mActivity, false, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Only a JSONException is caught here, for a reply that is not JSON or has
                        // no status or message.
                        Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
                    Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }
}
