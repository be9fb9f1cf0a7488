/*
 * Shows a tabbed report screen in which each tab name comes from a string array and picks a report
 * fragment. Each fragment gets a bundle holding a two-entry date range (end first, start second),
 * the chosen spinner item and a device id. The range comes from last-N-hours radio buttons or a
 * custom date/time dialog. The daily tab instead uses a day picked on the Ranger strip. Shared
 * fields tie this together: selectTabName routes every refresh, dateRange and selectDeviceId feed
 * each bundle, and isExpand and submitCall track whether the selector panel is open and whether
 * submit is still offered. Tab selection, submit clicks, day picks and fragment callbacks all end
 * in whichFragmentCall, which validates and then swaps fragments.
 */
package com.selrivex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.selrivex.fragment.AcReportFragment;
import com.selrivex.fragment.AlertReportFragment;
import com.selrivex.fragment.DailyReportFragment;
import com.selrivex.fragment.GeofenceVisitReportFragment;
import com.selrivex.fragment.HistoryReportFragment;
import com.selrivex.fragment.IdleReportFragment;
import com.selrivex.fragment.LocationReportFragment;
import com.selrivex.fragment.MileageReportFragment;
import com.selrivex.fragment.SpeedReportFragment;
import com.selrivex.fragment.TemperatureReportFragment;
import com.selrivex.fragment.TripReportFragment;
import com.selrivex.fragment.VehicleReportFragment;
import com.selrivex.inteface.FragmentToActivity;
import com.selrivex.model.Vehicle;
import com.selrivex.utils.AppPref;
import com.selrivex.utils.Utility;
import com.selrivex.widget.Ranger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class ReportTabActivity extends Header implements View.OnClickListener, TabLayout.OnTabSelectedListener, Ranger.DayViewOnClickListener, View.OnFocusChangeListener, FragmentToActivity {

    private Activity mActivity;
    private Intent mIntent;
    private TabLayout tabsvehicletype;
    private RelativeLayout relativeSelectDevice, relativeOneDayDate;
    private Button btnSubmit;
    private AppCompatTextView txtSelectDateRange;
    private Spinner spinnerSelectDevice;
    private ArrayList<Vehicle> allVehList;
    private RadioGroup rdbGroupLast6To24Hour, rdbGroupLast48ToCustomRange;
    /**
     * Index 0 holds the end time and index 1 the start time, each formatted as "yyyy-MM-dd
     * HH:mm:ss". The radio buttons replace this field with a new list, while the custom dialog
     * clears and refills the current list object.
     */
    private LinkedList<String> dateRange = new LinkedList<>();
    private RadioButton rdbLast48Hour, rdbLast24Hour, rdbLast12Hour, rdbLast6Hour, rdbLastCustomRange;
    /**
     * Text of the selected tab. It stays null until the first selection and is matched against
     * reportName entries to choose layouts and fragments.
     */
    private String selectTabName;
    /**
     * True while the selector panel is shown; setUpDownArrow flips it and the collapse helper
     * always resets it to false.
     */
    private boolean isExpand;
    private ImageView imgDownArrow;
    private Dialog mDialog;
    private EditText edthistorystarttime, edthistorystartdate, edthistoryendtime, edthistoryenddate;
    private Button btnDateSubmit;
    private ImageView imgDialogClose;
    private Vehicle selVehicle;
    private FragmentManager mFragmentManager;
    private Fragment mFragment;
    private Bundle mBundle;
    private String[] reportName;
    private Ranger rangerDate;
    /**
     * Tab index read from the "position" extra, 0 when absent.
     */
    private int selectedReportTabPosition;
    private LinearLayout relativeMainLayoutForDateTime;
    /**
     * Kept so a later submit on the geofence tab can tell whether the fragment on screen is this
     * one and reuse it.
     */
    private GeofenceVisitReportFragment mGeofenceVisitReportFragment;
    /**
     * selectedDate is built as year-month-day without zero padding and is only used by the daily
     * tab.
     */
    private String selectedDate, selectDeviceId;
    private AppCompatEditText etEmail;
    /**
     * Starts true. It turns false after the first successful custom-range submit or when a
     * fragment calls hideSubmit, and on the vehicle tab it decides whether the submit button is
     * shown.
     */
    private boolean submitCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The vehicle list is loaded before initView because bindSpinnerBusiness reads it.
        // readIntent runs before setUiData because the tabs are built from reportName.
        // mFragmentManager is assigned last, but no fragment is swapped before then, since the
        // first tab selection is posted to run after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        mActivity = this;
        mIntent = getIntent();
        allVehList = AppPref.getAllVehicleList();
        setHeader(R.layout.activity_report_tab, getString(R.string.menu_report), true);
        initView();
        readIntent();
        setUiData();
        defaultSetCheck6Hour();
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        tabsvehicletype = findViewById(R.id.tabs_vehicle_type);
        relativeSelectDevice = findViewById(R.id.relativeSelectDevice);
        relativeOneDayDate = findViewById(R.id.relativeOneDayDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        rdbLastCustomRange = findViewById(R.id.rdbLastCustomRange);
        rdbLast48Hour = findViewById(R.id.rdbLast48Hour);
        rdbLast24Hour = findViewById(R.id.rdbLast24Hour);
        rdbLast12Hour = findViewById(R.id.rdbLast12Hour);
        rdbLast6Hour = findViewById(R.id.rdbLast6Hour);
        txtSelectDateRange = findViewById(R.id.txtSelectDateRange);
        spinnerSelectDevice = findViewById(R.id.spinnerSelectDevice);
        imgDownArrow = findViewById(R.id.imgDownArrow);
        rdbGroupLast6To24Hour = findViewById(R.id.rdbGroupLast6To24Hour);
        rdbGroupLast48ToCustomRange = findViewById(R.id.rdbGroupLast48ToCustomRange);
        rangerDate = findViewById(R.id.rangerDate);
        relativeMainLayoutForDateTime = findViewById(R.id.relativeMainLayoutForDateTime);

        // Placeholder adapter. bindSpinnerBusiness replaces it unless the vehicle list is null.
        spinnerSelectDevice.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select Device"}));

        // With a null vehicle list this starts leaving the screen, yet the listeners below are
        // still attached.
        bindSpinnerBusiness();

        //Applying listener
        rdbLast48Hour.setOnClickListener(this);
        rdbLast24Hour.setOnClickListener(this);
        rdbLast12Hour.setOnClickListener(this);
        rdbLast6Hour.setOnClickListener(this);
        rdbLastCustomRange.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgDownArrow.setOnClickListener(this);
        // The radio buttons use plain click listeners rather than group listeners because their
        // choices sit in two separate RadioGroups; each click clears the other group by hand.
        tabsvehicletype.setOnTabSelectedListener(this);
        rangerDate.setDayViewOnClickListener(this);
    }

    /**
     * Read Tab selection from intent
     */
    private void readIntent() {
        reportName = getResources().getStringArray(R.array.all_report_name_tab);
        // An out-of-range position makes setUiData select no tab, so no fragment loads until the
        // user taps one.
        selectedReportTabPosition = mIntent.getIntExtra("position", 0);
        Log.e("selectedReport", "" + selectedReportTabPosition);
    }

    private void setUiData() {
        int i = 0;
        for (String currentPart : reportName) {
            Log.e("Final I=", "" + currentPart);
            // Tabs are added unselected, so no selection callback fires while they are built.
            setUpTab(currentPart);
        }
        for (i = 0; i < tabsvehicletype.getTabCount(); i++) {
            if (i == selectedReportTabPosition) {
                int finalI = i;
                // Selection is posted for 100 ms later, on the main thread after onCreate
                // finishes, so the tab views exist and mFragmentManager is set when onTabSelected
                // swaps the fragment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabsvehicletype.getTabAt(finalI).select();
                    }
                }, 100);
                break;
            }
        }
    }

    /**
     * The tab's visible text is its report name; onTabSelected reads that text back to route the
     * tab, so it must match reportName exactly.
     */
    private void setUpTab(String tabName) {
        View customView = getLayoutInflater().inflate(R.layout.dashboard_tab, null);
        TextView vgetDeviceInfo = customView.findViewById(R.id.txt_vehicle_count);
        vgetDeviceInfo.setTextSize(15);
        vgetDeviceInfo.setText(tabName);
        tabsvehicletype.addTab(tabsvehicletype.newTab().setCustomView(customView).setTag(tabName), false);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // TabLayout reports the old tab as unselected before it reports the new one as selected,
        // so selectTabName still names the old tab here.
        View tabView = tab.getCustomView();
        TextView vgetDeviceInfo = tabView.findViewById(R.id.txt_vehicle_count);
        vgetDeviceInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.White));
        // Forcing isExpand true makes setUpDownArrow take its collapse branch, which hides the old
        // tab's selector panel. On the first selection selectTabName is null and this step is
        // skipped.
        isExpand = true;
        if (selectTabName != null)
            setUpDownArrow();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView vgetDeviceInfo = tabView.findViewById(R.id.txt_vehicle_count);
        selectTabName = vgetDeviceInfo.getText().toString();
        vgetDeviceInfo.setBackground(ContextCompat.getDrawable(context, R.drawable.custom_report_tab_txt_border_shape));
        // The arrow stays hidden unless changeFragment runs the collapse helper, which shows it
        // again. If validation fails, no arrow appears.
        imgDownArrow.setVisibility(View.GONE);

        Log.e("Final I=", "" + selectTabName);
        // Layout visibility is set before the fragment call, because whichFragmentCall may
        // collapse or expand the same views again.
        whichTabIsSelected(selectTabName);
        whichFragmentCall(selectTabName);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * method for onclick Listener on View
     *
     * @param v get view id or some give data for view
     */
    @Override
    public void onClick(View v) {
        // Every button and radio button in the activity and in the custom dialog routes through
        // this switch by view id.
        switch (v.getId()) {
            case R.id.btnSubmit:
                Utility.hideKeyboard(mActivity);
                // Reloads the current tab's report with the range and device as they stand now.
                whichFragmentCall(selectTabName);
                break;
            case R.id.btnDateSubmit:
                if (isCustomDateRangeValid()) {
                    // Fields are copied into dateRange before the 48-hour check, so the check sees
                    // the dialog's end and start strings.
                    setCustomDateTimeValue();
                    if (Utility.isDiffGreatThan48Hours(dateRange.get(0), dateRange.get(1))) {
                        // The first accepted custom range also closes the selector panel and turns
                        // submitCall off. Later submits only reload and close the dialog.
                        if (submitCall) {
                            closeDialog();
                            imgDownArrow.setImageResource(R.drawable.arrow);
                            whichDateSelectLayoutCollapse(selectTabName);
                            isExpand = false;
                            whichFragmentCall(selectTabName);
                            submitCall = false;
                        } else {
                            whichFragmentCall(selectTabName);
                            closeDialog();
                        }
                    } else {
                        Utility.showMessage(mActivity, false, getString(R.string.PleaseSelectLessThen48Hours));
                        // A rejected range falls back to the last six hours and re-checks that
                        // button, while the dialog stays open.
                        defaultSetCheck6Hour();
                    }


                }
                break;
            case R.id.imgDialogClose:
                closeDialog();
                // Closing the dialog without submitting drops the custom choice and restores the
                // six-hour default.
                defaultSetCheck6Hour();
                break;
            case R.id.imgDownArrow:
                setUpDownArrow();
                break;
            case R.id.rdbLast48Hour:
                // The 48-hour and custom buttons sit in one group and the 6–24 hour buttons in the
                // other. Clearing the opposite group keeps a single visible choice.
                rdbGroupLast6To24Hour.clearCheck();
                // Only the range changes here; no report reloads until submit is pressed.
                dateRange = calcDateTimeRange(48);
                break;
            case R.id.rdbLast24Hour:
                rdbGroupLast48ToCustomRange.clearCheck();
                dateRange = calcDateTimeRange(24);
                break;
            case R.id.rdbLast12Hour:
                rdbGroupLast48ToCustomRange.clearCheck();
                dateRange = calcDateTimeRange(12);
                break;
            case R.id.rdbLast6Hour:
                rdbGroupLast48ToCustomRange.clearCheck();
                dateRange = calcDateTimeRange(6);
                break;
            case R.id.rdbLastCustomRange:
                rdbGroupLast6To24Hour.clearCheck();
                showCustomDateRangeDialog();
                break;
        }
    }

    @Override
    public void onDaySelected(int day) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        String selMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
        int month = Integer.parseInt(selMonth);
        selectedDate = year + "-" + month + "-" + day;
        Log.e("selectedDate-->", selectedDate);
        whichFragmentCall(selectTabName);
    }

    /**
     * When Custom range radio button click then show the date time picker dialog
     */
    private void showCustomDateRangeDialog() {
        // A fresh dialog and fresh field references are built on every open, so values typed in a
        // previous dialog are not kept.
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_date_range_dialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edthistorystarttime = mDialog.findViewById(R.id.edt_history_start_time);
        edthistorystartdate = mDialog.findViewById(R.id.edt_history_start_date);
        edthistoryendtime = mDialog.findViewById(R.id.edt_history_end_time);
        edthistoryenddate = mDialog.findViewById(R.id.edt_history_end_date);
        btnDateSubmit = mDialog.findViewById(R.id.btnDateSubmit);
        imgDialogClose = mDialog.findViewById(R.id.imgDialogClose);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // TYPE_NULL keeps the soft keyboard away. Values are entered only through the pickers,
        // which open when a field gains focus.
        edthistorystartdate.setInputType(InputType.TYPE_NULL);
        edthistorystartdate.setOnFocusChangeListener(this);
        edthistorystarttime.setInputType(InputType.TYPE_NULL);
        edthistorystarttime.setOnFocusChangeListener(this);

        edthistoryenddate.setInputType(InputType.TYPE_NULL);
        edthistoryenddate.setOnFocusChangeListener(this);
        edthistoryendtime.setInputType(InputType.TYPE_NULL);
        edthistoryendtime.setOnFocusChangeListener(this);

        btnDateSubmit.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);
        mDialog.show();
    }

    private void closeDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    private void defaultSetCheck6Hour() {
        dateRange = calcDateTimeRange(6);
        rdbLast6Hour.setChecked(true);
        rdbGroupLast48ToCustomRange.clearCheck();
    }

    /**
     * Custom date time validation
     */
    private boolean isCustomDateRangeValid() {
        // Fields are checked in the order start date, end date, start time, end time, and only the
        // first empty one is reported. The dates are not compared with each other here.
        boolean flag = false;
        if (edthistorystartdate.length() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_start_date));
        } else if (edthistoryenddate.length() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_end_date));
        } else if (edthistorystarttime.length() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_start_time));
        } else if (edthistoryendtime.length() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.msg_enter_end_time));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Custom date range data set in array
     */
    private void setCustomDateTimeValue() {
        // Index 0 gets the end and index 1 the start, the same order calcDateTimeRange uses, so
        // fragments read both kinds of range alike.
        dateRange.clear();
        dateRange.add(0, edthistoryenddate.getText().toString() + " " + edthistoryendtime.getText().toString());
        dateRange.add(1, edthistorystartdate.getText().toString() + " " + edthistorystarttime.getText().toString());
    }

    /**
     * Method for Focus Listener on views
     */
    @Override
    public void onFocusChange(View v, boolean hasFocusChange) {
        switch (v.getId()) {
            case R.id.edt_history_start_date:
                // The picker opens only when focus arrives. The picker callbacks clear focus
                // afterwards, so tapping the same field again reopens it.
                if (hasFocusChange) {
                    showDatePickerDialog(edthistorystartdate);
                }
                break;
            case R.id.edt_history_start_time:
                if (hasFocusChange) {
                    showTimePickerDialog(edthistorystarttime);
                }
                break;
            case R.id.edt_history_end_date:
                if (hasFocusChange) {
                    showDatePickerDialog(edthistoryenddate);
                }
                break;
            case R.id.edt_history_end_time:
                if (hasFocusChange) {
                    showTimePickerDialog(edthistoryendtime);
                }
                break;
        }
    }

    /**
     * Method for show DatePicker Dialog
     */
    private void showDatePickerDialog(final EditText edtDate) {
        Calendar cal = Calendar.getInstance();
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                edtDate.setText(Utility.parseDate(year, monthOfYear, dayOfMonth));
                edtDate.clearFocus();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        );
        // Dates after today cannot be picked.
        datePicker.setMaxDate(Calendar.getInstance());
        datePicker.show(getFragmentManager(), getString(R.string.selectenddate));
    }

    /**
     * Method for Sohw time picker Dialog
     */
    private void showTimePickerDialog(final EditText edtTime) {
        Calendar cal = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
                        edtTime.clearFocus();
                        edtTime.setText(Utility.parseTime(hourOfDay, minute, second));
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), true
        );
        tpd.show(getFragmentManager(), getString(R.string.selectendtime));
    }


    /**
     * This Method is responsible for chnage fragment
     */
    private void changeFragment(Fragment mNextFragment) {
        // Collapsing first hides the selector panel and shows the down arrow for the tab being
        // loaded. The tag "fragment" is reused, and each replace discards the previous report.
        whichDateSelectLayoutCollapse(selectTabName);
        mFragmentManager.beginTransaction().replace(R.id.frameContainer, mNextFragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    /**
     * Calculate date time range ending now
     *
     * @param time get time in hour
     * @return formatted end (now) and start date times
     */
    private LinkedList<String> calcDateTimeRange(int time) {
        LinkedList<String> dateRange = new LinkedList<>();
        // Hours are converted to milliseconds; 6 gives 6 × 3,600,000 = 21,600,000 and 48 gives
        // 172,800,000.
        int timeHr = time * 60 * 60 * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        // Index 0 is the current time, which is the end of the range.
        dateRange.add(0, format.format(cal.getTime()));

        long ts = System.currentTimeMillis() - timeHr;
        Date toDate = new Date(ts);
        Calendar calFrom = Calendar.getInstance();
        calFrom.setTime(toDate);
        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        // Index 1 is the current time minus the span, which is the start. For 6 hours, 14:30:00
        // now yields a start of 08:30:00 on the same day.
        dateRange.add(1, formatFrom.format(calFrom.getTime()));

        Log.e("DateRange", "" + dateRange);
        return dateRange;
    }

    private void bindSpinnerBusiness() {
        if (allVehList == null) {
            onBackPressed();
            return;
        }
        // Position 0 is a placeholder vehicle carrying only an alias, and real vehicles start at
        // position 1.
        ArrayAdapter<Vehicle> vAdap = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_dropdown_item);
        Vehicle vehicle = new Vehicle();
        vehicle.setDeviceAlias(getString(R.string.selectdevice));

        vAdap.add(vehicle);
        vAdap.addAll(allVehList);
        // Starts at 1 to skip the placeholder. Each non-matching vehicle adds one, so a match on
        // the third vehicle ends at position 3.
        int selDevicePOs = 1;
        spinnerSelectDevice.setAdapter(vAdap);

        if (getIntent().hasExtra("business_device_id")) {
            String businessID = getIntent().getStringExtra("business_device_id");
            for (Vehicle veh : allVehList) {
                // Ids are compared ignoring case.
                if (veh.getBusinessDeviceId().equalsIgnoreCase(businessID)) {
                    selVehicle = veh;
                    selectDeviceId = selVehicle.getBusinessDeviceId();
                    break;
                }
                selDevicePOs++;
            }
            // When no vehicle matches the extra, the spinner shows the placeholder and validation
            // will ask for a device.
            if (selVehicle == null)
                selDevicePOs = 0;
        } else {
            // Without the extra, the first real vehicle is preselected, which agrees with the
            // initial position 1.
            selVehicle = allVehList.get(0);
            selectDeviceId = selVehicle.getBusinessDeviceId();
        }

        if (spinnerSelectDevice.getAdapter().getCount() > 0) {
            spinnerSelectDevice.setSelection(selDevicePOs);
        }

        spinnerSelectDevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking the placeholder keeps the previous vehicle and id. Validation checks the
                // spinner position instead.
                if (position != 0) {
                    selVehicle = (Vehicle) parent.getItemAtPosition(position);
                    selectDeviceId = selVehicle.getBusinessDeviceId();
                    Log.e("selectDeviceId--->", selectDeviceId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do Nothing
            }
        });
    }

    private boolean isValideDateTimeAndSelectDevice() {
        // Fails when no range is set or the spinner shows the placeholder; each case shows its own
        // message.
        if (dateRange.isEmpty()) {
            Utility.showMessage(mActivity, false, getString(R.string.PleaseSelectDateAndTimeRange));
        } else if (spinnerSelectDevice.getSelectedItemPosition() == 0) {
            Utility.showMessage(mActivity, false, getString(R.string.PleaseSelectDevice));
        } else {
            return true;
        }
        return false;
    }

    private void whichDateSelectLayoutShow(boolean showDeviceSelect, boolean showDate) {
        relativeSelectDevice.setVisibility(showDeviceSelect ? View.VISIBLE : View.GONE);
        relativeOneDayDate.setVisibility(showDate ? View.VISIBLE : View.GONE);
    }

    private void setUpDownArrow() {
        // Toggles the selector panel and sets the arrow image to match the new state.
        if (isExpand) {
            imgDownArrow.setImageResource(R.drawable.arrow);
            whichDateSelectLayoutCollapse(selectTabName);
            isExpand = false;
        } else {
            imgDownArrow.setImageResource(R.drawable.arrow_up);
            whichDateSelectLayoutExpand(selectTabName);
            isExpand = true;
        }
    }

    private void whichTabIsSelected(String selectName) {
        // Indices 0–5, 7 and 8 use the device selector and index 6 uses the day strip. Any other
        // tab leaves both panels as they were.
        if (selectName.equals(reportName[0]) || selectName.equals(reportName[1]) || selectName.equals(reportName[2]) ||
                selectName.equals(reportName[3]) || selectName.equals(reportName[4]) || selectName.equals(reportName[7]) ||
                selectName.equals(reportName[8]) || selectName.equals(reportName[5])) {
            whichDateSelectLayoutShow(true, false);
        } else if (selectName.equals(reportName[6])) {
            whichDateSelectLayoutShow(false, true);
        }
    }

    private void whichFragmentCall(String selectName) {
        // Each branch builds a fresh fragment from the current shared state. Most branches need a
        // valid range and device first.
        if (selectName.equals(reportName[0])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new AlertReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }

        } else if (selectName.equals(reportName[1])) {
            // This tab skips validation, so it can load with the placeholder device still
            // selected.
            mFragment = new MileageReportFragment();
            mBundle = setParamInBundle();
            mFragment.setArguments(mBundle);
            changeFragment(mFragment);
        } else if (selectName.equals(reportName[2])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new IdleReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[3])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new SpeedReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[4])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new HistoryReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[5])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new TripReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[6])) {
            mFragment = new DailyReportFragment();
            Bundle bundle = new Bundle();
            // With no day picked yet, today's date is used, in the same unpadded form as
            // onDaySelected.
            if (selectedDate == null || selectedDate.equalsIgnoreCase("")) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                String selMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);
                int month = Integer.parseInt(selMonth);
                selectedDate = year + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH);
            }
            bundle.putSerializable("selectedDate", selectedDate);
            mFragment.setArguments(bundle);
            changeFragment(mFragment);
        } else if (selectName.equals(reportName[7])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new LocationReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[8])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new VehicleReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
                // After loading, this tab keeps the panel open with the device and range groups
                // hidden. Only the select-date button stays, and submitCall decides whether it
                // shows.
                imgDownArrow.setVisibility(View.GONE);
                whichDateSelectLayoutExpand(selectName);
                isExpand = true;
                rdbGroupLast6To24Hour.clearCheck();
                if (submitCall)
                    btnSubmit.setVisibility(View.VISIBLE);
                else
                    btnSubmit.setVisibility(View.GONE);
            }
        } else if (selectName.equals(reportName[9])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new AcReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[10])) {
            if (isValideDateTimeAndSelectDevice()) {
                mFragment = new TemperatureReportFragment();
                mBundle = setParamInBundle();
                mFragment.setArguments(mBundle);
                changeFragment(mFragment);
            }
        } else if (selectName.equals(reportName[11])) {
            // The geofence tab keeps its map and circle: once shown, a submit asks for the visits
            // with the range and device chosen now.
            if (isValideDateTimeAndSelectDevice()) {
                // Identity comparison: moving to any other tab replaces mFragment, so returning
                // here builds a new geofence fragment.
                if (mFragment != null && mFragment == mGeofenceVisitReportFragment) {
                    // Collapses the selector as changeFragment does for the other tabs.
                    whichDateSelectLayoutCollapse(selectName);
                    mGeofenceVisitReportFragment.callSetGeoFenceDataWS(setParamInBundle());
                } else {
                    mFragment = mGeofenceVisitReportFragment = new GeofenceVisitReportFragment();
                    mBundle = setParamInBundle();
                    mFragment.setArguments(mBundle);
                    changeFragment(mFragment);
                }
            }
        }
    }

    private void whichDateSelectLayoutExpand(String selectName) {
        // Report tabs get the full device and range selector with a plain Submit button.
        if (selectName.equals(reportName[0]) || selectName.equals(reportName[1]) || selectName.equals(reportName[2]) ||
                selectName.equals(reportName[3]) || selectName.equals(reportName[4]) || selectName.equals(reportName[5]) ||
                selectName.equals(reportName[9]) || selectName.equals(reportName[10]) || selectName.equals(reportName[11])) {
            relativeSelectDevice.setVisibility(View.VISIBLE);
            btnSubmit.setText(getString(R.string.submit));
            btnSubmit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rdbGroupLast48ToCustomRange.setVisibility(View.VISIBLE);
            rdbGroupLast6To24Hour.setVisibility(View.VISIBLE);
            txtSelectDateRange.setVisibility(View.VISIBLE);
        } else if (selectName.equals(reportName[7])) {
            relativeSelectDevice.setVisibility(View.VISIBLE);
            btnSubmit.setText(getString(R.string.select_date));
            btnSubmit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cal1, 0, 0, 0);
            rdbGroupLast48ToCustomRange.setVisibility(View.VISIBLE);
            rdbGroupLast6To24Hour.setVisibility(View.VISIBLE);
            txtSelectDateRange.setVisibility(View.VISIBLE);
        } else if (selectName.equals(reportName[8])) {
            // This tab hides everything but the button, so the report keeps its current device and
            // range.
            relativeSelectDevice.setVisibility(View.GONE);
            rdbGroupLast48ToCustomRange.setVisibility(View.GONE);
            rdbGroupLast6To24Hour.setVisibility(View.GONE);
            txtSelectDateRange.setVisibility(View.GONE);
            btnSubmit.setText(getString(R.string.select_date));
            btnSubmit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cal1, 0, 0, 0);
        } else if (selectName.equals(reportName[6])) {
            relativeOneDayDate.setVisibility(View.VISIBLE);
        }
    }

    private void whichDateSelectLayoutCollapse(String selectName) {
        // Every tab except the daily one hides the device panel; the daily tab hides its day
        // strip. The arrow is always reset to the collapsed state.
        if (selectName.equals(reportName[0]) || selectName.equals(reportName[1]) || selectName.equals(reportName[2]) ||
                selectName.equals(reportName[3]) || selectName.equals(reportName[4]) || selectName.equals(reportName[7]) ||
                selectName.equals(reportName[8]) || selectName.equals(reportName[5]) || selectName.equals(reportName[9])
                || selectName.equals(reportName[10]) || selectName.equals(reportName[11])) {
            relativeSelectDevice.setVisibility(View.GONE);
        } else if (selectName.equals(reportName[6])) {
            relativeOneDayDate.setVisibility(View.GONE);
        }
        imgDownArrow.setVisibility(View.VISIBLE);
        imgDownArrow.setImageResource(R.drawable.arrow);
        isExpand = false;
    }

    /**
     * Set param in bundle for fragment
     */
    private Bundle setParamInBundle() {
        Bundle setParamBundle = new Bundle();
        // The bundle carries dateRange itself; it is not copied here.
        setParamBundle.putSerializable("dateRange", dateRange);
        // Whatever the selected spinner item's toString returns is passed as the device name.
        setParamBundle.putString("SelectDeviceName", spinnerSelectDevice.getSelectedItem().toString());
        setParamBundle.putString("selectDeviceId",selectDeviceId);
        return setParamBundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the first report tab is active, to the fragment then
        // held in mFragment.
        if (selectTabName.equals(reportName[0]))
            mFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void communicate(String data) {
        // Called by a fragment to reopen the selector panel for the current tab, with the submit
        // button hidden and the 6–24 hour choice cleared.
        imgDownArrow.setImageResource(R.drawable.arrow_up);
        whichDateSelectLayoutExpand(selectTabName);
        isExpand = true;
        btnSubmit.setVisibility(View.GONE);
        rdbGroupLast6To24Hour.clearCheck();
    }
    @Override
    public void hideSubmit(String data) {
        // Turning submitCall off also keeps the vehicle tab's submit button hidden on later loads.
        btnSubmit.setVisibility(View.GONE);
        submitCall = false;
    }
}
