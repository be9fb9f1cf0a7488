/*
 * Fetches the notes for all of the user's vehicles in one request and shows them in a
 * RecyclerView. The vehicle ids come from AppPref and are joined into a comma list sent through
 * AddonTrackApi. The JSON reply is parsed with Gson and replaces the contents of vehicleNoteLists,
 * which the adapter holds by reference. Add and edit return through onActivityResult, which
 * reloads the whole list. Delete removes a single row locally once the server confirms it. Adapter
 * state is carried across recreation through saveStates and restoreStates.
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
import com.selrivex.adapter.VehicleNoteAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.Vehicle;
import com.selrivex.model.fms.vehicle_note_model.GetMyVehicleNoteResponse;
import com.selrivex.model.fms.vehicle_note_model.VehicleNoteList;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the notes for every vehicle in AppPref's vehicle list. Add and edit both open
 * AddVehicleNoteActivity with REQUEST_CODE_ADD_VEHICLE_NOTE, and rows can be deleted.
 */
public class VehicleNoteActivity extends Header implements View.OnClickListener, OnRecyclerItemClickListener {
    private final String TAG = VehicleNoteActivity.class.getSimpleName();
    private Activity mActivity;
    private Intent mIntent;
    private RecyclerView rvGeneralExpense;
    private ArrayList<Vehicle> allVehList;
    private FloatingActionButton btnAdd;
    /**
     * Shared with mAdapter by reference; it is only ever cleared and refilled in place, never
     * reassigned after onCreate, so the adapter keeps seeing the same object.
     */
    private List<VehicleNoteList> vehicleNoteLists;
    private VehicleNoteAdapter mAdapter;
    private static final int REQ_CODE = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        mActivity = this;
        mIntent = getIntent();
        setHeader(R.layout.activity_vehicle_note, getString(R.string.title_vehicle_note), false);
        findViewById(R.id.contentView).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));


        initView();
        // Read once here; every later reload in this activity sends the ids from this same list.
        allVehList = AppPref.getAllVehicleList();
        loadMyVehicleNote();

        vehicleNoteLists = new ArrayList<>();
        rvGeneralExpense.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new VehicleNoteAdapter(this, vehicleNoteLists);
        rvGeneralExpense.setAdapter(mAdapter);
        if (mAdapter != null) {
            // Hands back what the adapter stored in onSaveInstanceState; savedInstanceState is
            // null on a first launch.
            mAdapter.restoreStates(savedInstanceState);
        }
        mAdapter.setOnRecyclerItemClickListener(this);
    }

    private void initView() {


        rvGeneralExpense = findViewById(R.id.rvVehicleNote);
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);


    }


    /**
     * Sends one request for all vehicles; with no network it only shows the offline message and
     * leaves the current list as it is.
     */
    private void loadMyVehicleNote() {

        if (Utility.isInternetAvailable(context)) {
            StringBuilder VehicleIds = new StringBuilder();
            String str = "";

            // Joins business device ids with commas, the separator being empty only before the
            // first id: ids 12, 15 and 20 give "12,15,20". An empty vehicle list sends an empty
            // string.
            for (Vehicle VEHICLE_LIST : allVehList) {
                VehicleIds.append(str).append(VEHICLE_LIST.getBusinessDeviceId());
                str = ",";
            }
            AddonTrackApi.getMyVehicleNote(context, VehicleIds.toString(), myVehicleNoteDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(mActivity);
        }
    }


    /**
     * Handles the note list reply for the initial load and for every reload after add or edit.
     */
    DataResponseListener myVehicleNoteDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String data) {

            try {
                Gson gson = new Gson();
                GetMyVehicleNoteResponse response = gson.fromJson(data, GetMyVehicleNoteResponse.class);
                // Status is compared case-insensitively, so "Success" also counts; any other
                // status shows the server's message and keeps the old list.
                if (response.getStatus().equalsIgnoreCase("success")) {

                    // A successful reply with no notes still clears the list, so no stale rows
                    // stay on screen after a reload that returns nothing.
                    if (response.getVehicleNoteList().size() > 0) {
                        vehicleNoteLists.clear();
                        vehicleNoteLists.addAll(response.getVehicleNoteList());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        vehicleNoteLists.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    Utility.showMessage(mActivity, false, response.getMessage());
                }
            } catch (Exception e) {
                // Any exception while parsing or reading the reply, such as malformed JSON or a
                // missing field, ends in the generic retry message.
                Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_please_try_again));

        }
    };


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            // Pairs with restoreStates in onCreate so the adapter's own row state survives
            // recreation.
            mAdapter.saveStates(outState);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAdd) {
            // Shares REQUEST_CODE_ADD_VEHICLE_NOTE with edit, so onActivityResult reloads after
            // either screen.
            startActivityForResult(new Intent(this, AddVehicleNoteActivity.class), AddVehicleNoteActivity.REQUEST_CODE_ADD_VEHICLE_NOTE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when add or edit returns RESULT_OK with REQUEST_CODE_ADD_VEHICLE_NOTE. A
        // cancelled screen leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == AddVehicleNoteActivity.REQUEST_CODE_ADD_VEHICLE_NOTE) {
            loadMyVehicleNote();
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        // Row buttons report their own view id through the listener, and that id decides between
        // deleting and editing the note at the given position.
        switch (view.getId()) {
            case R.id.btnDelete:
                loadDeleteVehicleNote(position);
                break;

            case R.id.btnEdit:
                Intent intent = new Intent(mActivity, AddVehicleNoteActivity.class);
                // Unlike the add button, edit passes the selected note under
                // "vehicle_note_detail".
                intent.putExtra("vehicle_note_detail", vehicleNoteLists.get(position));
                startActivityForResult(intent, AddVehicleNoteActivity.REQUEST_CODE_ADD_VEHICLE_NOTE);

                break;
        }
    }

    private void loadDeleteVehicleNote(final int position) {
        if (Utility.isInternetAvailable(mActivity)) {
            // The note id is captured before the request. The reply then finds the row by this id
            // instead of trusting position, because the list may be reloaded or shortened while
            // the request is in flight.
            final Integer noteId = vehicleNoteLists.get(position).getNoteId();
            AddonTrackApi.deleteVehicleNote(mActivity, noteId, new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum requestID, String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            // Removes only the first row with a matching id and animates just that
                            // row; if a reload already dropped it, nothing is removed but the
                            // success message still shows.
                            for (int i = 0; i < vehicleNoteLists.size(); i++) {
                                if (noteId.equals(vehicleNoteLists.get(i).getNoteId())) {
                                    vehicleNoteLists.remove(i);
                                    mAdapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                            Utility.showMessage(mActivity, true, jsonObject.getString("message"));
                        } else {
                            Utility.showMessage(mActivity, false, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        // A reply that isn't JSON or lacks "status" or "message" lands here and
                        // shows the retry message.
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
