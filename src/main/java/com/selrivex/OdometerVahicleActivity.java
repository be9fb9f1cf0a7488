/*
 * Edits a vehicle's unit name and odometer reading and saves them to the server. The caller passes
 * the current name, the odometer text and the business device id as extras. The save button parses
 * the reading and calls updateBusinessDevice, and updateOdometerListener handles the reply. On a
 * success status the screen returns the edited text to the caller with RESULT_OK and closes; any
 * other reply leaves it open.
 */
package com.selrivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class OdometerVahicleActivity extends Header implements View.OnClickListener {

    private AppCompatEditText etUnitNameValue, etodometerValue;
    private AppCompatButton btnSaveOdometer;
    /**
     * Business device id of the vehicle being edited, read from the "businessDeviceId" extra; it
     * is 0 when the extra is absent.
     */
    private int busienssDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_odometer_vahicle, getString(R.string.MyVehicle), false);
        initViews();
    }

    private void initViews() {
        etUnitNameValue = (AppCompatEditText) findViewById(R.id.etUnitNameValue);
        etodometerValue = (AppCompatEditText) findViewById(R.id.etodometerValue);
        btnSaveOdometer = (AppCompatButton) findViewById(R.id.btnSaveOdometer);

        etUnitNameValue.setText(getIntent().getStringExtra("odometerName"));
        etodometerValue.setText(getIntent().getStringExtra("odometerValue"));

        // Puts the cursor after the prefilled text, so typing continues the existing value instead
        // of inserting at the start.
        etodometerValue.setSelection(etodometerValue.getText().length());
        etUnitNameValue.setSelection(etUnitNameValue.getText().length());
        busienssDeviceId = getIntent().getIntExtra("businessDeviceId", 0);

        btnSaveOdometer.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveOdometer) {
            // Parsed as a double, then truncated toward zero, so "1234.9" is sent as 1234. Empty
            // or non-numeric text makes parseDouble throw NumberFormatException, and the save is
            // skipped with focus returned to the field.
            int odometerValue;
            try {
                odometerValue = (int) Double.parseDouble(etodometerValue.getText().toString());
            } catch (NumberFormatException e) {
                etodometerValue.requestFocus();
                return;
            }
            // Connectivity is checked first; when offline only a notice is shown, nothing is sent
            // and the screen stays open.
            if (Utility.isInternetAvailable(this)) {
                AddonTrackApi.updateBusinessDevice(this, etUnitNameValue.getText().toString(), odometerValue, busienssDeviceId, updateOdometerListener);
            } else {
                Utility.showNoInternetAvailable(OdometerVahicleActivity.this);
            }


        }
    }

    /**
     * Handles the updateBusinessDevice reply. The "status" field is compared with "success"
     * ignoring case, and the server's "message" is shown in both branches. A body that isn't JSON,
     * or lacks either key, is only logged and the screen stays open.
     */
    DataResponseListener updateOdometerListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(final AsynctasksEnum asyncTask, String data) {
            try {
                JSONObject jObj = new JSONObject(data);
                if (jObj.getString("status").equalsIgnoreCase("success")) {
                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The result carries the raw field text, not the truncated number, so a
                    // reading typed as "1234.9" goes to the server as 1234 but comes back to the
                    // caller as "1234.9".
                    intent.putExtra("odometerName", etUnitNameValue.getText().toString());
                    intent.putExtra("odometerValue", etodometerValue.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(context, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(final AsynctasksEnum asyncTask) {
            // A failed request shows a generic retry message and keeps the screen open for another
            // attempt.
            Utility.showMessage(OdometerVahicleActivity.this, false, getString(R.string.msg_please_try_again));
        }
    };
}
