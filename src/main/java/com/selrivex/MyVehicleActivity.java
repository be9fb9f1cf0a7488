package com.selrivex;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivex.adapter.MyVehicleAdapter;
import com.selrivex.listener.OnRecyclerItemClickListener;
import com.selrivex.model.Odometer;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the stored vehicles with their odometer readings, filtered by a search box. The edit
 * button of a row opens OdometerVahicleActivity, and a saved change is shown in that row.
 */
public class MyVehicleActivity extends Header implements OnRecyclerItemClickListener {

    private static final int REQ_CODE_EDIT_ODOMETER = 101;
    private AppCompatEditText etSearchVehicle;
    private RecyclerView rvMyVehicle;
    private MyVehicleAdapter mAdapter;
    /**
     * The rows shown and the full list they are filtered from; the adapter needs two lists.
     */
    private ArrayList<Odometer> odometerList = new ArrayList<>();
    private ArrayList<Odometer> allOdometerList = new ArrayList<>();
    private Odometer selectedOdometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_my_vehicle, getString(R.string.MyVehicle), true);
        allVehList = AppPref.getAllVehicleList();
        // The list is saved by Dashboard. Without it there is nothing to show.
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        for (Vehicle vehicle : allVehList) {
            Odometer odometer = new Odometer();
            odometer.setOdometerName(vehicle.getDeviceAlias());
            // The same reading Dashboard shows for the vehicle.
            odometer.setOdometerValue(vehicle.getOdometer() - vehicle.getTodometer() + vehicle.getVodometer());
            odometer.setBusiness_device_id(Integer.parseInt(vehicle.getBusinessDeviceId()));
            allOdometerList.add(odometer);
        }
        odometerList.addAll(allOdometerList);

        etSearchVehicle = findViewById(R.id.etSearchVehicle);
        rvMyVehicle = findViewById(R.id.rvMyVehicle);
        rvMyVehicle.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyVehicleAdapter(this, odometerList, allOdometerList);
        mAdapter.setOnRecyclerItemClickListener(this);
        rvMyVehicle.setAdapter(mAdapter);

        etSearchVehicle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAdapter.filterList(s.toString());
            }
        });
    }

    @Override
    public void OnItemClick(View view, int position) {
        // The row object is kept, so the result updates it even if the filter changes meanwhile.
        selectedOdometer = odometerList.get(position);
        Intent intent = new Intent(this, OdometerVahicleActivity.class);
        intent.putExtra("odometerName", selectedOdometer.getOdometerName());
        // Shown as in the list, with a '.' decimal point whatever the locale, since the edit screen
        // parses the text with Double.parseDouble.
        intent.putExtra("odometerValue", new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(selectedOdometer.getOdometerValue()));
        intent.putExtra("businessDeviceId", selectedOdometer.getBusiness_device_id());
        startActivityForResult(intent, REQ_CODE_EDIT_ODOMETER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_EDIT_ODOMETER && resultCode == RESULT_OK && selectedOdometer != null) {
            selectedOdometer.setOdometerName(data.getStringExtra("odometerName"));
            selectedOdometer.setOdometerValue(Double.parseDouble(data.getStringExtra("odometerValue")));
            mAdapter.notifyDataSetChanged();
        }
    }
}
