/*
 * Lets the user pick a vehicle from a spinner, fetch the geofences currently assigned to it,
 * select some or all rows, and unassign the selection from that device. Choosing a spinner entry
 * starts the fetch. A successful fetch records the device id that a later removal is sent to and
 * rebuilds the list adapter. The select-all box and the remove button are shown or hidden to
 * follow the adapter's selection count. The assign button opens AssignNewGeofence for the selected
 * vehicle, and an OK result from it triggers a refetch so newly assigned geofences appear.
 */
package com.selrivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

/**
 * The context field, used for API calls and cast to Activity for messages, is inherited rather
 * than declared here.
 */
public class AssignGeofence extends Header implements View.OnClickListener {


    private Button btnAssignGeofence;
    /**
     * Found by id btnAssign but it triggers removal. It is made visible when rows are selected and
     * hidden after every fetch attempt and every successful removal.
     */
    private TextView btnRemoveAssign;
    private RecyclerView recyclerGeofence;
    private CheckBox checkAllGeofenceName;
    private AssignGeofenceAdapter assignGeofenceAdapter;
    /**
     * Holds a copy of the rows last received and is refilled in place on each fetch. The adapter
     * is built from the response list itself, not from this field.
     */
    private List<GeofenceListItem> geofenceList;
    private Spinner spinnerDevice;
    /**
     * Vehicles from preferences with a placeholder inserted at index 0 by bindSpinnerData, so a
     * spinner position indexes this list directly.
     */
    private ArrayList<Vehicle> allVehList;
    /**
     * Device id of the last fetch whose status was success, and null before that. Removal targets
     * this id, so it can differ from the spinner selection when a later fetch failed.
     */
    private String loadedBusinessDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // Read before initView because bindSpinnerData, reached from initView, needs the list.
        allVehList = AppPref.getAllVehicleList();
        setHeader(R.layout.activity_assign_geofence, getString(R.string.title_assign_geofence), false);
        geofenceList = new ArrayList<>();
        initView();
    }

    private void initView() {
        btnAssignGeofence = (Button) findViewById(R.id.btnAssignGeofence);
        checkAllGeofenceName = findViewById(R.id.checkAllGeofenceName);
        btnRemoveAssign = findViewById(R.id.btnAssign);
        spinnerDevice = findViewById(R.id.spinnerDevice);
        recyclerGeofence = findViewById(R.id.recyclerAssignedGeofence);
        recyclerGeofence.setLayoutManager(new LinearLayoutManager(this));
        spinnerDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "select device" placeholder
                if (position != 0) {
                    // Spinner positions line up with allVehList because the placeholder sits at
                    // index 0 in both; for example, position 2 fetches for allVehList.get(2).
                    loadGetGeofenceByDevice(allVehList.get(position).getBusinessDeviceId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        checkAllGeofenceName.setOnClickListener(this);
        btnAssignGeofence.setOnClickListener(this);
        btnRemoveAssign.setOnClickListener(this);
        bindSpinnerData();
    }

    /**
     * Fetches the geofences assigned to businessDeviceId and rebuilds the list from the response.
     * The remove button is hidden on every path: success, error status, request failure, or no
     * connection.
     */
    private void loadGetGeofenceByDevice(String businessDeviceId) {
        if (Utility.isInternetAvailable(this)) {
            AddonTrackApi.getGeofenceByDevice(context, businessDeviceId, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String response) {
                    // The body is parsed with Gson into GetGeofenceByDeviceResponse, and the
                    // status string is compared with success ignoring case.
                    GetGeofenceByDeviceResponse getGeofenceByDeviceResponse = new Gson().fromJson(response, GetGeofenceByDeviceResponse.class);
                    if (getGeofenceByDeviceResponse.getStatus().equalsIgnoreCase("success")) {
                        // Recorded only on a success status and before the rows are shown, so
                        // removals go to the device whose rows are displayed.
                        loadedBusinessDeviceId = businessDeviceId;
                        if (getGeofenceByDeviceResponse.getGeofenceList().size() > 0) {
                            showGeofenceOnList(getGeofenceByDeviceResponse.getGeofenceList());
                            // Select-all is reset to unchecked for the freshly loaded list.
                            checkAllGeofenceName.setChecked(false);
                            checkAllGeofenceName.setVisibility(View.VISIBLE);
                            btnRemoveAssign.setVisibility(View.GONE);
                        } else {
                            // An empty result still replaces the adapter so rows from a previously
                            // chosen device do not stay on screen.
                            showGeofenceOnList(getGeofenceByDeviceResponse.getGeofenceList());
                            Utility.showMessage((Activity) context, false, getString(R.string.msg_no_assign_in_selected_device));
                            checkAllGeofenceName.setVisibility(View.GONE);
                            btnRemoveAssign.setVisibility(View.GONE);
                        }
                    } else {
                        // On an error status the server's message is shown, and the previous rows
                        // and loaded device id stay as they were.
                        Utility.showMessage((Activity) context, false, getGeofenceByDeviceResponse.getMessage());
                        btnRemoveAssign.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum asyncTask) {
                    Utility.showMessage((Activity) context, false, getString(R.string.msg_please_try_again));
                    btnRemoveAssign.setVisibility(View.GONE);
                }
            });
        } else {
            btnRemoveAssign.setVisibility(View.GONE);
            Utility.showNoInternetAvailable((Activity) context);
        }
    }

    /**
     * Each call builds a fresh adapter and attaches a click listener that keeps the remove button
     * and the select-all box in step with the selection.
     */
    private void showGeofenceOnList(List<GeofenceListItem> geofenceList) {
        this.geofenceList.clear();
        this.geofenceList.addAll(geofenceList);
        assignGeofenceAdapter = new AssignGeofenceAdapter(geofenceList);
        assignGeofenceAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                assignGeofenceAdapter.switchSelectedState(position);
                // Visible while at least one row is selected; toggling off the last selected row
                // hides it again.
                btnRemoveAssign.setVisibility(assignGeofenceAdapter.getSelectedItemCount() == 0 ?
                        View.GONE : View.VISIBLE);
                // Checked exactly when every row is selected. With 4 rows, selecting the fourth
                // checks the box and deselecting any one unchecks it.
                checkAllGeofenceName.setChecked(assignGeofenceAdapter.getSelectedItemCount() == assignGeofenceAdapter.getItemCount() ?
                        true : false);
            }
        });
        recyclerGeofence.setAdapter(assignGeofenceAdapter);
    }

    private void bindSpinnerData() {
        // With no stored vehicle list the screen is left through back navigation and the spinner
        // is never filled.
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.selectdevice));
        // The placeholder carries only the select-device label. Inserting it at index 0 shifts
        // every real vehicle by one so spinner position equals list index.
        allVehList.add(0, vehicle);
        // ArrayAdapter shows each Vehicle by its toString.
        ArrayAdapter<Vehicle> adapter = new ArrayAdapter<Vehicle>(context, android.R.layout.simple_spinner_dropdown_item, allVehList);
        spinnerDevice.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAssignGeofence: {
                // Position 0 is the placeholder, so the assignment screen opens only for a real
                // vehicle. Its id travels in the business_device_id extra that AssignNewGeofence
                // reads.
                if (spinnerDevice.getSelectedItemPosition() != 0) {
                    Intent intent = new Intent(this, AssignNewGeofence.class);
                    intent.putExtra("business_device_id", allVehList.get(spinnerDevice.getSelectedItemPosition()).getBusinessDeviceId());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Started for a result so onActivityResult can refetch after assignments were
                    // made.
                    startActivityForResult(intent, AssignNewGeofence.REQ_CODE_ASSIGN_NEW_GEOFENCE);
                } else {
                    Utility.showMessage((Activity) context, false, getString(R.string.msg_select_device));
                }
            }
            break;
            case R.id.checkAllGeofenceName:
                // The adapter exists only after a fetch succeeded; a tap before then changes
                // nothing.
                if (assignGeofenceAdapter != null) {
                    assignGeofenceAdapter.switchAllItem(checkAllGeofenceName.isChecked());
                    // The remove button follows the box's new checked state.
                    btnRemoveAssign.setVisibility(checkAllGeofenceName.isChecked() ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.btnAssign:
                // The adapter returns the selected ids as one string, which is passed unchanged to
                // the removal request.
                String geofenceIds = assignGeofenceAdapter.getSelectedIds();
                loadRemoveGeofenceFromDevice(geofenceIds);
                break;
            default:
        }
    }

    /**
     * The device is the one whose geofence list is currently shown, not the spinner's selection.
     */
    private void loadRemoveGeofenceFromDevice(String geofenceIds) {
        if (Utility.isInternetAvailable(context)) {
            AddonTrackApi.removeGeofenceFromDevice(context, loadedBusinessDeviceId, geofenceIds, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Utility.showMessage((Activity) context, true, jsonObject.getString("message"));
                            // Removed rows are dropped locally instead of refetching, and
                            // select-all stays visible only while rows remain.
                            assignGeofenceAdapter.removeSelectedItems();
                            btnRemoveAssign.setVisibility(View.GONE);
                            checkAllGeofenceName.setVisibility(assignGeofenceAdapter.getItemCount() > 0 ?
                                    View.VISIBLE : View.GONE);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AssignNewGeofence sets RESULT_OK after a successful assignment, so backing out without
        // assigning skips the refetch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == AssignNewGeofence.REQ_CODE_ASSIGN_NEW_GEOFENCE) {
                // Refetches for the vehicle currently selected here. The child screen lets another
                // device be picked, so this may not be the device that was changed.
                if (spinnerDevice.getSelectedItemPosition() != 0) {
                    loadGetGeofenceByDevice(allVehList.get(spinnerDevice.getSelectedItemPosition()).getBusinessDeviceId());
                }
            }
        }
    }
}
