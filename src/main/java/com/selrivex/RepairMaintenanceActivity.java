/*
 * Lists repair and maintenance service records for all of the user's vehicles and opens the
 * add/edit screen for them. On creation it reads the stored vehicle list, joins the business
 * device ids into one comma-separated string and requests the services for all of them in a single
 * call. The reply fills vehicleServiceList, which the adapter shows. Adding through the floating
 * button and editing a row both start AddRepairMaintenanceActivity with the same request code, and
 * a RESULT_OK from it reloads the whole list. Adapter state is saved and restored across
 * recreation through the saved-instance Bundle.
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
import com.selrivex.adapter.RepairMaintenanceAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.fms.repair_maintenance_model.GetServiceByVehicleResponse;
import com.selrivex.model.fms.repair_maintenance_model.VehicleService;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class RepairMaintenanceActivity extends Header implements View.OnClickListener, OnRecyclerItemClickListener {
    private final String TAG = RepairMaintenanceActivity.class.getSimpleName();
    private Activity mActivity;
    private Intent mIntent;
    private ArrayList<Vehicle> allVehList;

    private RepairMaintenanceAdapter mAdapter;
    private RecyclerView rvRepairMaintenance;
    /**
     * Rows shown by mAdapter. The response listener replaces its contents in place, and edit
     * clicks index into it by adapter position, so adapter positions must line up with this list.
     */
    private List<VehicleService> vehicleServiceList;

    private static final int REQ_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        mActivity = this;
        mIntent = getIntent();
        setHeader(R.layout.activity_repair_maintenance, getString(R.string.txt_title_repair_maintenance), false);
        View view = findViewById(R.id.contentView);
        // Stretches the content container to match its parent in both width and height, so the
        // list can use all the space the parent gives it.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initView();
        allVehList = AppPref.getAllVehicleList();
        loadGetServiceByVehicle();
        vehicleServiceList = new ArrayList<>();
        rvRepairMaintenance.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new RepairMaintenanceAdapter(this, vehicleServiceList);
        rvRepairMaintenance.setAdapter(mAdapter);
        if (mAdapter != null) {
            // Receives the Bundle that saveStates filled in onSaveInstanceState, or null on a
            // first launch.
            mAdapter.restoreStates(savedInstanceState);
        }
        mAdapter.setOnRecyclerItemClickListener(this);
    }

    private void initView() {
        rvRepairMaintenance = (RecyclerView) findViewById(R.id.rvRepairMaintenance);

        FloatingActionButton btnAdd = (FloatingActionButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
    }

    private void loadGetServiceByVehicle() {
        if (Utility.isInternetAvailable(context)) {
            StringBuilder vehicleIds = new StringBuilder();
            String prefix = "";
            // Builds the id list without a trailing comma: the prefix is empty for the first id
            // and "," for every later one, so ids 5, 9 and 12 give "5,9,12". An empty vehicle list
            // sends an empty string.
            for (Vehicle device : allVehList) {
                vehicleIds.append(prefix);
                vehicleIds.append(device.getBusinessDeviceId());
                prefix = ",";
            }
            AddonTrackApi.getServiceByVehicle(context, vehicleIds.toString(), getServciceByVehicleResponseListener);

        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }

    /**
     * Parses the reply with Gson into GetServiceByVehicleResponse. Any exception, such as a
     * malformed body or a null status, falls into the catch and shows the retry message.
     */
    DataResponseListener getServciceByVehicleResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(final AsynctasksEnum asyncTask, String data) {
            try {
                GetServiceByVehicleResponse getServiceByVehicleResponse = new Gson().fromJson(data, GetServiceByVehicleResponse.class);

                if (getServiceByVehicleResponse.getStatus().equalsIgnoreCase("success")) {
                    // An empty list from the server leaves the rows already shown in place rather
                    // than clearing them.
                    if (getServiceByVehicleResponse.getVehicleServiceList().size() > 0) {
                        vehicleServiceList.clear();
                        vehicleServiceList.addAll(getServiceByVehicleResponse.getVehicleServiceList());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-success status shows the server's own message instead of the generic
                    // one.
                    Utility.showMessage(mActivity, false, getServiceByVehicleResponse.getMessage());
                }

            } catch (Exception e) {
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(final AsynctasksEnum asyncTask) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            // Pairs with the restoreStates call in onCreate.
            mAdapter.saveStates(outState);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAdd) {
            // Started for a result so that a confirmed save can trigger a reload in
            // onActivityResult.
            startActivityForResult(new Intent(this, AddRepairMaintenanceActivity.class), AddRepairMaintenanceActivity.REQUEST_CODE_ADD_REPAIR_MAINTENANCE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit share REQUEST_CODE_ADD_REPAIR_MAINTENANCE. Only a confirmed result triggers
        // a reload.
        if ((resultCode == RESULT_OK) && (requestCode == AddRepairMaintenanceActivity.REQUEST_CODE_ADD_REPAIR_MAINTENANCE)) {
            loadGetServiceByVehicle();
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.linearDelete:
                loadDeleteVehicleNote(position);
                break;
            case R.id.linearEdit:
                Intent intent = new Intent(mActivity, AddRepairMaintenanceActivity.class);
                // Passes the clicked record to the add screen under the "repair_maitenance" key.
                intent.putExtra("repair_maitenance", vehicleServiceList.get(position));
                startActivityForResult(intent, AddRepairMaintenanceActivity.REQUEST_CODE_ADD_REPAIR_MAINTENANCE);
                break;

        }
    }

    private void loadDeleteVehicleNote(int position) {
        if (!Utility.isInternetAvailable(mActivity)) {
            Utility.showNoInternetAvailable(mActivity);
        }
    }
}
