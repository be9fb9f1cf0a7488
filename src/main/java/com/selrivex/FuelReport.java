/*
 * Shows a fuel report for one vehicle over a chosen time window, as a summary strip and a line
 * graph of fuel readings. onCreate picks a starting vehicle from intent extras or the first saved
 * vehicle, and initView wires the date and time pickers, the report button and the device spinner,
 * and fills a default six-hour window. loadGetFuelReport checks the fields, clears the old graph
 * and summary, and asks AddonTrackApi for the report; getFuelReportResponseListener then parses
 * the JSON. The listener calls setGraphData and then setFuelSummaryData. The listener's summary
 * strings feed setFuelSummaryData, and fuelMax is reset in setGraphData, raised in
 * getFuelGraphSeries and used for the graph's Y range.
 */
package com.selrivex;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.FuelReportData;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the fuel report of a vehicle as a graph with a summary.
 */
public class FuelReport extends Header {

    /**
     * Saved vehicles shown in the spinner after a placeholder at position 0, so spinner position
     * equals list index plus one.
     */
    private ArrayList<Vehicle> allVehList;
    /**
     * Vehicle whose report is requested; stays null when no vehicle could be chosen, which isValid
     * rejects.
     */
    private Vehicle selVehicle;
    /**
     * Summary values are kept as the raw strings from the response, defaulting to "0.0" when a key
     * is absent.
     */
    private String fuel_start;
    private String fuel_end;
    private String distance;
    private String fule_added;
    private String fule_used;
    private AppCompatTextView txtFuelStartValue;
    private AppCompatTextView txtFuelEndValue;
    private AppCompatTextView txtDistanceValue;
    private AppCompatTextView txtFuelAddedValue;
    /**
     * Hidden while a request is made and shown again by setFuelSummaryData when fuel_start is
     * non-empty.
     */
    private View reportFuelHeaderView;
    private String total_time;
    private Spinner spinnerBisDevice;

