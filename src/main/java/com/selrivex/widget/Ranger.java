package com.selrivex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrivex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Horizontal strip with one entry per day of the current month (weekday above the day number).
 * Today is selected when the strip is created; tapping a day selects it and reports its day of
 * the month to the DayViewOnClickListener.
 */
public class Ranger extends HorizontalScrollView {

    /**
     * Receives the day of the month (1 to 31) of the tapped entry.
     */
    public interface DayViewOnClickListener {
        void onDaySelected(int day);
    }

    private final LinearLayout dayStrip;
    private DayViewOnClickListener dayViewOnClickListener;
    private int selectedDay;

    public Ranger(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        dayStrip = new LinearLayout(context);
        dayStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(dayStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        Calendar cal = Calendar.getInstance();
        final int today = cal.get(Calendar.DAY_OF_MONTH);
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int day = 1; day <= lastDay; day++) {
            cal.set(Calendar.DAY_OF_MONTH, day);
            dayStrip.addView(createDayView(day, weekDayFormat.format(cal.getTime())));
        }
        selectDay(today);

        // Once laid out, the strip is scrolled so that today is in view.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(dayStrip.getChildAt(today - 1).getLeft(), 0);
            }
        });
    }

    public void setDayViewOnClickListener(DayViewOnClickListener dayViewOnClickListener) {
        this.dayViewOnClickListener = dayViewOnClickListener;
    }

    private TextView createDayView(final int day, String weekDay) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        TextView dayView = new TextView(getContext());
        dayView.setGravity(Gravity.CENTER);
        dayView.setPadding(padding, padding / 2, padding, padding / 2);
        dayView.setText(weekDay + "\n" + day);
        dayView.setTextColor(Color.DKGRAY);
        dayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDay(day);
                dayViewOnClickListener.onDaySelected(day);
            }
        });
        return dayView;
    }

    /**
     * Highlights the given day and clears the highlight of the one selected before.
     */
    private void selectDay(int day) {
        if (selectedDay > 0) {
            TextView previous = (TextView) dayStrip.getChildAt(selectedDay - 1);
            previous.setBackgroundColor(Color.TRANSPARENT);
            previous.setTextColor(Color.DKGRAY);
        }
        TextView selected = (TextView) dayStrip.getChildAt(day - 1);
        selected.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        selected.setTextColor(Color.WHITE);
        selectedDay = day;
    }
}
