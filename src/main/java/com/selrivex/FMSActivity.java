/*
 * Menu screen with four tiles for repair and maintenance, general expenses, vehicle notes and
 * vehicle details, each opening its own activity. The activity registers itself as the click
 * listener for all four tiles in initView, and onClick picks the target screen from the clicked
 * view's id. None of the launched screens gets any extras, and this screen stays on the back stack
 * beneath them.
 */
package com.selrivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class FMSActivity extends Header implements View.OnClickListener {

    private final String TAG = FMSActivity.class.getSimpleName();

    private Activity mActivity;

    private Intent mIntent;

    private LinearLayout linearRepairMaintenance, linearGeneralExpense, linearVehicleNote,
            linearManageVehicleDetail;

    private String businessDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);

        mActivity = this;

        mIntent = getIntent();

        setHeader(R.layout.activity_fms, getString(R.string.menu_fms), true);

        initView();
    }

    private void initView() {

        linearRepairMaintenance = (LinearLayout) findViewById(R.id.linearRepairMaintenance);
        linearGeneralExpense = (LinearLayout) findViewById(R.id.linearGeneralExpense);
        linearVehicleNote = (LinearLayout) findViewById(R.id.linearVehicleNote);
        linearManageVehicleDetail = (LinearLayout) findViewById(R.id.linearManageVehicleDetail);

        // All four tiles share this activity as their listener, so onClick must tell them apart by
        // view id.
        linearRepairMaintenance.setOnClickListener(this);
        linearGeneralExpense.setOnClickListener(this);
        linearVehicleNote.setOnClickListener(this);
        linearManageVehicleDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Clicks from views whose id is not listed do nothing; switching on R.id values relies on
        // them being compile-time constants.
        switch (view.getId()) {

            case R.id.linearRepairMaintenance:

                // Started without extras, so the repair and maintenance screen has to gather its
                // own data.
                startActivity(new Intent(FMSActivity.this, RepairMaintenanceActivity.class));

                break;

            case R.id.linearGeneralExpense:

                startActivity(new Intent(FMSActivity.this, GeneralExpenseActivity.class));

                break;

            case R.id.linearVehicleNote:

                startActivity(new Intent(FMSActivity.this, VehicleNoteActivity.class));

                break;

            case R.id.linearManageVehicleDetail:

                startActivity(new Intent(FMSActivity.this, ManageVehicleDetailActivity.class));

                break;

        }

    }
}
