/*
 * Lists the tour bookings of every vehicle saved in AppPref, fetched in one server request whose
 * vehicle IDs are joined by commas. onCreate gives the adapter the same myList object the response
 * listener appends to, so after parsing MyBooking rows the listener only calls
 * notifyDataSetChanged and updates the count label. A non-success status shows the server's
 * message, and a failed request shows a retry message.
 */
package com.selrivex.traveling_module;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.adapter.BookingListAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.MyBooking;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingList extends Header {
    private ArrayList<MyBooking> myList;
    RecyclerView recyclerview;
    BookingListAdapter mAdapter;
    /**
     * Vehicles read from AppPref in onCreate; their business device IDs select which bookings the
     * server returns.
     */
    private ArrayList<Vehicle> allVehList;

    AppCompatTextView tvNumberBooking;
    AppCompatImageView imgFloatingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_my_booking_list, getString(R.string.MyBookingList), false);

        tvNumberBooking = findViewById(R.id.tv_number_booking);
        imgFloatingBtn = findViewById(R.id.btn_floating_add);

        // myList must exist before the request is started, since the response listener appends to
        // it.
        allVehList = AppPref.getAllVehicleList();
        myList = new ArrayList<>();

        // The request is sent before the adapter is bound; the listener calls notifyDataSetChanged
        // on mAdapter once the reply is handled.
        callGetTourVehicleDetails();

        recyclerview = findViewById(R.id.recyclerview_booking_list);
        mAdapter = new BookingListAdapter(MyBookingList.this, myList);
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(MyBookingList.this, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManagerVertical);
        recyclerview.setAdapter(mAdapter);
    }

    private void callGetTourVehicleDetails() {
        // The separator is empty for the first ID and a comma after that, so device IDs 4, 7 and 9
        // give "4,7,9" with no trailing comma.
        String delim = "";
        final StringBuilder vehicle_list_id = new StringBuilder();
        for (Vehicle vh : allVehList) {
            vehicle_list_id.append(delim).append(vh.getBusinessDeviceId());
            delim = ",";
        }

        if (Utility.isInternetAvailable(MyBookingList.this)) {
            AddonTrackApi.getTourVehicleDetails(MyBookingList.this, vehicle_list_id.toString(), dataResponseListener);
        } else {
            Utility.showNoInternetAvailable(MyBookingList.this);
        }
        // Logs the joined ID list whether or not the request was sent.
        Log.d("vehicle_list", "my List : " + vehicle_list_id.toString());
    }

    private DataResponseListener dataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum ae, String response) {
            Log.e("Get_Details---->", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only a "success" status (in any letter case) reads tour_vehicle_list; any other
                // status shows the server's message and leaves myList as it is.
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("tour_vehicle_list");
                    // A missing key throws JSONException. Entries added before it stay in myList,
                    // and are shown by the handler below.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjects = jsonArray.getJSONObject(i);
                        // Each array entry becomes one MyBooking whose fields are all read as
                        // strings, numeric ones included, through getString.
                        MyBooking myBooking = new MyBooking();
                        myBooking.setVehicleName(jsonObjects.getString("vehicle_name"));
                        myBooking.setBookingName(jsonObjects.getString("tour_name"));
                        myBooking.setBookingType(jsonObjects.getString("trip_type"));
                        myBooking.setNoOfPassenger(jsonObjects.getString("no_of_pasenger"));
                        myBooking.setStartDate(jsonObjects.getString("start_time"));
                        myBooking.setEndDate(jsonObjects.getString("expected_end_time"));
                        myBooking.setStartAddress(jsonObjects.getString("start_location"));
                        myBooking.setEndAddress( jsonObjects.getString("end_location"));
                        myBooking.setRatePerHour(jsonObjects.getString("rate_per_hour"));
                        myBooking.setVehicleId(jsonObjects.getString("vehicle_id"));
                        myBooking.setTripTypeKey(jsonObjects.getString("trip_type_key"));
                        myBooking.setDcId(jsonObjects.getString("DC_ids"));
                        myBooking.setTourVehicleId(jsonObjects.getString("tour_vehicle_id"));
                        myBooking.setTourId(jsonObjects.getString("tour_id"));
                        // Rows are appended and never cleared first, so the list shows exactly
                        // what this one response produced.
                        myList.add(myBooking);
                    }
                    // The adapter holds myList itself, so notifying it is enough to show the
                    // appended rows; the count label then matches the list size.
                    mAdapter.notifyDataSetChanged();
                    tvNumberBooking.setText(String.valueOf(myList.size()));
                } else {
                    Toast.makeText(MyBookingList.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Parse failures are logged, rows parsed so far are shown and the user is told.
                e.printStackTrace();
                mAdapter.notifyDataSetChanged();
                tvNumberBooking.setText(String.valueOf(myList.size()));
                Utility.showMessage(MyBookingList.this, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum ae) {
            // A failed request leaves myList empty and the count label unchanged.
            Utility.showMessage(MyBookingList.this, false, getString(R.string.msg_please_try_again));
        }
    };


}
