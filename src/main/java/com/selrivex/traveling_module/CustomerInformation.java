/*
 * Collects a booking's customer details, posts them to the server and, on success, opens the
 * vehicle step. onCreate reads the incoming extras to choose a mode and fills tourId,
 * businessBranchId and one of the two tour objects. onClick checks the form and calls
 * AddonTrackApi with addCustomerResponseListener. That listener's success path calls
 * openVehicleInformation, which reads the same fields and the kept intent to choose its extras.
 * Going back hands the tour id to the caller in both modes.
 */
package com.selrivex.traveling_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AddNewTour;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.TourInformation;
import com.selrivex.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customer step of a booking, between Booking and BookingVehicleInformation. A new tour arrives
 * with "tourId" and "my_tour"; an updated one with "tour_id" and "tourInformation", plus
 * "isFromEdit" (with EditYear and EditMonth) or "fromUpdateBooking". Next saves the customer for
 * the tour and opens the vehicle step in the matching mode.
 */
public class CustomerInformation extends Header implements View.OnClickListener {

    /**
     * Update mode prefills the mobile number, advance and passenger count from the saved tour,
     * while a new tour prefills only the passenger count; email, address and information start
     * empty in both modes.
     */
    private AppCompatEditText etCustomerMobileNo, etCustomerEmail, etCustomerAddress, etCustomerInformation,
            etAdvanceFromCustomer, etTotalPassenger;
    private AppCompatButton btnCustomerNext;
    /**
     * Kept after onCreate so that openVehicleInformation and onBackPressed can test for isFromEdit
     * and read EditYear and EditMonth.
     */
    private Intent intent;
    private String tourId;
    private String businessBranchId;
    private AddNewTour addNewTour;
    /**
     * onCreate sets tourInformation in update mode and addNewTour otherwise;
     * openVehicleInformation tells the modes apart by tourInformation != null.
     */
    private TourInformation tourInformation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_customer_information, getString(R.string.title_customer_information), false);
        etCustomerMobileNo = findViewById(R.id.etCustomerMobileNo);
        etCustomerEmail = findViewById(R.id.etCustomerEmail);
        etCustomerAddress = findViewById(R.id.etCustomerAddress);
        etCustomerInformation = findViewById(R.id.etCustomerInformation);
        etAdvanceFromCustomer = findViewById(R.id.etAdvanceFromCustomer);
        etTotalPassenger = findViewById(R.id.etTotalPassenger);
        btnCustomerNext = findViewById(R.id.btnCustomerNext);
        btnCustomerNext.setOnClickListener(this);

        intent = getIntent();
        // A new tour sends its id as "tourId"; an update sends "tour_id" with the saved tour.
        if (intent.hasExtra("tourInformation")) {
            tourId = intent.getStringExtra("tour_id");
            tourInformation = intent.getParcelableExtra("tourInformation");
            // In both modes businessBranchId is the id sent with the customer; a saved tour's own
            // branchId is only passed on to the vehicle step.
            businessBranchId = tourInformation.getBusinessBranchId();
            etCustomerMobileNo.setText(tourInformation.getMobileNumber());
            etAdvanceFromCustomer.setText(tourInformation.getAdvanceFromCustomer());
            etTotalPassenger.setText(tourInformation.getTotalPassenger());
        } else {
            tourId = intent.getStringExtra("tourId");
            addNewTour = intent.getParcelableExtra("my_tour");
            businessBranchId = addNewTour.getBusinessBranchId();
            etTotalPassenger.setText(addNewTour.getNoOfPassenger());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCustomerNext) {
            Utility.hideKeyboard(this);
            // Email is optional: an empty field skips the format check and is sent as an empty
            // string.
            String email = etCustomerEmail.getText().toString().trim();
            // The mobile number must be exactly 10 characters; an empty field gets its own message
            // before the length message.
            if (etCustomerMobileNo.length() == 0) {
                Utility.showMessage(this, false, getString(R.string.txt_enter_mobile_no));
            } else if (etCustomerMobileNo.length() != 10) {
                Utility.showMessage(this, false, getString(R.string.txt_enter_valid_mobile_no));
            } else if (email.length() != 0 && !Utility.isEmail(email)) {
                Utility.showMessage(this, false, getString(R.string.text_valid_email));
            } else if (Utility.isInternetAvailable(this)) {
                // Only the email is trimmed; every other field is sent as typed.
                AddonTrackApi.addBranchCustomerForMaster(this, businessBranchId, tourId, email,
                        etCustomerMobileNo.getText().toString(), etCustomerAddress.getText().toString(),
                        etCustomerInformation.getText().toString(), etAdvanceFromCustomer.getText().toString(),
                        etTotalPassenger.getText().toString(), addCustomerResponseListener);
            } else {
                Utility.showNoInternetAvailable(this);
            }
        }
    }

    private DataResponseListener addCustomerResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The server message is shown whatever the status, and only "success" (in any
                // case) moves on, so on any other status the user stays on the form and can press
                // Next again.
                Toast.makeText(CustomerInformation.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                    openVehicleInformation();
                }
            } catch (JSONException e) {
                // Reached when the response is not JSON or has no message or status key.
                Utility.showMessage(CustomerInformation.this, false, getString(R.string.msg_please_try_again));
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(CustomerInformation.this, false, getString(R.string.msg_please_try_again));
        }
    };

    /**
     * Opens BookingVehicleInformation with the extras it reads: "new_tour" with the new tour, or
     * for a saved tour "my_update" (edit, with lower-case editYear/editMonth) or "from_new_tour".
     */
    private void openVehicleInformation() {
        Intent vehicleIntent = new Intent(this, BookingVehicleInformation.class);
        vehicleIntent.putExtra("tour_id", tourId);
        // A saved tour passes its own branchId and itself as my_tour_info; a new tour passes
        // businessBranchId as branchId and itself as my_tour1.
        if (tourInformation != null) {
            vehicleIntent.putExtra("branchId", tourInformation.getBranchId());
            vehicleIntent.putExtra("my_tour_info", tourInformation);
            if (intent.hasExtra("isFromEdit")) {
                vehicleIntent.putExtra("my_update", "my_update");
                // Both values default to 0 when the extra is missing.
                vehicleIntent.putExtra("editYear", intent.getIntExtra("EditYear", 0));
                vehicleIntent.putExtra("editMonth", intent.getIntExtra("EditMonth", 0));
            } else {
                vehicleIntent.putExtra("from_new_tour", "from_new_tour");
            }
        } else {
            vehicleIntent.putExtra("branchId", businessBranchId);
            vehicleIntent.putExtra("new_tour", "new_tour");
            vehicleIntent.putExtra("my_tour1", addNewTour);
        }
        // This screen is not finished here, so backing out of the vehicle step returns to it.
        startActivity(vehicleIntent);
    }

    /**
     * Booking (request code 404) reloads the tour by "myTourId" and switches to update mode: edit
     * mode stays edit, a new tour becomes an update because it now exists on the server.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        if (intent.hasExtra("isFromEdit")) {
            result.putExtra("isFromEdit", "isFromEdit");
        } else {
            result.putExtra("backFromCustomer", "backFromCustomer");
        }
        // The tour id is sent in both cases so the caller can reload the tour; setResult must come
        // before super.onBackPressed, which finishes the activity and delivers the result.
        result.putExtra("myTourId", tourId);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
