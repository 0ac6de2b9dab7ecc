/*
 * Month calendar widget: it inflates its layout, attaches a CalendarGridAdapter to a seven-column
 * grid and keeps the month and year labels in step with the adapter as the user navigates. Taps on
 * date cells come back through its own onClick, which turns the cell's Date into a Calendar for
 * the OnDatePicked callback. Range getters and setters go straight to the adapter.
 */
package com.melreria.melreria.commons.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarView extends ConstraintLayout implements View.OnClickListener {
    @BindView(R.id.CalendarCurrentMonthYear)
    protected TextView currentMonthTextView;
    @BindView(R.id.CalendarCurrentYear)
    protected TextView currentYearTextView;
    @BindView(R.id.yearHolder)
    protected Group yearHolder;
    private CalendarGridAdapter calendarAdapter;
    private OnDatePicked onDatePicked;
    /**
     * When set, the year is written into the month label instead of the year holder.
     */
    boolean hideYearPicker = false;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The adapter is built first so this view can be its click listener; binding must follow the
     * inflate so the bound fields resolve, and the seven grid columns match the seven weekday
     * headers.
     */
    private void init() {
        calendarAdapter = new CalendarGridAdapter(Locale.getDefault(), this);
        View.inflate(getContext(), R.layout.view_calendar, this);
        ButterKnife.bind(this);
        RecyclerView recyclerView = findViewById(R.id.CalendarDates);
        recyclerView.setAdapter(calendarAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        // The adapter is reset to today before the labels are read from it.
        calendarAdapter.init();
        this.currentMonthTextView.setText(calendarAdapter.currentMonth());
        this.currentYearTextView.setText(calendarAdapter.currentYear());
    }

    /**
     * Hides the year controls and writes month and year into the month label; later month moves
     * keep that combined form.
     */
    public void hideYearPicker() {
        hideYearPicker = true;
        yearHolder.setVisibility(GONE);
        this.currentMonthTextView.setText(calendarAdapter.currentMonth() + " " + calendarAdapter.currentYear());
    }

    @OnClick({R.id.CalendarNext, R.id.CalendarPrevious})
    public void onCalendarMonthNavigationClicked(View v) {
        String text = "";
        if (v.getId() == R.id.CalendarNext) {
            text = calendarAdapter.nextMonth();
        } else if (v.getId() == R.id.CalendarPrevious) {
            text = calendarAdapter.previousMonth();
        }
        // A month move can cross a year boundary, so the year text is read again on every move.
        if(hideYearPicker) {
            this.currentMonthTextView.setText(text + " " + calendarAdapter.currentYear());
        } else {
            this.currentMonthTextView.setText(text);
            this.currentYearTextView.setText(calendarAdapter.currentYear());
        }
    }

    /**
     * Only the year label changes here; the adapter keeps its month.
     */
    @OnClick({R.id.CalendarNextYear, R.id.CalendarPreviousYear})
    public void onCalendarYearNavigationClicked(View v) {
        String text = "";
        switch (v.getId()) {
            case R.id.CalendarNextYear:
                text = calendarAdapter.nextYear();
                break;
            case R.id.CalendarPreviousYear:
                text = calendarAdapter.previousYear();
                break;
        }
        this.currentYearTextView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only cells with a non-null tag reach here, since the holder ignores blank cells, so the
        // tag is a midnight Date from the grid.
        if (this.onDatePicked != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) v.getTag());
            this.onDatePicked.onDatePicked(calendar);
        }
    }

    public void setOnDatePicked(OnDatePicked onDatePicked) {
        this.onDatePicked = onDatePicked;
    }

    public Date getFromDate() {
        return calendarAdapter.getFromDate();
    }

    public Date getToDate() {
        return calendarAdapter.getToDate();
    }

    public void setDateRange(Date from, Date to) {
        calendarAdapter.setDateRange(from, to);
    }

    public interface OnDatePicked {
        void onDatePicked(Calendar date);
    }

}