    EditText edt_history_start_date;
    EditText edt_history_start_time;
    EditText edt_history_end_date;
    EditText edt_history_end_time;
    TextView btn_fuel_report;
    /**
     * Holds at most the one graph built per response, since it is emptied before each request.
     */
    private LinearLayout linGraph;
    /**
     * Highest fuel reading of the current data, used to size the Y axis.
     */
    private Double fuelMax = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        // Assigned before initView because the listeners, adapters and API call there all use
        // context.
        context = FuelReport.this;
        allVehList = AppPref.getAllVehicleList();
        setHeader(R.layout.activity_fuel_report, getString(R.string.title_fuel_report), false);
        // Both extras are needed for a caller to open the report for a given device; only alias
        // and business device id are copied, and later code reads only the id.
        if (getIntent().hasExtra("device_alias") && getIntent().hasExtra("business_device_id")) {
            selVehicle = new Vehicle();
            selVehicle.setDeviceAlias(getIntent().getStringExtra("device_alias"));
            selVehicle.setBusinessDeviceId(getIntent().getStringExtra("business_device_id"));
        } else {
            // With an empty list selVehicle stays null, so the spinner shows the placeholder and a
            // request asks for a device.
            if (allVehList != null && allVehList.size() > 0) {
                selVehicle = new Vehicle();
                selVehicle.setDeviceAlias(allVehList.get(0).getDeviceAlias());
                selVehicle.setBusinessDeviceId(allVehList.get(0).getBusinessDeviceId());
            }
        }
        // Returning here keeps initView and bindSpinnerBusiness, which iterate allVehList, from
        // running without a list.
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        initView();

    }//end onCreate

    /**
     * Initialize and populate the data on the views.
     */
    private void initView() {
        edt_history_start_date = findViewById(R.id.edt_history_start_date);
        // TYPE_NULL keeps the soft keyboard closed, so the field is filled only by the picker or
        // by setDateAndTime.
        edt_history_start_date.setInputType(InputType.TYPE_NULL);
        edt_history_start_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currDate = Calendar.getInstance();
                // Choosing a date writes it and moves focus to the start time, guiding the user
                // through start date, start time, end date, end time.
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                                        @Override
                                                                        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                                                                            edt_history_start_date.setText(Utility.parseDate(year, month, day));
                                                                            edt_history_start_date.clearFocus();
                                                                            edt_history_start_time.requestFocus();
                                                                        }
                                                                    },
                        currDate.get(Calendar.YEAR),
                        currDate.get(Calendar.MONTH),
                        currDate.get(Calendar.DAY_OF_MONTH)
                );
                // Dates after today cannot be picked.
                dpd.setMaxDate(Calendar.getInstance());
                dpd.show(getFragmentManager(), getString(R.string.selctstartdate));
            }
        });

        edt_history_start_time = findViewById(R.id.edt_history_start_time);
        edt_history_start_time.setInputType(InputType.TYPE_NULL);
        edt_history_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currDate = Calendar.getInstance();
                // The picker opens at the current hour, minute and second, in 24-hour mode.
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialPickerLayout radialPickerLayout, int i, int i1, int i2) {
                                // The three values are hour, minute and second in the order the
                                // picker reports them.
                                edt_history_start_time.setText(Utility.parseTime(i, i1, i2));
                                edt_history_start_time.clearFocus();
                                // Focus moves on to the end date, the next field in the sequence.
                                edt_history_end_date.requestFocus();
                            }
                        },
                        currDate.get(Calendar.HOUR_OF_DAY),
                        currDate.get(Calendar.MINUTE),
                        currDate.get(Calendar.SECOND),
                        //requires a 24 hour day.
                        true
                );
                tpd.show(getFragmentManager(), getString(R.string.selctstarttime));
            }
        });

        edt_history_end_date = findViewById(R.id.edt_history_end_date);
        edt_history_end_date.setInputType(InputType.TYPE_NULL);
        edt_history_end_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currDate = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                                                                        @Override
                                                                        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                                                                            edt_history_end_date.setText(Utility.parseDate(year, month, day));
                                                                            edt_history_end_date.clearFocus();
                                                                            edt_history_end_time.requestFocus();
                                                                        }
                                                                    },
                        currDate.get(Calendar.YEAR),
                        currDate.get(Calendar.MONTH),
                        currDate.get(Calendar.DAY_OF_MONTH)
                );
                // As for the start date, the end date cannot be later than today.
                dpd.setMaxDate(Calendar.getInstance());
                dpd.show(getFragmentManager(), getString(R.string.selctenddate));
            }
        });

        edt_history_end_time = findViewById(R.id.edt_history_end_time);
        edt_history_end_time.setInputType(InputType.TYPE_NULL);
        edt_history_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar currDate = Calendar.getInstance();
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int i, int i1, int i2) {
                        edt_history_end_time.setText(Utility.parseTime(i, i1, i2));
                        // The end time is the last field, so focus only clears.
                        edt_history_end_time.clearFocus();
                    }
                },
                        currDate.get(Calendar.HOUR_OF_DAY),
                        currDate.get(Calendar.MINUTE),
                        currDate.get(Calendar.SECOND),
                        true
                );

                tpd.show(getFragmentManager(), getString(R.string.selctendtime));
            }
        });

        btn_fuel_report = findViewById(R.id.btn_fuel_report);
        btn_fuel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked first so no request starts while offline; the current
                // field values are reused on every tap.
                if (Utility.isInternetAvailable(context)) {
                    loadGetFuelReport();
                } else {
                    Utility.showNoInternetAvailable(FuelReport.this);
                }
            }
        });

        spinnerBisDevice = findViewById(R.id.spinnerBisDevice);
        // Temporary adapter showing only a placeholder; bindSpinnerBusiness replaces it with the
        // full vehicle list.
        spinnerBisDevice.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Select Device"}));


        txtFuelStartValue = findViewById(R.id.txtFuelStartValue);
        txtFuelEndValue = findViewById(R.id.txtFuelEndValue);
        txtDistanceValue = findViewById(R.id.txtDistanceValue);
        txtFuelAddedValue = findViewById(R.id.txtFuelAddedValue);
        reportFuelHeaderView = findViewById(R.id.reportFuelHeaderView);

        // The date fields are filled before the spinner is bound, so a request started by a
        // spinner selection passes the empty-field checks in isValid.
        setDateAndTime();
        bindSpinnerBusiness();

        linGraph = (LinearLayout) findViewById(R.id.linGraph);
    }//end initView


    /**
     * To populate whole list of devices in spinner.
     */
    private void bindSpinnerBusiness() {

        // The adapter shows each Vehicle through its toString; the first entry is a placeholder
        // Vehicle carrying only an alias.
        ArrayAdapter<Vehicle> adapterBusiness = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item);
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.selectdevice));
        adapterBusiness.add(vehicle);
        adapterBusiness.addAll(allVehList);

        spinnerBisDevice.setAdapter(adapterBusiness);

        //Bind Selected value
        if (selVehicle != null) {
            // Finds the preselected vehicle by business device id; a match at list index 2 selects
            // spinner position 3. With no match the placeholder stays selected.
            for (int i = 0; i < allVehList.size(); i++) {
                if (selVehicle.getBusinessDeviceId().equals(allVehList.get(i).getBusinessDeviceId())) {
                    spinnerBisDevice.setSelection(i + 1);
                    break;
                }
            }
        }

        // Picking a real device replaces selVehicle with the list's own Vehicle object and
        // requests the report at once, without pressing the button.
        spinnerBisDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so the previous selVehicle is kept and no request
                // is made.
                if (position == 0) {
                    return;
                }

                selVehicle = (Vehicle) parent.getItemAtPosition(position);
                loadGetFuelReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }//end bindSpinnerBusiness


    /**
     * To fetch the response of fuel report data from server
     */
    private void loadGetFuelReport() {
        // isValid shows its own message when a field is missing, so nothing else is done on
        // failure.
        if (isValid()) {

            //Reset the graph view
            linGraph.removeAllViews();
            // Clearing first means an error or unparsable response leaves no graph or summary from
            // the previous report on screen.
            reportFuelHeaderView.setVisibility(View.GONE);

            // Dates and times are sent exactly as the fields show them, in the text form produced
            // by Utility.parseDate and parseTime.
            AddonTrackApi.getFuelReport(context, selVehicle.getBusinessDeviceId(),
                    edt_history_start_date.getText().toString(), edt_history_start_time.getText().toString(),
                    edt_history_end_date.getText().toString(), edt_history_end_time.getText().toString(), getFuelReportResponseListener);
        }
    }

    /**
     * Handles the report response: parses the summary and readings on success, or shows a message.
     */
    DataResponseListener getFuelReportResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum asyncTask, String successfulResponse) {

            try {
                // A null body gets a generic retry message.
                if (successfulResponse != null) {
                    ArrayList<FuelReportData> fuelDataAl = new ArrayList<>();
                    JSONObject object = new JSONObject(successfulResponse);
                    // Only a case-insensitive "success" status is parsed; otherwise the server's
                    // message is shown. A missing status or message key throws and is caught
                    // below.
                    if (object.getString("status").equalsIgnoreCase("success")) {
                        // summary_data must be present; each summary key is read as spelled here
                        // and falls back to a default when absent.
                        JSONObject objectFuel = object.getJSONObject("summary_data");
                        fuel_start = objectFuel.has("fuel_start") ? objectFuel.getString("fuel_start") : "0.0";
                        distance = objectFuel.has("distance") ?  objectFuel.getString("distance") : "0.0";
                        fule_added = objectFuel.has("fule_added") ? objectFuel.getString("fule_added") : "0.0";
                        fuel_end = objectFuel.has("fuel_end") ? objectFuel.getString("fuel_end") : "0.0";
                        fule_used = objectFuel.has("fule_used") ? objectFuel.getString("fule_used") : "0.0";
                        total_time = objectFuel.has("total_time") ? objectFuel.getString("total_time") : "";

                        //Set Graph Data
                        JSONArray fuelArr = new JSONArray(object.getString("fuel_report"));
                        for (int i = 0; i < fuelArr.length(); i++) {
                            JSONObject fuelData = new JSONObject(fuelArr.getString(i));
                            FuelReportData fuelReportData = new FuelReportData();
                            // Each reading needs gps_time and a numeric fuel; one bad entry throws
                            // and the whole response is dropped, leaving the screen cleared.
                            fuelReportData.setGpsTime(fuelData.getString("gps_time"));
                            fuelReportData.setFuel(fuelData.getDouble("fuel"));

                            fuelDataAl.add(fuelReportData);
                        }
                        // The graph is drawn before the summary; both use values parsed in this
                        // call.
                        setGraphData(fuelDataAl);

                        setFuelSummaryData();
                    } else {
                        Utility.showMessage(FuelReport.this, false, object.getString("message"));
                    }
                } else {
                    Utility.showMessage(FuelReport.this, false, getString(R.string.msg_please_try_again));
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum asyncTask) {
            // The failure message is the name of the task enum constant.
            Utility.showMessage(FuelReport.this, false, asyncTask.toString());
        }
    };


    /**
     * Sets the end date and time to now and the start date and time to six hours earlier.
     */
    private void setDateAndTime() {
        // Builds the default window: end is now and start is six hours earlier.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);

        edt_history_end_date.setText(Utility.parseDate(currentYear, currentMonth, currentDay));
        edt_history_end_date.clearFocus();
        edt_history_end_time.setText(Utility.parseTime(currentHour, currentMinute, currentSecond));
        edt_history_end_time.clearFocus();


            // Calendar.add carries the change across midnight, so a current time of 03:15:20 gives
            // a start of 21:15:20 on the previous day.
            calendar.add(Calendar.HOUR_OF_DAY, -6);
            currentYear = calendar.get(Calendar.YEAR);
            currentMonth = calendar.get(Calendar.MONTH);
            currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMinute = calendar.get(Calendar.MINUTE);
            currentSecond = calendar.get(Calendar.SECOND);



        edt_history_start_date.setText(Utility.parseDate(currentYear, currentMonth, currentDay));
        edt_history_start_date.clearFocus();
        edt_history_start_time.setText(Utility.parseTime(currentHour, currentMinute, currentSecond));
        edt_history_start_time.clearFocus();
    }


    /**
     * Validation of Fuel Report fields
     *
     * @return true if all fields are filled and a device is selected
     */
    private boolean isValid() {
        // Fields are checked in the order start date, end date, start time, end time, device; only
        // the first failing one is reported.
        if (edt_history_start_date.length() == 0) {
            Utility.showMessage(FuelReport.this, false, getString(R.string.msg_enter_start_date));
            return false;
        } else if (edt_history_end_date.length() == 0) {
            Utility.showMessage(FuelReport.this, false, getString(R.string.msg_enter_end_date));
            return false;
        } else if (edt_history_start_time.length() == 0) {
            Utility.showMessage(FuelReport.this, false, getString(R.string.msg_enter_start_time));
            return false;
        } else if (edt_history_end_time.length() == 0) {
            Utility.showMessage(FuelReport.this, false, getString(R.string.msg_enter_end_time));
            return false;
        } else if (selVehicle == null) {
            Utility.showMessage(FuelReport.this, false, getString(R.string.msg_select_device));
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the graph data points from the fuel report data and tracks the highest fuel level.
     *
     * @param fuelDataAl ArrayList to show data
     * @return DataPoint to show points
     */
    private DataPoint[] getFuelGraphSeries(ArrayList<FuelReportData> fuelDataAl) {
        // Builds one DataPoint per reading, in the order the server sent them.
        int totalCount = fuelDataAl.size();
        int labelCount = totalCount / 9;

        DataPoint[] datapoints = new DataPoint[totalCount];

        for (int i = 0; i < totalCount; i++) {

            // The x value is the parsed gps_time as a Date, which GraphView stores as
            // milliseconds; y is the fuel reading.
            datapoints[i] =
                    new DataPoint(Utility.parseStringToDate(fuelDataAl.get(i).getGpsTime(), "dd-MM-yyy HH:mm:ss"), fuelDataAl.get(i).getFuel());


            // Running maximum starting from the value set by the caller; readings 12.5, 40.2 and
            // 38 leave fuelMax at 40.2.
            if (fuelMax < fuelDataAl.get(i).getFuel()) {
                fuelMax = fuelDataAl.get(i).getFuel();
            }
        }

        return datapoints;
    }


    /**
     * To draw the fuel graph.
     *
     * @param fuelDataAl ArrayList of fuel report data
     */
    private void setGraphData(ArrayList<FuelReportData> fuelDataAl) {
        // Reset so the peak of an earlier report does not raise this report's Y range.
        fuelMax = 0.00;
        final float scale = getResources().getDisplayMetrics().density;
        int totalSize = 350;
        GraphView graphView = (GraphView) getLayoutInflater().inflate(R.layout.graph_view, null);
        // 350 dp converted to pixels with rounding; at density 2.0, 350 × 2 + 0.5 = 700.5 becomes
        // 700 px.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (totalSize * scale + 0.5f));
        // A 15 dp top margin is converted the same way.
        lParams.setMargins(0, (int) (15 * scale + 0.5f), 0, 0);
        graphView.setLayoutParams(lParams);

        // With no readings no graph is added, so linGraph stays empty.
        if (fuelDataAl.size() > 0) {
            LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(getFuelGraphSeries(fuelDataAl));
            graphView.addSeries(series);

            graphView.getGridLabelRenderer().setNumHorizontalLabels(11);
            graphView.getGridLabelRenderer().setNumVerticalLabels(6);
            // Scaling lets the user zoom the time axis.
            graphView.getViewport().setScalable(true);

            SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
            DateAsXAxisLabelFormatter xAxis = new DateAsXAxisLabelFormatter(this, sf);
            graphView.getGridLabelRenderer().setLabelFormatter(xAxis);

            // X bounds run from the first reading's time to the last, so readings are expected in
            // ascending time order.
            graphView.getViewport().setXAxisBoundsManual(true);

            graphView.getViewport().setMinX(Utility.parseStringToDate(fuelDataAl.get(0).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());

            // A single reading sets only the minimum, leaving the maximum to GraphView.
            if(fuelDataAl.size() > 1) {
                graphView.getViewport().setMaxX(Utility.parseStringToDate(fuelDataAl.get(fuelDataAl.size() - 1).getGpsTime(), "dd-MM-yyy HH:mm:ss").getTime());
            }

            graphView.getGridLabelRenderer().setHumanRounding(false);
            // Labels are drawn at an angle so the long date-time labels fit.
            graphView.getGridLabelRenderer().setHorizontalLabelsAngle(100);


            series.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue));
            series.setDrawBackground(true);

            series.setThickness(5);
            series.setDrawDataPoints(true);
            series.setDataPointsRadius(2);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(ContextCompat.getColor(this, R.color.light_blue_stroke));
            // Dashed stroke of 8 px drawn and 5 px gap, used to draw the series line.
            paint.setPathEffect(new DashPathEffect(new float[]{8, 5}, 0));

            series.setCustomPaint(paint);

            series.setTitle(getString(R.string.FuelLevel));
            series.setColor(ContextCompat.getColor(this, R.color.light_blue));
            graphView.getLegendRenderer().setVisible(true);
            graphView.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.BOTTOM);
            graphView.getLegendRenderer().setBackgroundColor(Color.TRANSPARENT);

            // The Y axis runs from 0 to fuelMax rounded up to the next multiple of 10: 40.2 gives
            // ceil(4.02) × 10 = 50, while exactly 40 stays 40.
            graphView.getViewport().setYAxisBoundsManual(true);
            graphView.getViewport().setMinY(0);
            graphView.getViewport().setMaxY(Math.ceil(fuelMax / 10) * 10);


            // The view is added once configured; the title is set afterwards.
            linGraph.addView(graphView);
            graphView.setTitle(getString(R.string.FuelGraph));


            // Tapping a point writes its fuel value and time into txtFuel.
            series.setOnDataPointTapListener(new OnDataPointTapListener() {
                @Override
                public void onTap(Series series, DataPointInterface dataPoint) {
                    // The value is shown to two decimals with "Ltr" (38.456 becomes "38.46Ltr"),
                    // and x is cast back to milliseconds for getDate.
                    String value = String.format("%.2f", dataPoint.getY()) + "Ltr"+getString(R.string.txt_at) + getDate((long) dataPoint.getX(), "dd-MM HH:mm");
                    ((TextView) findViewById(R.id.txtFuel)).setText(value);
                }
            });

        }
    }


    /**
     * To show the fuel report summary data on the top of the graph.
     */
    private void setFuelSummaryData() {
        // Summary is shown unless fuel_start is an empty string; a missing key still shows it
        // because the default is "0.0".
        reportFuelHeaderView.setVisibility(fuel_start.isEmpty()? View.GONE:View.VISIBLE);
        // Fuel values are shown as received with "Ltr" appended.
        txtFuelStartValue.setText(fuel_start+"Ltr");
        DecimalFormat df=new DecimalFormat("#0.00");
        // Distance is rounded to two decimals, so "12.3456" shows as "12.35Kms" and the "0.0"
        // default as "0.00Kms"; a non-numeric value throws to the listener's catch.
        String showKms=df.format(Double.parseDouble(distance));
        txtDistanceValue.setText(showKms+"Kms");
        txtFuelEndValue.setText(fuel_end + "Ltr");
        txtFuelAddedValue.setText(fule_added + "Ltr");
    }


    /**
     * To get the date
     * @param milliSeconds time in milliseconds
     * @param dateFormat pattern to format the date with
     * @return the formatted date
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Converts milliseconds to a Date, which the formatter renders in the default time zone
        // and locale.
        calendar.setTimeInMillis(milliSeconds);

        return formatter.format(calendar.getTime());
    }
}
