/*
 * Lists the geofences not yet assigned to a device, lets the user select some or all, and assigns
 * the selection to that device. The device id arrives in the business_device_id intent extra.
 * onCreate reads it, preselects it in the spinner and fetches its unassigned geofences, and
 * picking another spinner entry fetches for that device instead. A successful fetch records which
 * device later assignment requests target. Each successful assignment drops the assigned rows and
 * sets RESULT_OK so the caller can refresh its own list.
 */
package com.selrivex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.adapter.AssignGeofenceAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.assign_geofence_model.GeofenceListItem;
import com.selrivex.model.assign_geofence_model.GetGeofenceByDeviceResponse;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignNewGeofence extends Header implements View.OnClickListener {

    /**
     * Request code that AssignGeofence passes to startActivityForResult and checks in
     * onActivityResult.
     */
    public static final int REQ_CODE_ASSIGN_NEW_GEOFENCE = 151;

    private TextView btnAssign;
    private RecyclerView recyclerGeofence;
    private CheckBox checkAllGeofenceName;
    private AssignGeofenceAdapter assignGeofenceAdapter;
    private List<GeofenceListItem> geofenceList;
    private Spinner spinnerDevice;
    private ArrayList<Vehicle> allVehList;
    /**
     * Device id from the launching intent. It is used for the first fetch and to preselect the
     * spinner entry.
     */
    private String business_device_id;
    /**
     * Device of the last fetch whose status was success; assignment requests are sent to this id.
     */
    private String loadedBusinessDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        allVehList = AppPref.getAllVehicleList();
        setHeader(R.layout.activity_assign_new_geofence, getString(R.string.title_assign_geofence), false);
        geofenceList = new ArrayList<>();
        // Must run before initView, because bindSpinnerData compares spinner entries against
        // business_device_id.
        readIntent();
        initView();
        // The first fetch uses the intent's id directly rather than relying on the spinner
        // selection.
        loadGetAllGeofenceNotInDevice(business_device_id);
    }

    private void readIntent() {
        business_device_id = getIntent().getStringExtra("business_device_id");
    }


    private void initView() {
        checkAllGeofenceName = findViewById(R.id.checkAllGeofenceName);
        btnAssign = findViewById(R.id.btnAssign);
        spinnerDevice = findViewById(R.id.spinnerDevice);
        recyclerGeofence = findViewById(R.id.recyclerAssignedGeofence);
        recyclerGeofence.setLayoutManager(new LinearLayoutManager(this));
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select device" placeholder
                if (position != 0) {
                    // Choosing another device here reloads for it. Later assignments go to the
                    // device whose list is shown, not the one passed in.
                    loadGetAllGeofenceNotInDevice(allVehList.get(position).getBusinessDeviceId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        checkAllGeofenceName.setOnClickListener(this);
        btnAssign.setOnClickListener(this);
        bindSpinnerData();
    }

    /**
     * Fetches geofences not assigned to businessDeviceId. The response is parsed into the same
     * model as the assigned-geofence response, and the rows are shown with the same adapter class.
     */
    private void loadGetAllGeofenceNotInDevice(String businessDeviceId) {
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.getAllGeofenceNotInDevice(context, businessDeviceId, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String response) {
                    GetGeofenceByDeviceResponse getGeofenceByDeviceResponse = new Gson().fromJson(response, GetGeofenceByDeviceResponse.class);
                    if (getGeofenceByDeviceResponse.getStatus().equalsIgnoreCase("success")) {
                        // Set only on a success status, so a failed fetch for another device
                        // leaves assignments targeting the rows still on screen.
                        loadedBusinessDeviceId = businessDeviceId;
                        if (getGeofenceByDeviceResponse.getGeofenceList().size() > 0) {
                            showGeofenceOnList(getGeofenceByDeviceResponse.getGeofenceList());
                            checkAllGeofenceName.setVisibility(View.VISIBLE);
                            checkAllGeofenceName.setChecked(false);
                            btnAssign.setVisibility(View.GONE);
                        } else {
                            // An empty result clears the old rows and shows the same no-assignment
                            // message string the other screen uses.
                            showGeofenceOnList(getGeofenceByDeviceResponse.getGeofenceList());
                            Utility.showMessage((Activity) context, false, getString(R.string.msg_no_assign_in_selected_device));
                            checkAllGeofenceName.setVisibility(View.GONE);
                            btnAssign.setVisibility(View.GONE);
                        }
                    } else {
                        Utility.showMessage((Activity) context, false, getGeofenceByDeviceResponse.getMessage());
                        btnAssign.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asyncTask) {
                    Utility.showMessage((Activity) context, false, getString(R.string.msg_please_try_again));
                    btnAssign.setVisibility(View.GONE);
                }
            });
        } else {
            btnAssign.setVisibility(View.GONE);
            Utility.showNoInternetAvailable((Activity) context);
        }
    }

    private void showGeofenceOnList(List<GeofenceListItem> geofenceList) {
        this.geofenceList.clear();
        this.geofenceList.addAll(geofenceList);
        // A fresh adapter per fetch, with a listener that keeps the assign button and select-all
        // box matched to the selection count.
        assignGeofenceAdapter = new AssignGeofenceAdapter(geofenceList);
        assignGeofenceAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                assignGeofenceAdapter.switchSelectedState(position);
                // Shown while at least one row is selected.
                btnAssign.setVisibility(assignGeofenceAdapter.getSelectedItemCount() == 0 ?
                        View.GONE : View.VISIBLE);
                // Checked only when selected count equals row count; for example, 2 of 3 selected
                // leaves it unchecked.
                checkAllGeofenceName.setChecked(assignGeofenceAdapter.getSelectedItemCount() == assignGeofenceAdapter.getItemCount() ?
                        true : false);
            }
        });
        recyclerGeofence.setAdapter(assignGeofenceAdapter);
    }

    private void bindSpinnerData() {
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.selectdevice));
        // The placeholder at index 0 makes spinner positions index allVehList directly.
        allVehList.add(0, vehicle);
        ArrayAdapter<Vehicle> adapter = new ArrayAdapter<Vehicle>(context, android.R.layout.simple_spinner_dropdown_item, allVehList);
        spinnerDevice.setAdapter(adapter);
        // The search starts at 1 to skip the placeholder and selects the first vehicle whose id
        // matches the intent's id, ignoring case. With no match the spinner stays on the
        // placeholder, while the list still shows the intent device's geofences from onCreate.
        for (int i = 1; i < allVehList.size(); i++) {
            if (this.business_device_id.equalsIgnoreCase(allVehList.get(i).getBusinessDeviceId())) {
                spinnerDevice.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkAllGeofenceName:
                // Ignored until a fetch has succeeded and built an adapter.
                if (assignGeofenceAdapter != null) {
                    assignGeofenceAdapter.switchAllItem(checkAllGeofenceName.isChecked());
                    btnAssign.setVisibility(checkAllGeofenceName.isChecked() ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.btnAssign:
                // The adapter returns the selected ids as one string, which is sent unchanged with
                // the assignment request.
                String geofenceIds = assignGeofenceAdapter.getSelectedIds();
                loadAssignGeofenceToDevice(geofenceIds);
                break;
            default:

        }
    }


    private void loadAssignGeofenceToDevice(String geofenceIds) {
        if (Utility.isInternetAvailable(context)) {
            // The target device is the one whose geofence list is currently shown.
            AddonTrackApi.assignGeofenceToDevice(context, loadedBusinessDeviceId, geofenceIds, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Utility.showMessage((Activity) context, true, jsonObject.getString("message"));
                            // Assigned rows no longer belong to the unassigned list, so they are
                            // removed locally instead of refetching.
                            assignGeofenceAdapter.removeSelectedItems();
                            btnAssign.setVisibility(View.GONE);
                            checkAllGeofenceName.setVisibility(assignGeofenceAdapter.getItemCount() > 0 ?
                                    View.VISIBLE : View.GONE);
                            // Set on each successful assignment and not reset when a later request
                            // fails, so AssignGeofence refetches when this screen closes.
                            setResult(Activity.RESULT_OK);
                        } else {
                            Utility.showMessage((Activity) context, false, jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showMessage((Activity) context, false, getString(R.string.msg_please_try_again));
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asyncTask) {
                    Utility.showMessage((Activity) context, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            Utility.showNoInternetAvailable((Activity) context);
        }
    }
}
