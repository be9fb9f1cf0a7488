/*
 * Shows a line chart of one device's temperature readings over a date range taken from the
 * fragment arguments. onCreateView binds the views, sets up the chart axes, reads the device and
 * range, and requests the report when a range is present. The shared mDataResponseListener parses
 * the JSON reply and passes the readings to setData. setData sorts them by time, builds entries
 * relative to the first reading and sets the Y range. A spinner picks a minute interval that the
 * submit button sends in a second request, answered by the same listener. setGraphData and
 * getFuelGraphSeries draw readings in a GraphView instead, sharing the fuelMax field.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.selrivex.R;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.custom.BetterSpinner;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.TemperatureList;
import com.selrivex.model.TemperatureReportModel;
import com.selrivex.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TemperatureReportFragment extends Fragment {
    private ImageView imgDateRange;
    private AppCompatTextView txtStartDate, txtEndDate;
    private TextView txtDeviceName;
    private LinearLayout relativeSelectDateAndTime;
    LinearLayout linGraph;
    private LineChart lineChart;
    GraphView graph;
    Button btnSubmitIntervalTemp;
    private LinkedList<String> dateRange;
    private String selectDeviceName,selectDeviceId, startDate, endDate, startTime, endTime;
    private Activity mActivity;
    private View itemView;
    /**
     * Largest temperature found by getFuelGraphSeries; setGraphData resets it to 0 before each
     * build and then uses it as the top of the Y viewport.
     */
    private Double fuelMax = 0.0;
    /**
     * Readings from the latest successful response, copied out of the parsed model before they are
     * charted.
     */
    private ArrayList<TemperatureList> mItemList;
    BetterSpinner betterSelectTimeInterval;
    /**
     * Interval in minutes chosen in the spinner; it stays 0 until an item is picked, and the
     * submit button sends whatever value it holds at that moment.
     */
    int timeIntervalValue = 0;
    /**
     * Epoch milliseconds of the first reading charted by setData; chart x values are offsets from
     * it, and the X axis formatter reads it back at draw time, so it must be set before the chart
     * redraws.
     */
    private long referenceTime = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.temperature_report_fragment_layout, container, false);
        mActivity = getActivity();
        // initView must run before readBundelData, because readBundelData writes into the text
        // views that initView looks up.
        initView();
        readBundelData();
        // Without a range, no start or end date is parsed, so no request is made and the chart
        // stays empty; only the device name is shown.
        if (dateRange != null) {
            callGetTemperatureReport();
        }

        return itemView;
    }
    private void initView() {
        lineChart = (LineChart)itemView.findViewById(R.id.lineChartTemperatureList);
        relativeSelectDateAndTime = (LinearLayout) itemView.findViewById(R.id.relativeSelectDateAndTime);
        txtEndDate = (AppCompatTextView) itemView.findViewById(R.id.txtEndDate);
        txtStartDate = (AppCompatTextView) itemView.findViewById(R.id.txtStartDate);
        imgDateRange = (ImageView) itemView.findViewById(R.id.imgDateRange);
        txtDeviceName = (TextView) itemView.findViewById(R.id.txtDeviceName);
        linGraph= (LinearLayout) itemView.findViewById(R.id.linGraph);
        graph = (GraphView) itemView.findViewById(R.id.graph);
        // Labels for the interval spinner; the click listener below turns each label's position,
        // not its text, into minutes.
        List<String> timeIntervalValueList = new ArrayList<>();
        timeIntervalValueList.add("10 "+ getString(R.string.Minute));
        timeIntervalValueList.add("15 "+ getString(R.string.Minute));
        timeIntervalValueList.add("20 "+ getString(R.string.Minute));
        timeIntervalValueList.add("25 "+ getString(R.string.Minute));
        timeIntervalValueList.add("30 "+ getString(R.string.Minute));
        timeIntervalValueList.add("35 "+ getString(R.string.Minute));
        timeIntervalValueList.add("40 "+ getString(R.string.Minute));
        timeIntervalValueList.add("45 "+ getString(R.string.Minute));
        timeIntervalValueList.add("50 "+ getString(R.string.Minute));
        timeIntervalValueList.add("55 "+ getString(R.string.Minute));
        timeIntervalValueList.add("60 "+ getString(R.string.Minute));
        betterSelectTimeInterval=  (BetterSpinner) itemView.findViewById(R.id.betterSelectTimeInterval);
        ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, timeIntervalValueList);
        betterSelectTimeInterval.setAdapter(adapterCategory);
        betterSelectTimeInterval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map to 10 + 5 × position minutes, so position 4 gives 30 and position
                // 10 gives 60; any other position keeps the previous value.
                if(position == 0){
                    timeIntervalValue = 10;
                }
                else if( position == 1){
                    timeIntervalValue = 15;
                }
                if(position == 2){
                    timeIntervalValue = 20;
                }
                if(position == 3){
                    timeIntervalValue = 25;
                }
                if(position == 4){
                    timeIntervalValue = 30;
                }
                if(position == 5){
                    timeIntervalValue = 35;
                }
                if(position == 6){
                    timeIntervalValue = 40;
                }
                if(position == 7){
                    timeIntervalValue = 45;
                }
                if(position == 8){
                    timeIntervalValue = 50;
                }
                if(position == 9){
                    timeIntervalValue = 55;
                }
                if(position == 10){
                    timeIntervalValue = 60;
                }

            }
        });
        btnSubmitIntervalTemp = (Button) itemView.findViewById(R.id.btnSubmitIntervalTemp);
        btnSubmitIntervalTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same date range and listener as the first report, so its reply replaces
                // the chart through setData.
                timeIntervalReportApiCall(timeIntervalValue);

            }
        });
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(0,0,0));
        xAxis.setCenterAxisLabels(true);
        // Entry x values are milliseconds after referenceTime stored as floats, so the formatter
        // casts them back to long and adds referenceTime to build a Date.
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            private final SimpleDateFormat mFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault());

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(new Date(referenceTime + (long) value));
            }
        });
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        xAxis.setDrawGridLines(true);
        // Granularity 2 keeps left-axis labels at least 2 degrees apart, even when the chart is
        // zoomed in.
        leftAxis.setGranularity(2f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setYOffset(-9f);
        leftAxis.setTextColor(Color.rgb(0,0,0));

        // The right axis is disabled, so temperatures are labelled only on the left, which is also
        // the axis the data set depends on.
        YAxis rightAxis2 = lineChart.getAxisRight();
        rightAxis2.setDrawAxisLine(true);
        rightAxis2.setDrawGridLines(true);
        rightAxis2.setEnabled(false);
    }
    private void timeIntervalReportApiCall(int timeIntervalValue){
        AddonTrackApi.getTemperatureHourlyReport(mActivity,selectDeviceId, startDate, startTime, endDate, endTime,timeIntervalValue,mDataResponseListener);
    }
    private void setData(List<TemperatureList> list) {
        ArrayList<Entry> values1 = new ArrayList<>();
        // List.sort exists only from API 24. On older devices the readings are charted in the
        // order the server sent them, and the first one in that order becomes referenceTime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list.sort(new Comparator<TemperatureList>() {
                final DateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

                @Override
                public int compare(TemperatureList o1, TemperatureList o2) {
                    // Parsing with a ParsePosition returns null instead of throwing on a bad time,
                    // which the null check below relies on.
                    Date d1 = f.parse(o1.getGpsTime(), new ParsePosition(0));
                    Date d2 = f.parse(o2.getGpsTime(), new ParsePosition(0));
                    if (d1 == null || d2 == null) {
                        // Unparseable times sort last; the loop below skips them.
                        return d1 == null ? (d2 == null ? 0 : 1) : -1;
                    }
                    return d1.compareTo(d2);
                }
            });
        }
        // Indexes into list of the highest and lowest readings seen so far; both start at the
        // first element.
        int max = 0;
        int min = 0;
        for (TemperatureList temperatureData: list) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            try {
                Float temperatureValue= temperatureData.getTemperature();

                // A time that doesn't match the pattern throws ParseException, so that reading
                // adds no entry and cannot become referenceTime.
                Date date = sdf.parse(temperatureData.getGpsTime());
                // The first reading that parses fixes referenceTime and gets x 0; a reading 5
                // minutes later gets x 300000. Keeping x small matters because a float holds
                // integers exactly only up to 2^24, far below epoch milliseconds.
                if (values1.isEmpty()) {
                    referenceTime = date.getTime();
                }
                values1.add(new Entry(date.getTime() - referenceTime, temperatureValue));
                // A reading replaces the current max only if strictly higher, so ties keep the
                // earlier index; the first element is skipped because it is already the starting
                // candidate.
                if(list.indexOf(temperatureData) != 0){
                    if(temperatureValue > list.get(max).getTemperature()){
                        max = list.indexOf(temperatureData);
                    }
                }
                // Same rule for the minimum: only a strictly lower reading moves min.
                if(list.indexOf(temperatureData) != 0){
                    if(temperatureValue < (list.get(min).getTemperature())){
                        min = list.indexOf(temperatureData);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        YAxis leftAxis = lineChart.getAxisLeft();
        if (!list.isEmpty()) {
            // The axis spans 5 degrees beyond the extremes, but its floor never drops below 0.
            // Readings from 22 to 31 give an axis from 17 to 36, while a low of 4 gives a floor of
            // 0. An empty list leaves the bounds as they were.
            leftAxis.setAxisMaximum(list.get(max).getTemperature() +5);
            leftAxis.setAxisMinimum(list.get(min).getTemperature() > 5 ?
                    list.get(min).getTemperature() -5 : 0);
        }

        LineDataSet set1;
        set1 = new LineDataSet(values1, "Temperature");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.rgb("#FF0000"));
        set1.setValueTextColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(1.9f);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(0,0,0));
        set1.setDrawCircleHole(false);
        LineData dataSets = new LineData(set1);

        dataSets.setValueTextColor(Color.WHITE);
        dataSets.setValueTextSize(9f);
        lineChart.setBackgroundColor(ContextCompat.getColor(mActivity,android.R.color.white));
        // Scaling is turned off here and back on further down, so the chart ends up scalable.
        lineChart.setScaleEnabled(false);
        // Replaces whatever was charted before; invalidate then redraws with the new entries.
        lineChart.setData(dataSets);
        lineChart.invalidate();
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);
    }

    private void readBundelData() {
        // getArguments must return a bundle; the device id read here is what both report requests
        // send.
        dateRange = (LinkedList<String>) getArguments().getSerializable("dateRange");
        selectDeviceName = getArguments().getString("SelectDeviceName");
        selectDeviceId = getArguments().getString("selectDeviceId");
        if (dateRange == null) {
            txtDeviceName.setText(selectDeviceName);
            return;
        }

        // Index 1 of dateRange holds the start and index 0 the end; each is a date and a time
        // separated by whitespace, so both entries need at least two parts.
        String[] startDateFormat = dateRange.get(1).split("\\s+");
        startDate = startDateFormat[0];
        startTime = startDateFormat[1];
        String[] endDateFormat = dateRange.get(0).split("\\s+");
        endDate = endDateFormat[0];
        endTime = endDateFormat[1];
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);
        txtStartDate.setText(startDate + " " + startTime);
        txtEndDate.setText(endDate + " " + endTime);
        txtDeviceName.setText(selectDeviceName);
    }

    private void callGetTemperatureReport() {
        // The answer arrives on mDataResponseListener, which charts it through setData.
        AddonTrackApi.getTemperatureReport(mActivity,selectDeviceId, startDate, startTime, endDate, endTime,mDataResponseListener);
    }
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum from, String responseResult) {
            Log.e("TemperatureReport--->", responseResult);
            // An empty body is ignored with no message, and the previous chart stays.
            if(!responseResult.isEmpty()){
                TemperatureReportModel temperatureReportModel = new Gson().fromJson(responseResult, TemperatureReportModel.class);
                if(temperatureReportModel.getStatus().equals("success")){
                    // A fresh list is built for each successful reply, so readings from earlier
                    // replies are not kept.
                    mItemList = new ArrayList<>();
                    mItemList.addAll(temperatureReportModel.getTemperature_data());
                    setData(mItemList);
                }else {
                    // Any status other than "success" shows the no-data message and leaves the
                    // chart unchanged.
                    Utility.showMessage(mActivity, false , mActivity.getString(R.string.msg_no_data_found));
                }
            }
        }
        @Override
        public void onData_FailureResponse(AsynctasksEnum from) {
            Utility.showMessage(mActivity, false , from.toString());
        }
    };
    /**
     * Builds one DataPoint per reading in list order, with the parsed time as x and the
     * temperature as y. It raises fuelMax to the largest temperature seen, so the caller must
     * reset fuelMax first.
     */
    private DataPoint[] getFuelGraphSeries(ArrayList<TemperatureList> reportItemList4DataSets) {
        int size = reportItemList4DataSets.size();
        int offset = size / 9;
        DataPoint[] dataPoint = new DataPoint[size];
        for (int i = 0; i < size; i++) {
            dataPoint[i] = new DataPoint(Utility.parseStringToDate(reportItemList4DataSets.get(i).getGpsTime(), "dd-MM-yyy HH:mm:ss"), (double) reportItemList4DataSets.get(i).getTemperature());
            if (fuelMax < reportItemList4DataSets.get(i).getTemperature()) {
                fuelMax = Double.valueOf(reportItemList4DataSets.get(i).getTemperature());
            }
        }
        return dataPoint;
    }
    private void setGraphData(ArrayList<TemperatureList> mItemList) {
        fuelMax = 0.0;
        float appScreenDensity = getResources().getDisplayMetrics().density;
        // Each call inflates a new GraphView and, when there are readings, appends it to linGraph,
        // so repeated calls add one more graph each time; the graph field bound in initView is not
        // used here.
        GraphView graph = (GraphView) getLayoutInflater().inflate(R.layout.temperature_graph_view, null);
        // With no readings, nothing is built or added.
        if(mItemList.size() >0) {
            LineGraphSeries<DataPoint> fuelSeries = new LineGraphSeries<DataPoint>(getFuelGraphSeries(mItemList));
            graph.addSeries(fuelSeries);

            graph.getGridLabelRenderer().setNumHorizontalLabels(11);
            graph.getGridLabelRenderer().setNumVerticalLabels(15);

            graph.getViewport().setScrollable(true);
            graph.getViewport().setScrollableY(true);
            graph.getViewport().setScalable(true); // activate horizontal zooming and scrolling
            graph.getViewport().setScalableY(true);

            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
            graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(getContext(),dateFormat));

            // X bounds run from the first to the last reading's time, which assumes the list is in
            // time order; with a single reading only the minimum is set.
            graph.getViewport().setXAxisBoundsManual(true);
            graph.getViewport().setMinX(Utility.parseStringToDate(mItemList.get(0).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());
            if (mItemList.size() > 1)
                graph.getViewport().setMaxX(Utility.parseStringToDate(mItemList.get(mItemList.size() - 1).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());

            graph.getGridLabelRenderer().setHumanRounding (false);
            graph.getGridLabelRenderer().setHorizontalLabelsAngle (100);

            //First Series
            fuelSeries.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_transparent));
            fuelSeries.setDrawBackground(false);
            fuelSeries.setThickness(8);
            fuelSeries.setDrawDataPoints(true);
            fuelSeries.setDataPointsRadius(2f);
            fuelSeries.setTitle(getString(R.string.TemperatureLevel));
            fuelSeries.setColor(ContextCompat.getColor(getContext(), R.color.light_blue));

            graph.getLegendRenderer().setVisible(true);
            graph.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
            graph.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);

            // Y runs from 0 up to fuelMax, so readings below 0 fall outside the visible range.
            graph.getViewport().setYAxisBoundsManual(true);
            graph.getViewport().setMinY(0d);
            graph.getViewport().setMaxY(fuelMax);
            linGraph.addView(graph);
            graph.setTitle(getString(R.string.TemperatureGraph));

            fuelSeries.setOnDataPointTapListener(new OnDataPointTapListener() {
                @Override
                public void onTap(Series series, DataPointInterface dataPoint) {
                }
            });
        }
    }
}
