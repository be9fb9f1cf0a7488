/*
 * Shows a grid of report types, one cell per entry of the all_report_name string array and in that
 * order, and opens the matching report screen when a cell is tapped.
 */
package com.selrivex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selrivex.adapter.ReportAdapter;
import com.selrivex.model.AllReportModel;

import java.util.ArrayList;
import java.util.List;

public class Report extends Header implements View.OnClickListener, AdapterView.OnItemClickListener {


    GridView gvAllReport;
    private List<AllReportModel> mAllReportList;
    private AllReportModel mALAllReportModel;
    private ReportAdapter mAdapter;
    private LinearLayout linDaily, linTrip, linIdel, linFuel, linSpeed, linHistory, linGeofence, linMilage;
    private String[] reportName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_report, getString(R.string.menu_report), true);
        initView();
        reportName = getResources().getStringArray(R.array.all_report_name);
        mAllReportList = new ArrayList<>();
        // One AllReportModel per name, so grid position i corresponds to array index i.
        for (int i = 0; i < reportName.length; i++) {
            mALAllReportModel = new AllReportModel();
            mALAllReportModel.setReportName(reportName[i]);
            mAllReportList.add(mALAllReportModel);
        }
        mAdapter = new ReportAdapter(context, mAllReportList);
        gvAllReport.setAdapter(mAdapter);
    }

    private void initView() {
        gvAllReport = (GridView) findViewById(R.id.gvAllReport);
        gvAllReport.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

        // Position 11 opens FuelReport directly. Every other position opens ReportTabActivity with
        // the tapped position in the "position" extra, so reordering all_report_name changes which
        // report each tap opens.
        if (pos == 11) {//for fuel
            startActivity(new Intent(context, FuelReport.class));
        } else {
            startActivity(new Intent(Report.this, ReportTabActivity.class).putExtra("position", pos));
        }
    }

}
