/*
 * Lets the user pick a vehicle, a date and time period and up to three email addresses, then sends
 * them to AddonTrackApi.getVehicleReport. onCreateView inflates the layout and wires the views
 * through initViews and bindSpinnerBusiness. The Go button checks the emails, the vehicle and the
 * period, then callGetTripReport joins the addresses and makes the request. The period comes from
 * a dialog whose read-only fields open date and time pickers on focus; the start pickers store
 * their choice in shared int fields, which the end pickers read to bound theirs. A successful
 * response replaces this fragment with a new instance, and the host activity must implement
 * FragmentToActivity.
 */
package com.selrivex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrivex.R;
import com.selrivex.adapter.TripReportAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.custom.BetterSpinner;
import com.selrivex.inteface.FragmentToActivity;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.TripReportModel;
import com.selrivex.model.TripReportResponse;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and focus listener; onClick and onFocusChange switch on view ids,
 * so a view given this listener with any other id is ignored.
 */
public class VehicleReportFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private RecyclerView rcvTripReport;
    private TripReportAdapter mTripReportAdapter;
    private Activity mActivity;
    private View itemView;
    /**
     * Stay empty until the period dialog is submitted; the Go button refuses to go on while either
     * is empty.
     */
    private String startDate = "", endDate = "";
    /**
     * Rebuilt from the three email fields on every callGetTripReport call.
     */
    private String email = "";
    private Fragment mFragment;
    private FragmentToActivity mCallback;
    private TripReportModel tripReportModel;
    private List<TripReportResponse> tripReportList;
    View reportHeaderView;
    FragmentManager fragmentManager;
    private Spinner spinnerSelectDevice;
    /**
     * selectDeviceId stays null until a vehicle other than the placeholder at index 0 is picked,
     * which the Go button checks first.
     */
    private String selectDeviceId, selectDeviceName;
    private Vehicle selVehicle;
    private ArrayList<Vehicle> allVehList;


    /**
     * Holds the most recently opened period dialog; each open creates a new one and replaces this
     * reference, so closeDialog dismisses only the latest.
     */
    private Dialog mDialog;

    private LinkedList<String> dateRange;
    private TextView txtTotalDistance;

    private AppCompatTextView txtEndTime, txtStarttime, txtEndDate, txtStartDate, txtResetDate;
    Button btnSelectPerioud;
    private EditText edthistorystartdate, edthistorystarttime, edthistoryenddate, edthistoryendtime;
    private Calendar now;
    /**
     * True only when both start date and start time were filled at the moment the end date field
     * changed focus.
     */
    private boolean dateTime;
    private Button btnGo,btnDateSubmit;
    /**
     * Null until the period dialog is submitted; each is appended to its date after a space when
     * the report is requested.
     */
    private String startTime, endTime;
    private ImageView imgDialogClose;

    // Email Views
    private RelativeLayout rlEmail1, rlEmail2, rlEmail3;
    private AppCompatEditText etEmail1, etEmail2, etEmail3;

    private ImageView imgAdd1, imgAdd2, imgAdd3;
    /**
     * Result of the email checks in the Go handler; as a field it keeps its value between taps and
     * starts false.
     */
    boolean emailTRue = false;
    private LinearLayout linerTempTab;
    private AppCompatButton btnSummary,btnTemperature;

    public VehicleReportFragment() {
    }

    /**
     * Throws a ClassCastException naming the context when the host does not implement
     * FragmentToActivity, so attaching to any other activity fails at once.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (FragmentToActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentToActivity");
        }
    }

    @Override
    public void onDetach() {
        mCallback = null; // => avoid leaking
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up on itemView later, so it must be assigned before initViews runs.
        itemView = inflater.inflate(R.layout.vehicle_report_fragment_layout, container, false);
        mActivity = getActivity();
        // Must be read before initViews, because initViews calls bindSpinnerBusiness, which goes
        // back when this list is null.
        allVehList = AppPref.getAllVehicleList();
        initViews();
        readBundelData();
        fragmentManager = getActivity().getSupportFragmentManager();
        // Checks run in order: each visible email row, then vehicle, start date and end date; the
        // request is sent only when all pass and emailTRue is true.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Check Email are valid or not
                if(rlEmail1.getVisibility() == View.VISIBLE){
                    if(TextUtils.isEmpty(etEmail1.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_email));
                        emailTRue= false;
                    }else if(!Utility.isEmail(etEmail1.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_valid_email_first));
                        emailTRue= false;
                    }else{
                        emailTRue= true;
                    }
                }

                if(rlEmail2.getVisibility() == View.VISIBLE){
                    if(TextUtils.isEmpty(etEmail2.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_email));
                        emailTRue = false;
                    }else if(!Utility.isEmail(etEmail2.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_valid_emai_second));
                        emailTRue= false;
                    }
                }

                if(rlEmail3.getVisibility() == View.VISIBLE){
                    if(TextUtils.isEmpty(etEmail3.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_email));
                        emailTRue= false;
                    }else if(!Utility.isEmail(etEmail3.getText().toString())){
                        Utility.showMessage(mActivity, false, getString(R.string.ms_enter_valid_email_third));
                        emailTRue= false;
                    }
                }

                // The empty checks see "" only before the first dialog submit; after that they see
                // whatever text the dialog fields held.
                if(selectDeviceId == null){
                    Utility.showMessage(mActivity, false, getString(R.string.please_select_vehicle));
                }else if (startDate.equalsIgnoreCase("")) {
                    Utility.showMessage(mActivity, false, getString(R.string.please_select_start_date));
                } else if (endDate.equalsIgnoreCase("")) {
                    Utility.showMessage(mActivity, false, getString(R.string.please_select_end_date));
                } else if (endDate.equalsIgnoreCase("")) {
                    Utility.showMessage(mActivity, false, getString(R.string.please_select_end_date));
                }else{

                    // Temperature vehicles send the minutes chosen in the interval spinner, 0 if
                    // none was chosen; other vehicles always send 0. The active tab plays no part
                    // in this choice.
                    if(isTemperature){
                        if(emailTRue){
                            callGetTripReport(timeIntervalValue);
                        }
                    }else {
                        if(emailTRue){
                            callGetTripReport(0);
                        }
                    }
                }
            }
        });
        return itemView;

    }


    /**
     * Only logs the period values; at creation the dates are empty and the times null, so those
     * are what get written.
     */
    private void readBundelData() {
        Log.e("Date Range", "startDate--" + startDate + " startTime--" + startTime);
        Log.e("Date Range", "endDate--" + endDate + " endTime--" + endTime);

    }

    /**
     * Binds every view, fills the first email row with the signed-in user's address from AppPref
     * and attaches listeners. The one-item adapter put on the device spinner here is replaced by
     * bindSpinnerBusiness right after, unless the vehicle list is null.
     */
    private void initViews() {
        rcvTripReport = itemView.findViewById(R.id.rcvAcReport);
        reportHeaderView = itemView.findViewById(R.id.reportHeaderView);
        txtEndTime = itemView.findViewById(R.id.txtEndTime);
        txtStarttime = itemView.findViewById(R.id.txtStarttime);
        txtEndDate = itemView.findViewById(R.id.txtEndDate);
        txtStartDate = itemView.findViewById(R.id.txtStartDate);
        txtResetDate = itemView.findViewById(R.id.txtResetdate);

        // Device filter and period
        btnGo = itemView.findViewById(R.id.btnGo);
        spinnerSelectDevice = itemView.findViewById(R.id.spinnerSelectDevice);
        btnSelectPerioud = itemView.findViewById(R.id.btnSelectPerioud);

        // Adds Email
        rlEmail1 = itemView.findViewById(R.id.rlEmail1);
        etEmail1 = itemView.findViewById(R.id.et_email1);
        imgAdd1 = itemView.findViewById(R.id.imgAdd1);
        // String.valueOf turns a null email into the text "null" instead of throwing.
        etEmail1.setText(String.valueOf(AppPref.getUser().getEmail()));

        rlEmail2 = itemView.findViewById(R.id.rlEmail2);
        etEmail2 = itemView.findViewById(R.id.et_email2);
        imgAdd2 = itemView.findViewById(R.id.imgAdd2);

        rlEmail3 = itemView.findViewById(R.id.rlEmail3);
        etEmail3 = itemView.findViewById(R.id.et_email3);
        imgAdd3 = itemView.findViewById(R.id.imgAdd3);


        //Schedule listener
        btnSelectPerioud.setOnClickListener(this);
        txtResetDate.setOnClickListener(this);

        //Add Email listener
        imgAdd1.setOnClickListener(this);
        imgAdd2.setOnClickListener(this);
        imgAdd3.setOnClickListener(this);
        String[] deviceNameString = {"Select Device"};
        spinnerSelectDevice.setAdapter(new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, deviceNameString));
        bindSpinnerBusiness();
        //Spinner Time Interval

        List<String> time_interval= new ArrayList<>();
        time_interval.add("10 "+ getString(R.string.Minute));
        time_interval.add("15 "+ getString(R.string.Minute));
        time_interval.add("20 "+ getString(R.string.Minute));
        time_interval.add("25 "+ getString(R.string.Minute));
        time_interval.add("30 "+ getString(R.string.Minute));
        time_interval.add("35 "+ getString(R.string.Minute));
        time_interval.add("40 "+ getString(R.string.Minute));
        time_interval.add("45 "+ getString(R.string.Minute));
        time_interval.add("50 "+ getString(R.string.Minute));
        time_interval.add("55 "+ getString(R.string.Minute));
        time_interval.add("60 "+ getString(R.string.Minute));
        linerTempTab= itemView.findViewById(R.id.linearTemperatureTab);
        btnSummary= itemView.findViewById(R.id.btnSummaryReportTab);
        // These tab buttons route through onClick, which switches on their ids.
        btnSummary.setOnClickListener(this::onClick);
        btnTemperature= itemView.findViewById(R.id.btnTemperatureReportTab);
        btnTemperature.setOnClickListener(this::onClick);
        betterSelectTimeInterval= itemView.findViewById(R.id.betterSelectTimeInterval);
        ArrayAdapter arrayAdapter= new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,time_interval);
        betterSelectTimeInterval.setAdapter(arrayAdapter);
        betterSelectTimeInterval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps position p to 10 + 5p minutes, e.g. position 4 gives 30 and position 10
                // gives 60. The positions exclude each other, so mixing else-if with plain if
                // gives the same result.
                if(position==0){
                    timeIntervalValue=10;
                }else if(position==1){
                    timeIntervalValue=15;
                }if(position==2){
                    timeIntervalValue=20;
                }
                if(position==3){
                    timeIntervalValue=25;
                }
                if(position==4){
                    timeIntervalValue=30;
                }
                if(position==5){
                    timeIntervalValue=35;
                }
                if(position==6){
                    timeIntervalValue=40;
                }
                if(position==7){
                    timeIntervalValue=45;
                }
                if(position==8){
                    timeIntervalValue=50;
                }
                if(position==9){
                    timeIntervalValue=55;
                }
                if(position==10){
                    timeIntervalValue=60;
                }
            }
        });

        // The recycler needs a layout manager before an adapter set by setListData can show any
        // rows.
        LinearLayoutManager LayourMnager = new LinearLayoutManager(mActivity);
        rcvTripReport.setLayoutManager(LayourMnager);
    }

    /**
     * Fills the device spinner with a placeholder vehicle at index 0 followed by the stored
     * vehicles. A null list makes the activity go back instead and leaves the earlier one-item
     * adapter in place.
     */
    private void bindSpinnerBusiness() {
        if (allVehList == null) {
            getActivity().onBackPressed();
            return;
        }

        ArrayAdapter<Vehicle> businessAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);

        // The placeholder takes index 0, so real vehicles start at index 1 and the listener
        // ignores index 0.
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.selectdevice));
        businessAdapter.add(vehicle);
        businessAdapter.addAll(allVehList);
        spinnerSelectDevice.setAdapter(businessAdapter);

        spinnerSelectDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder changes nothing, so an earlier choice of vehicle stays
                // in effect.
                if (i == 0) {

                } else {
                    selVehicle = (Vehicle) adapterView.getItemAtPosition(i);
                    selectDeviceId = selVehicle.getBusinessDeviceId();
                    // isTemperature follows each newly chosen vehicle, while the temperature tab
                    // row is only made visible here, never hidden, so once shown it stays shown
                    // for later choices.
                    isTemperature= selVehicle.isIs_temperature();

                    if(isTemperature){
                        linerTempTab.setVisibility(View.VISIBLE);
                    }
                    Log.e("selectDeviceId--->", selectDeviceId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Joins the three email fields with commas, strips leading, trailing and doubled commas, then
     * calls the API, or shows a message when nothing is left. With only the first field filled as
     * A, the join gives "A,,", which ends as "A"; three empty fields give ",,", which becomes ","
     * after the trailing strip and "" after the leading one, so the message shows.
     */
    private void callGetTripReport(int timeInteval) {
        // Join the entered emails with commas and strip stray separators
        email="";
        email = etEmail1.getText().toString() + ","+etEmail2.getText().toString() + ","+ etEmail3.getText().toString();
        // The joined string always holds the two separating commas, so it is never shorter than
        // two characters and charAt(0) and the last index stay in range. Both end characters are
        // read before either strip; a comma still left at the end is stripped below.
        char lastCharecterOfEmail = email.trim().charAt(email.length() - 1);
        char firstCharecterOfEmail = email.trim().charAt(0);
        if (lastCharecterOfEmail == ',') {
            email = email.substring(0, email.length() - 1);
        }
        if (firstCharecterOfEmail == ',') {
            email = email.substring(1);
        }

        // Case : Enter only one email but two comma append with this email like "name@mail.example,,"
        if (email.contains(",,")) {
            email = email.replace(",,", ",");
        }
        // Catches a comma left after the earlier strips, e.g. "A,," becomes "A," above and "A"
        // here.
        if (email.endsWith(",")) {
            email = email.substring(0, email.length() - 1);
        }

        Log.v("@@@Email", String.valueOf(email.trim()));
        if (email.equalsIgnoreCase("")) {
                Utility.showMessage(mActivity, false, getString(R.string.please_enter_email));

        } else {
            // Start and end go out as "date time" strings; the server's answer arrives in
            // mDataResponseListener.
            AddonTrackApi.getVehicleReport(mActivity, selectDeviceId, startDate + " " + startTime, endDate + " " + endTime, email.trim(),timeInteval, mDataResponseListener);
        }
    }

    /**
     * Wraps tripReportList in a new TripReportAdapter and puts it on the recycler, replacing any
     * earlier adapter.
     */
    private void setListData() {

        mTripReportAdapter = new TripReportAdapter(mActivity, tripReportList);
        rcvTripReport.setAdapter(mTripReportAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSelectPerioud:
                showCustomDateRangeDialog();
                break;


            // Copies the four dialog fields into the period fields without checking them, swaps
            // the period button for the header that shows them, and closes the dialog.
            case R.id.btnDateSubmit:{

                startDate = edthistorystartdate.getText().toString();
                startTime = edthistorystarttime.getText().toString();
                endDate = edthistoryenddate.getText().toString();
                endTime = edthistoryendtime.getText().toString();
                btnSelectPerioud.setVisibility(View.GONE);
                reportHeaderView.setVisibility(View.VISIBLE);
                txtStartDate.setText(String.valueOf(startDate));
                txtStarttime.setText(String.valueOf(startTime));
                txtEndDate.setText(String.valueOf(endDate));
                txtEndTime.setText(String.valueOf(endTime));
                closeDialog();
                break;
            }
            // The reset link opens a new period dialog, so a fresh period can be picked and
            // submitted over the old one.
            case R.id.txtResetdate:
                showCustomDateRangeDialog();
                break;

            // Only reveals the second row; this button has no remove state.
            case R.id.imgAdd1:{
                rlEmail2.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.imgAdd2:{

                // The icon's tag holds its state, "add" or "remove", and getTag().toString() needs
                // a tag already set before the first tap. In the remove state this hides and
                // clears the second row; in the add state it reveals the third row.
                if(imgAdd2.getTag().toString().equalsIgnoreCase("remove")){
                    rlEmail2.setVisibility(View.GONE);
                    etEmail2.setText("");
                    imgAdd2.setTag("add");
                    imgAdd2.setImageResource(R.drawable.add);
                }else {
                    imgAdd2.setImageResource(R.drawable.remove);
                    rlEmail3.setVisibility(View.VISIBLE);
                    imgAdd2.setTag("remove");
                }
                break;
            }

            // Toggles the third row on its tag the same way, showing it in the add state and
            // hiding and clearing it in the remove state.
            case R.id.imgAdd3:{
                if(imgAdd3.getTag().toString().equalsIgnoreCase("remove")){
                    rlEmail3.setVisibility(View.GONE);
                    etEmail3.setText("");
                    imgAdd3.setTag("add");
                    imgAdd3.setImageResource(R.drawable.add);
                }else {
                    imgAdd3.setImageResource(R.drawable.remove);
                    rlEmail3.setVisibility(View.VISIBLE);
                    imgAdd3.setTag("remove");
                }
                break;
            }
            case R.id.imgDialogClose:{
                closeDialog();
                break;
            }

            // The two tabs only swap the highlighted background and show or hide the interval
            // spinner.
            case R.id.btnSummaryReportTab:{
                btnTemperature.setBackgroundColor( getResources().getColor(R.color.color_transparent));
                btnSummary.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
                betterSelectTimeInterval.setVisibility(View.GONE);
                break;
            } case R.id.btnTemperatureReportTab:{
                btnSummary.setBackgroundColor( getResources().getColor(R.color.color_transparent));
                btnTemperature.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
                betterSelectTimeInterval.setVisibility(View.VISIBLE);
                break;
            }

        }

    }

    /**
     * Dismisses the latest dialog and does nothing before the first one is opened.
     */
    private void closeDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
    /**
     * Builds a new untitled, full-width dialog on each call and rebinds the four edit fields and
     * both buttons to it, so the handlers always read the newest dialog's fields.
     */
    private void showCustomDateRangeDialog() {
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_date_range_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        edthistorystarttime =  mDialog.findViewById(R.id.edt_history_start_time);
        edthistorystartdate =  mDialog.findViewById(R.id.edt_history_start_date);
        edthistoryendtime = mDialog.findViewById(R.id.edt_history_end_time);
        edthistoryenddate = mDialog.findViewById(R.id.edt_history_end_date);
        btnDateSubmit = mDialog.findViewById(R.id.btnDateSubmit);
        imgDialogClose= mDialog.findViewById(R.id.imgDialogClose);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss");
        final Date currentdate = new Date();

        // Input type 0 keeps the soft keyboard from editing the text; the fields are filled only
        // by the pickers opened from onFocusChange.
        edthistorystartdate.setInputType(0);
        edthistorystartdate.setOnFocusChangeListener(this);
        edthistorystarttime.setInputType(0);
        edthistorystarttime.setOnFocusChangeListener(this);
        edthistoryenddate.setInputType(0);
        edthistoryenddate.setOnFocusChangeListener(this);
        edthistoryendtime.setInputType(0);
        edthistoryendtime.setOnFocusChangeListener(this);

        btnDateSubmit.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);


        mDialog.show();


    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            // Start fields open their pickers only on gaining focus; the pickers clear focus after
            // a choice, so focusing the field again reopens them.
            case R.id.edt_history_start_date:
                if (hasFocus) {
                    showDatePickerDialog(edthistorystartdate);
                }
                break;
            case R.id.edt_history_start_time:
                if (hasFocus) {
                    showTimePickerDialog(edthistorystarttime);
                }
                break;

            // The end date needs both start date and start time, and both missing cases show the
            // same start-date message. These checks also run when focus is lost, so the toast can
            // appear then, though the picker opens only on gain.
            case R.id.edt_history_end_date:
                if (TextUtils.isEmpty(edthistorystartdate.getText().toString())) {
                    dateTime = false;
                    Toast.makeText(mActivity, getString(R.string.pleaseselctstartdate), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edthistorystarttime.getText().toString())) {
                    dateTime = false;
                    Toast.makeText(mActivity, getString(R.string.pleaseselctstartdate), Toast.LENGTH_SHORT).show();
                } else {
                    dateTime = true;
                }

                if (dateTime) {
                    if (hasFocus) {
                        showDatePickerDialog1(edthistoryenddate);
                    }
                }
                break;

            // End time needs an end date first; otherwise a toast shows, on focus gain or loss
            // alike.
            case R.id.edt_history_end_time:

                if (!TextUtils.isEmpty(edthistoryenddate.getText().toString())) {
                    if (hasFocus) {
                        showTimePickerDialog1(edthistoryendtime);
                    }
                } else {
                    Toast.makeText(mActivity, getString(R.string.please_select_end_date), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Last picked start date and time: day, zero-based month as the picker gives it, year, hour 0
     * to 23, minute, second, and CAmPm, which is 1 when the hour is 12 or more. The end pickers
     * read them for their bounds, and they stay 0 until a start value is picked.
     */
    int Cdate, Cmonth, Cyear, Chour, CMin, Csec, CAmPm;
    /**
     * Set from the selected vehicle; decides whether the Go button sends timeIntervalValue or 0.
     */
    boolean isTemperature;
    BetterSpinner betterSelectTimeInterval;
    /**
     * Minutes chosen in the interval spinner; stays 0 until a choice is made.
     */
    int timeIntervalValue = 0;

    /**
     * Start-date picker: opens on today, cannot go past today, and on a choice writes the
     * formatted date, records its parts and clears the end date, so the end is picked again
     * against the new start.
     */
    private void showDatePickerDialog(final EditText edtDate) {

        now = Calendar.getInstance();


        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        edtDate.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                        Cdate = 0;
                        Cmonth = 0;
                        Cyear = 0;
                        Cdate = dayOfMonth;
                        Cmonth = monthOfYear;
                        Cyear = year;
                        edtDate.clearFocus();
                        edthistoryenddate.setText("");
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setMaxDate(Calendar.getInstance());
        dpd.show(getActivity().getFragmentManager(), getString(R.string.please_select_end_date));
    }


    /**
     * End-date picker bounded below by the start date, parsed from the start field with the
     * "yyyy-MM-dd" pattern, and above by one month after the start, capped at today.
     */
    private void showDatePickerDialog1(final EditText edtDate) {

        final Calendar calendar = Calendar.getInstance();


        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        edtDate.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                        edtDate.clearFocus();
                    }
                },
                Cyear,
                Cmonth + 1,
                Cdate
        );

        calendar.set(Cyear, Cmonth, Cdate);
        Calendar now = Calendar.getInstance();
        now.setTime(Utility.parseStringToDate(edthistorystartdate.getText().toString(), "yyyy-MM-dd"));
        datePickerDialog.setMinDate(now);
        // Calendar months are zero-based like Cmonth, so Cmonth + 1 is one month later, e.g.
        // Cmonth 2 and Cdate 10 give month 3, day 10. Calendar is lenient, so Cmonth 11 rolls into
        // month 0 of the next year.
        calendar.set(Cyear, Cmonth + 1, Cdate);
        // When that day one month on lies in the future, today becomes the maximum instead.
        if (calendar.getTime().after(Calendar.getInstance().getTime())) {
            datePickerDialog.setMaxDate(Calendar.getInstance());
        } else {
            datePickerDialog.setMaxDate(calendar);
        }
        datePickerDialog.show(getActivity().getFragmentManager(), getString(R.string.please_select_end_date));
    }

    /**
     * Start-time picker in 12-hour display, opening on the current time. On a choice it writes the
     * formatted time, records hour, minute, second and the AM/PM flag, and clears the end time so
     * it is picked again.
     */
    private void showTimePickerDialog(final EditText edtTime) {
        boolean is24h = false;
        final Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        int AmPm = 0;
                        // hourOfDay runs 0 to 23, so 12 or more counts as PM, e.g. 14 gives AmPm
                        // 1.
                        if (hourOfDay >= 12) {
                            AmPm = 1;
                        } else {
                            AmPm = 0;
                        }
                        edtTime.clearFocus();
                        edtTime.setText(Utility.parseTime(hourOfDay, minute, second));
                        Chour = 0;
                        CMin = 0;
                        Csec = 0;
                        Chour = hourOfDay;
                        CMin = minute;
                        Csec = second;
                        if (AmPm != 0) {
                            CAmPm = 1;
                        } else {
                            CAmPm = 0;
                        }
                        edthistoryendtime.setText("");
                    }


                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                is24h
        );
        tpd.show(getActivity().getFragmentManager(), getString(R.string.SelectEndTime));
    }

    /**
     * End-time picker opening on the current time; when start and end fall on the same date it
     * cannot go earlier than one minute after the start time.
     */
    private void showTimePickerDialog1(final EditText edtTime) {
        boolean is24h = false;
        final Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
                        edtTime.clearFocus();
                        edtTime.setText(Utility.parseTime(hourOfDay, minute, second));
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                is24h
        );

        // Compare start and end dates
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null, endDate = null;

        // A parse failure leaves that date null, which skips the minimum below.
        try {
            startDate = simpleDateFormat.parse(edthistorystartdate.getText().toString());
            endDate = simpleDateFormat.parse(edthistoryenddate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Set Minimum End Time
        if (startDate != null && endDate != null && startDate.equals(endDate)) {
            Calendar now = Calendar.getInstance();
            // HOUR_OF_DAY is set after AM_PM, so Calendar takes the hour from Chour and the AM_PM
            // value has no further effect. Minute overflow carries over: Chour 14 with CMin 59
            // gives 15:00, and Chour 23 with CMin 59 rolls to the next day, so the minimum reads
            // 0:00 plus Csec seconds.
            now.set(Calendar.AM_PM, CAmPm);
            now.set(Calendar.HOUR_OF_DAY, Chour);
            now.set(Calendar.MINUTE, CMin + 1);
            now.set(Calendar.SECOND, Csec);
            tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
        }

        tpd.show(getActivity().getFragmentManager(), getString(R.string.SelectEndTime));
    }


    /**
     * A "success" status in any letter case shows the server message, or an empty one when there
     * is none, and replaces the frameContainer content with a new VehicleReportFragment, dropping
     * every value entered. Any other status shows the message and keeps the form. A body that is
     * not JSON or has no "status" key raises JSONException, which is only printed.
     */
    private DataResponseListener mDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum AsyncEnum, String response) {
            Log.e("TripReport--->", response);
            Gson gson = new Gson();
            try {
                JSONObject mainObj = new JSONObject(response);
                if (mainObj.getString("status").equalsIgnoreCase("success")) {
                    Utility.showMessage(mActivity, false, mainObj.has("message")?mainObj.getString("message"):"");
                    mFragment= new VehicleReportFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.frameContainer, mFragment,
                                    "fragment")
                            .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .commit();


                }else {
                    Utility.showMessage(mActivity, false, mainObj.has("message")?mainObj.getString("message"):"");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Failure responses cause no message or state change here.
        @Override
        public void onData_FailureResponse(AsynctasksEnum AsyncEnum) {

        }
    };
}
