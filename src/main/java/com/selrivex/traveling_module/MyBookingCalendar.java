/*
 * Shows a month calendar with a green dot on each day that has a tour, and a list of that month's
 * tours below it. The list is fetched from the server at start-up, on a new intent, after a month
 * change and after a tour's active state is toggled. The fields year and month (0-based) name the
 * month to fetch: getTourCalendar reads them, and its listener hands the tour list to
 * setTourCalender, which sorts it, rebuilds the adapter and dot decorator, and wires item clicks.
 * Picking a day filters the adapter by a dd-MM-yyyy string, and the clear button resets that
 * filter. An item click either opens Booking for editing or, through loadInavtive, flips the
 * tour's active state and then fetches the tour's month again.
 */
package com.selrivex.traveling_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.selrivex.Header;
import com.selrivex.R;
import com.selrivex.adapter.MyBookingCalendarAdapter;
import com.selrivex.api.AddonTrackApi;
import com.selrivex.listener.DataResponseListener;
import com.selrivex.listener.OnRecyclerMenuItemClickListener;
import com.selrivex.model.AsynctasksEnum;
import com.selrivex.model.get_tour_calender_model.GetTourCalenderResponse;
import com.selrivex.model.get_tour_calender_model.TourList;
import com.selrivex.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import org.joda.time.LocalDate;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingCalendar extends Header implements View.OnClickListener {
    MaterialCalendarView materialCalendarView;
    AppCompatTextView tvResultBooking, tvBtnClear;
    RecyclerView mRecyclerview;
    MyBookingCalendarAdapter mAdapter;
    private ArrayList<TourList> tourList;
    /**
     * Count of tours per start-date text (the part of getStartTime before the first space),
     * rebuilt on each setTourCalender call.
     */
    LinkedHashMap<String, Integer> dateBooking;


    /**
     * Last day of the current month as yyyy-MM-dd, set once in onCreate. onMonthChanged only
     * fetches when this is not empty.
     */
    private String lastDate;
    /**
     * year and month name the month to request, with month 0-based (0 is January). Every fetch is
     * guarded by year != 0 and month >= 0, so a zero year or a negative month skips the request.
     */
    private int year = 0;
    private int month = 0;
    /**
     * Active state of the tour clicked last. The click listener sets it and loadInavtive reads it
     * to choose which server call to make.
     */
    private boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parent);
        setHeader(R.layout.activity_my_booking_calendar, getString(R.string.MyBookingCalendar), false);

        materialCalendarView = findViewById(R.id.material_calendar);
        materialCalendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Adding 1 and then subtracting 1 leaves month equal to date.getMonth(), the
                // 0-based index the rest of the class expects.
                year = date.getYear();
                month = date.getMonth() + 1;
                month = month - 1;
                if (year != 0 && month >= 0) {
                    if (!lastDate.equalsIgnoreCase("")) {
                        getTourCalendar();
                    }
                }
            }
        });

        // Calendar.MONTH is 0-based, so the value goes into the month field as is and is raised by
        // 1 only for Joda in getLastDayOfMonth.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        lastDate = getLastDayOfMonth(month + 1, year);

        // Views and the clear-button listener must be bound before the first response arrives,
        // because setTourCalender writes into them.
        init();

        if (year != 0 && month >= 0) {
            getTourCalendar();
        }

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Builds a dd-MM-yyyy string to match the format of the tours' start times;
                // getMonth() is 0-based, so month index 8 becomes "09" and index 9 becomes "10".
                // Day 5 becomes "05".
                String selectedDate = ((date.getDay() < 10) ? "0" + date.getDay() : "" + date.getDay()) + "-" + ((date.getMonth() < 9) ? "0" + (date.getMonth() + 1) : "" + (date.getMonth() + 1)) + "-" + date.getYear();
                // mAdapter stays null until the first successful response, so a tap before that
                // does nothing.
                if (mAdapter == null) {
                    return;
                }
                mAdapter.filterDate(selectedDate);
                tvResultBooking.setText("" + mAdapter.getItemCount());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // start_date is read year-first: element 0 is the year and element 1 is the 1-based month,
        // which is then made 0-based.
        String startDate = intent.getStringExtra("start_date");
        Log.d("date---->", "DATE : - " + startDate);
        if (startDate != null) {
            year = Integer.parseInt(startDate.split("-")[0]);
            month = Integer.parseInt(startDate.split("-")[1]);
            month = month - 1;
        }else {
            // Without start_date the int extras are used, and both default to 0. A missing month
            // becomes -1 and a missing year stays 0, so the guard below skips the fetch.
            year = intent.getIntExtra("year", 0);
            month = intent.getIntExtra("month", 0);
            month = month - 1;
        }

        // init runs again to look up the views and reset the layout manager and click listener
        // before fetching.
        init();

        if (year != 0 && month >= 0) {
            getTourCalendar();
        }
        super.onNewIntent(intent);
    }

    private void getTourCalendar() {
        if (Utility.isInternetAvailable(MyBookingCalendar.this)) {
            // Requests the span from day 1 of (year, month) up to day 1 of (year, month + 1), each
            // with " 00:00:00" appended, so one call covers exactly the visible month.
            AddonTrackApi.getTourCalendar(MyBookingCalendar.this, Utility.parseDate(year, month, 1) + " 00:00:00", Utility.parseDate(year, month + 1, 1) + " 00:00:00", getTourDataResponseListener);
        } else {
            Utility.showNoInternetAvailable(MyBookingCalendar.this);
        }
    }


    DataResponseListener getTourDataResponseListener = new DataResponseListener() {
        @Override
        public void onData_SuccessfulResponse(AsynctasksEnum ae, String response) {
            Log.e("Book Calendar", response);
            Gson gson = new Gson();
            GetTourCalenderResponse data = gson.fromJson(response, GetTourCalenderResponse.class);
            // Only a "success" status (in any letter case) replaces the list, otherwise the
            // server's message is shown.
            if (data.getStatus().equalsIgnoreCase("success")) {
                // The old day selection is cleared because setTourCalender installs a new adapter
                // with no filter applied.
                materialCalendarView.clearSelection();
                if (data.getTourList() != null) {
                    setTourCalender(data.getTourList());
                } else {
                    Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
                }
            } else {
                Utility.showMessage(MyBookingCalendar.this, false, data.getMessage());
            }
        }

        @Override
        public void onData_FailureResponse(AsynctasksEnum ae) {
            Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
        }
    };

    private void init() {
        mRecyclerview = findViewById(R.id.recyclerview_my_booking_calendar);
        LinearLayoutManager linearLayoutManagerVertical = new LinearLayoutManager(MyBookingCalendar.this, RecyclerView.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManagerVertical);
        tvResultBooking = findViewById(R.id.tv_result_booking);
        tvBtnClear = findViewById(R.id.tv_btn_clear);
        tvBtnClear.setOnClickListener(this);
    }

    /**
     * Joda's month is 1-based, hence callers pass month + 1. withMaximumValue picks the last day,
     * so month 2 of a leap year gives day 29 and month 4 gives 30.
     */
    private static String getLastDayOfMonth(int month, int year) {
        LocalDate date = new LocalDate(year, month, 1);
        return date.dayOfMonth().withMaximumValue().toString("yyyy-MM-dd");
    }

    private void setTourCalender(ArrayList<TourList> tourList) {

        this.tourList = tourList;

        // Sorts in place by the start-time string's character order, so the list and the adapter
        // built from it share this order.
        Collections.sort(this.tourList, new Comparator<TourList>() {
            @Override
            public int compare(TourList tourList, TourList t1) {
                return tourList.getStartTime().compareTo(t1.getStartTime());
            }
        });


        dateBooking = new LinkedHashMap<>();
        final HashSet<Object> bookedDate = new HashSet<>();

        // Each tour adds 1 to its date's count, so two tours starting on the same date leave a
        // count of 2 and a single entry in bookedDate.
        for (int i = 0; i < this.tourList.size(); i++) {
            String date = (this.tourList.get(i).getStartTime().split(" "))[0];
            if (!dateBooking.containsKey(date)) {
                dateBooking.put(date, 1);
            } else {
                dateBooking.put(date, dateBooking.get(date) + 1);
            }
            // bookedDate holds the parsed date objects. The decorator matches calendar days
            // against them with equals, so the parse must yield values equal to
            // CalendarDay.getDate().
            bookedDate.add(Utility.parseStringToDate(date, "dd-MM-yyyy"));
        }

        // A new adapter is built for each response, which drops any filter set on the previous
        // one.
        mAdapter = new MyBookingCalendarAdapter(MyBookingCalendar.this, this.tourList);
        mRecyclerview.setFocusable(false);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The counter starts at the full month's total; date selection and the clear button update
        // it from the adapter afterwards.
        tvResultBooking.setText(String.valueOf(this.tourList.size()));


        // Old decorators are removed first, so dots from a previously shown month do not stay on
        // screen.
        materialCalendarView.removeDecorators();
        materialCalendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return bookedDate.contains(day.getDate());
            }

            @Override
            public void decorate(DayViewFacade view) {
                // A green dot of radius 6 under each booked day.
                view.addSpan(new DotSpan(6, Color.GREEN));
            }
        });

        mAdapter.setOnRecyclerItemClickListener(new OnRecyclerMenuItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isEditClick) {
                if (isEditClick) {
                    // Inactive tours cannot be edited; the user only sees a message.
                    isActive = MyBookingCalendar.this.tourList.get(position).isActive();
                    if (!isActive) {
                        Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.text_tour_inactive));
                    } else {
                        Intent intent = new Intent(MyBookingCalendar.this, Booking.class);
                        intent.putExtra("isFromEdit", "isFromEdit");
                        // TourList travels as a Parcelable.
                        intent.putExtra("tour_list", MyBookingCalendar.this.tourList.get(position));
                        // Start dates are dd-MM-yyyy here, so element 2 is the year and element 1
                        // the 1-based month passed on as yearEdit and monthEdit.
                        String startDate = (MyBookingCalendar.this.tourList.get(position).getStartTime().split(" "))[0];
                        intent.putExtra("yearEdit", Integer.parseInt((startDate.split("-"))[2]));
                        intent.putExtra("monthEdit", Integer.parseInt((startDate.split("-"))[1]));
                        startActivity(intent);
                    }
                } else {
                    // isActive must be set before loadInavtive, which reads it to decide the
                    // direction of the toggle.
                    isActive = MyBookingCalendar.this.tourList.get(position).isActive();
                    loadInavtive(MyBookingCalendar.this.tourList, position);
                }
            }
        });
    }


    private void loadInavtive(final ArrayList<TourList> tourList, final int position) {
        // Toggles the state: an active tour is sent to tourInActive and an inactive one to
        // tourActive. Both branches handle the reply the same way.
        if (isActive) {
            AddonTrackApi.tourInActive(MyBookingCalendar.this, tourList.get(position).getTourId(), new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum ae, String response) {
                    Log.e("inActiveTour---->", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(MyBookingCalendar.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Goes back to the tour's own month, so a start text beginning
                            // "14-08-" gives month 7 (0-based), and refetches it to show the new
                            // state.
                            String startDate = (tourList.get(position).getStartTime().split(" "))[0];
                            year = Integer.parseInt((startDate.split("-"))[2]);
                            month = Integer.parseInt((startDate.split("-"))[1]);
                            month = month - 1;
                            if (year != 0 && month >= 0) {
                                getTourCalendar();
                            }
                        } else {
                            Toast.makeText(MyBookingCalendar.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is logged and shown as a retry message; nothing is
                        // refetched.
                        e.printStackTrace();
                        Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum ae) {
                    Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
                }
            });
        } else {
            // The reverse call for an inactive tour; on success it moves to the tour's month and
            // refetches, as above.
            AddonTrackApi.tourActive(MyBookingCalendar.this, tourList.get(position).getTourId(), new DataResponseListener() {
                @Override
                public void onData_SuccessfulResponse(AsynctasksEnum ae, String response) {
                    Log.e("ActiveTour---->", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(MyBookingCalendar.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            String startDate = (tourList.get(position).getStartTime().split(" "))[0];
                            year = Integer.parseInt((startDate.split("-"))[2]);
                            month = Integer.parseInt((startDate.split("-"))[1]);
                            month = month - 1;
                            if (year != 0 && month >= 0) {
                                getTourCalendar();
                            }
                        } else {
                            Toast.makeText(MyBookingCalendar.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
                    }
                }

                @Override
                public void onData_FailureResponse(AsynctasksEnum ae) {
                    Utility.showMessage(MyBookingCalendar.this, false, getString(R.string.msg_please_try_again));
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_new_tour, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens Booking with no extras, unlike the edit path, which passes isFromEdit and the
        // tour.
        if (item.getItemId() == R.id.add_new_tour) {
            Intent intent = new Intent(MyBookingCalendar.this, Booking.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_clear) {
            // Clearing removes the day selection and passes an empty filter to the adapter, then
            // shows the adapter's new item count.
            materialCalendarView.clearSelection();
            if (mAdapter == null) {
                return;
            }
            mAdapter.filterDate("");
            tvResultBooking.setText("" + mAdapter.getItemCount());
        }
    }
}
