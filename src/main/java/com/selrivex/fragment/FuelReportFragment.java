/*
 * Requests fuel readings for one device over a date-time range taken from the fragment arguments,
 * then draws fuel level over time as a line graph and fills four summary fields. onCreateView
 * binds the views, reads the arguments and writes the header text, then sends the request. The
 * response listener stores summary_data values as strings and turns fuel_report entries into
 * FuelReportData items. It then calls setGraphData and setFuelSummaryData. fuelMax is shared
 * between setGraphData and getFuelGraphSeries to set the top of the Y axis.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.FuelReportData;
import com.selrivex.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelReportFragment extends Fragment {
    private View mRooView;
    private Activity mActivity;
    private LinearLayout linGraph;
    private TextView txtDeviceName, txtStartDate, txtEndDate;
    private AppCompatTextView txtFuelStartValue, txtFuelEndValue, txtDistanceValue, txtFuelAddedValue;
    private View reportFuelHeaderView, reportHeaderView;
    private ScrollView scFuelReport;
    /**
     * Two "date time" strings; index 1 holds the start and index 0 the end, as readBundelData
     * reads them.
     */
    private LinkedList<String> dateRange;
    private String selectDeviceName, selectDeviceId, startDate, endDate, startTime, endTime;
    private String fuel_start, distance, fuel_end, fule_added, fule_used, total_time;
    /**
     * Highest fuel reading of the current series: reset in setGraphData, raised in
     * getFuelGraphSeries, then used for the Y-axis maximum.
     */
    private Double fuelMax = 0.0;

    DataResponseListener getFuelReportResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asynctasksEnum, String response) {

            try {
                if (response != null) {
                    final ArrayList<FuelReportData> fuelData = new ArrayList<>();
                    JSONObject jObject = new JSONObject(response);
                    // On a non-success status, "message" is read with getString, so a reply
                    // without it throws JSONException and is handled by the catch below.
                    if (jObject.getString("status").equalsIgnoreCase("success")) {

                        JSONObject jsonSummaryObj = jObject.getJSONObject("summary_data");
                        // fuel summary start
                        fuel_start = jsonSummaryObj.getString("fuel_start");
                        distance = jsonSummaryObj.getString("distance");
                        fule_added = jsonSummaryObj.getString("fule_added");
                        fuel_end = jsonSummaryObj.getString("fuel_end");
                        fule_used = jsonSummaryObj.getString("fule_used");
                        total_time = jsonSummaryObj.getString("total_time");
                        // fuel summary end

                        final JSONArray fuelReport = new JSONArray(jObject.getString("fuel_report"));
                        for (int i = 0; i < fuelReport.length(); i++) {
                            final JSONObject jobj = new JSONObject(fuelReport.getString(i));

                            final FuelReportData fuelReportData = new FuelReportData();
                            fuelReportData.setGpsTime(jobj.getString("gps_time"));
                            // A fuel value that cannot be read as a number throws JSONException,
                            // so no graph or summary is drawn for this response.
                            fuelReportData.setFuel(jobj.getDouble("fuel"));
                            fuelData.add(fuelReportData);
                        }
                        setGraphData(fuelData);
                        // A non-numeric distance throws NumberFormatException inside
                        // setFuelSummaryData after the header visibility and start value are set,
                        // leaving the other fields unchanged.
                        setFuelSummaryData();

                    } else {
                        Utility.showMessage(mActivity, false, jObject.getString("message"));
                    }
                } else {
                    Utility.showMessage(mActivity, false, mActivity.getString(R.string.msg_please_try_again));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asynctasksEnum) {
            Utility.showMessage(mActivity, false, asynctasksEnum.toString());

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRooView = inflater.inflate(R.layout.fuel_report_fragment_layout, container, false);
        mActivity = getActivity();
        initView();
        // Must follow initView because it writes the range and device name into the text views
        // bound there.
        readBundelData();
        loadGetFuelReport();
        return mRooView;
    }

    /**
     * initiate the view
     */
    private void initView() {
        linGraph = (LinearLayout) mRooView.findViewById(R.id.linGraph);
        txtStartDate = (TextView) mRooView.findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) mRooView.findViewById(R.id.txtEndDate);
        txtDeviceName = (TextView) mRooView.findViewById(R.id.txtDeviceName);

        reportFuelHeaderView = mRooView.findViewById(R.id.reportFuelHeaderView);
        reportHeaderView = mRooView.findViewById(R.id.reportHeaderView);

        txtFuelStartValue = (AppCompatTextView) mRooView.findViewById(R.id.txtFuelStartValue);
        txtFuelEndValue = (AppCompatTextView) mRooView.findViewById(R.id.txtFuelEndValue);
        txtDistanceValue = (AppCompatTextView) mRooView.findViewById(R.id.txtDistanceValue);
        txtFuelAddedValue = (AppCompatTextView) mRooView.findViewById(R.id.txtFuelAddedValue);
        scFuelReport = (ScrollView) mRooView.findViewById(R.id.scFuelReport);
        scFuelReport.setHorizontalScrollBarEnabled(false);
        scFuelReport.setVerticalScrollBarEnabled(false);
    }

    /**
     * get passed bundle data from parent
     */
    private void readBundelData() {
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");

        // Splits on runs of whitespace: the first token is the date and the second the time, extra
        // tokens are ignored, and a value with no whitespace throws
        // ArrayIndexOutOfBoundsException.
        String[] strStartTime = dateRange.get(1).split("\\s+");
        startDate = strStartTime[0];
        startTime = strStartTime[1];
        String[] strEndTime = dateRange.get(0).split("\\s+");
        endDate = strEndTime[0];
        endTime = strEndTime[1];

        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);


        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    /**
     * get fuel report from server
     */
    private void loadGetFuelReport() {

        // No connectivity check is made here; the reply arrives at getFuelReportResponseListener.
        AddonTrackApi.getFuelReport(mActivity, selectDeviceId, startDate, startTime, endDate, endTime, getFuelReportResponseListener);
    }

    private void setFuelSummaryData() {
        // The fuel header is hidden only when fuel_start is an empty string; all values below are
        // set either way.
        reportFuelHeaderView.setVisibility((fuel_start.isEmpty()) ? View.GONE : View.VISIBLE);
        txtFuelStartValue.setText(fuel_start +"Ltr");
        // Two decimals in the default locale, for example "12.3" becomes "12.30Kms".
        txtDistanceValue.setText(String.format("%.2f", Double.parseDouble(distance)) + "Kms");
        txtFuelEndValue.setText(fuel_end+"Ltr");
        txtFuelAddedValue.setText(fule_added +"Ltr");
    }

    private DataPoint[] getFuelGraphSeries(ArrayList<FuelReportData> fuelData) {
        int countXvalues = fuelData.size()/9;
        DataPoint[] values = new DataPoint[fuelData.size()];
        for (int i = 0; i < fuelData.size(); i++) {
            // Each point's x is gps_time parsed with "dd-MM-yyy HH:mm:ss" and its y is the fuel
            // level; points stay in response order.
            values[i] = new DataPoint(Utility.parseStringToDate(fuelData.get(i).getGpsTime(), "dd-MM-yyy HH:mm:ss"), fuelData.get(i).getFuel());
            // Only raises fuelMax; resetting it is left to setGraphData before this call.
            if(fuelMax < fuelData.get(i).getFuel()){
                fuelMax = fuelData.get(i).getFuel();
            }
        }
        return values;
    }

    /**
     * graph view for fuel
     */
    private void setGraphData(final ArrayList<FuelReportData> fuelData) {
        // Clears the previous graph so repeated responses do not stack charts.
        linGraph.removeAllViews();
        fuelMax = 0.0;
        // Converts dp to pixels; for example 350 dp at density 2.0 gives 700.5, truncated to 700,
        // and the added 0.5 rounds to the nearest pixel.
        float factor = mActivity.getResources().getDisplayMetrics().density;

        final GraphView mGraphView = (GraphView) mActivity.getLayoutInflater().inflate(R.layout.graph_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (350 * factor + 0.5f));
        params.setMargins(0, (int) (15 * factor + 0.5f), 0, 0);
        mGraphView.setLayoutParams(params);

        // With no readings nothing is added, so linGraph stays empty after the clear above.
        if (fuelData.size() > 0) {
            LineGraphSeries<DataPoint> sensorSeries = new LineGraphSeries<>(getFuelGraphSeries(fuelData));
            mGraphView.addSeries(sensorSeries);
            mGraphView.getGridLabelRenderer().setNumHorizontalLabels(11);
            mGraphView.getGridLabelRenderer().setNumVerticalLabels(6);
            mGraphView.getViewport().setScalable(true); // activate horizontal zooming and scrolling
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
            mGraphView.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(mActivity, sdf));
            mGraphView.getViewport().setXAxisBoundsManual(true);
            // The first and last readings set the visible x range; with a single reading only the
            // minimum is set.
            mGraphView.getViewport().setMinX(Utility.parseStringToDate(fuelData.get(0).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());
            if(fuelData.size() > 1)
            mGraphView.getViewport().setMaxX(Utility.parseStringToDate(fuelData.get(fuelData.size() - 1).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());
            // Human rounding is off so the x labels fall at actual timestamps rather than rounded
            // values.
            mGraphView.getGridLabelRenderer().setHumanRounding(false);
            mGraphView.getGridLabelRenderer().setHorizontalLabelsAngle(90);

            sensorSeries.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_blue));
            sensorSeries.setDrawBackground(true);
            sensorSeries.setThickness(5);
            sensorSeries.setDrawDataPoints(true);
            sensorSeries.setDataPointsRadius(2f);//set pointer thickness

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(ContextCompat.getColor(mActivity, R.color.light_blue_stroke));
            paint.setPathEffect(new DashPathEffect(new float[]{8, 5}, 0));
            // A dashed stroke paint replaces the default line paint for this series.
            sensorSeries.setCustomPaint(paint);
            sensorSeries.setTitle("Fuel Level");
            sensorSeries.setColor(ContextCompat.getColor(mActivity, R.color.light_blue));

            mGraphView.getLegendRenderer().setVisible(true);
            mGraphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
            mGraphView.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);

            mGraphView.getViewport().setYAxisBoundsManual(true);
            mGraphView.getViewport().setMinY(0);
            // Rounds the top of the Y axis up to the next multiple of 10, for example a fuelMax of
            // 43.2 gives ceil(4.32) = 5, so 50.
            mGraphView.getViewport().setMaxY(Math.ceil(fuelMax / 10) * 10);
            // The graph is added only after it is fully configured, and only when there is data.
            linGraph.addView(mGraphView);
            mGraphView.setTitle("Fuel Graph");

        }
    }
}
