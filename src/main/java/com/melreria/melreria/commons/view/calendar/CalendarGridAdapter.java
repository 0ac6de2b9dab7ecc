/*
 * Backs a seven-column month grid: the first seven positions are localized weekday headers
 * starting on Monday, and the rest are cells of the month held in calendar, with null cells
 * padding the first week. Navigation methods move calendar by a month or a year, rebuild the date
 * list, redraw the whole grid and return the new label. A selected range from/to, kept at
 * midnight, decides how each date cell is drawn: strictly inside checked, on an endpoint
 * activated, outside neither. Taps on real date cells go to the listener given at construction,
 * with the cell's Date as the view tag.
 */
package com.melreria.melreria.commons.view.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melreria.melreria.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_DAY = 1;
    private static final int VIEW_DATE = 2;
    /**
     * Month, year and day-number text use the device default locale, while the weekday headers use
     * the locale passed to the constructor.
     */
    private DateFormat yearPattern = new SimpleDateFormat("yyyy", Locale.getDefault());
    private DateFormat monthPattern = new SimpleDateFormat("MMMM", Locale.getDefault());
    private DateFormat dayPattern = new SimpleDateFormat("dd", Locale.getDefault());

    /**
     * The displayed month; only its month and year matter, since updateDatesDataSet starts from
     * day 1 of a copy.
     */
    private Calendar calendar;
    /**
     * Grid cells after the headers; null entries are blank padding with no date.
     */
    private List<Date> dates;
    private List<String> days;
    private View.OnClickListener onClickListener;
    /**
     * Range endpoints, kept at midnight so they compare equal to the midnight dates in the grid.
     */
    private Date from;
    private Date to;

    public CalendarGridAdapter(Locale locale, View.OnClickListener listener) {
        this.dates = new ArrayList<>(42);
        this.days = new ArrayList<>(7);
        this.onClickListener = listener;

        this.calendar = GregorianCalendar.getInstance();
        setCalendarToMidnight(calendar);
        Calendar calendarFrom = GregorianCalendar.getInstance();
        setCalendarToMidnight(calendarFrom);
        // Both endpoints start as today at midnight, so today's cell is drawn as an activated
        // endpoint until setDateRange is called.
        this.from = calendarFrom.getTime();
        this.to = calendarFrom.getTime();
        updateDatesDataSet();
        initDays(locale);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_DAY:
                return new DayViewHolder(View.inflate(parent.getContext(), R.layout.view_calendar_day,
                        null));
            case VIEW_DATE:
                return new DateViewHolder(View.inflate(parent.getContext(), R.layout.view_calendar_entry,
                        null), onClickListener);
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_DAY:
                ((DayViewHolder) holder).fill(days.get(position));
                break;
            case VIEW_DATE:
                ((DateViewHolder) holder).fill(dates.get(position - days.size()), dayPattern, from, to);
                break;
            default:
                throw new IllegalArgumentException("Unknown view type: " + holder.getItemViewType());
        }
    }

    @Override
    public int getItemCount() {
        return dates.size() + days.size();
    }

    /**
     * Returns the grid to the current month and drops any navigation; the selected range is left
     * as it is.
     */
    public void init() {
        calendar.setTime(new Date());
        setCalendarToMidnight(calendar);
        updateDatesDataSet();
        notifyDataSetChanged();
    }

    public String currentMonth() {
        return monthPattern.format(calendar.getTime());
    }

    public String currentYear() {
        return yearPattern.format(calendar.getTime());
    }

    public String nextMonth() {
        // Calendar.add carries into the year, so next from December gives January of the following
        // year; callers read currentYear again to pick that up.
        calendar.add(Calendar.MONTH, 1);
        updateDatesDataSet();
        notifyDataSetChanged();
        return monthPattern.format(calendar.getTime());
    }

    public String previousMonth() {
        calendar.add(Calendar.MONTH, -1);
        updateDatesDataSet();
        notifyDataSetChanged();
        return monthPattern.format(calendar.getTime());
    }

    public String nextYear() {
        // Year moves keep the month, so the same month of the new year is laid out.
        calendar.add(Calendar.YEAR, 1);
        updateDatesDataSet();
        notifyDataSetChanged();
        return yearPattern.format(calendar.getTime());
    }

    public String previousYear() {
        calendar.add(Calendar.YEAR, -1);
        updateDatesDataSet();
        notifyDataSetChanged();
        return yearPattern.format(calendar.getTime());
    }

    /**
     * Trims both ends to midnight so a date with any time of day still matches its grid cell as an
     * endpoint; only the drawing changes, not the month shown.
     */
    public void setDateRange(Date from, Date to) {
        this.from = normalizeDate(from);
        this.to = normalizeDate(to);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The seven header positions match the seven names added by initDays.
        if (position < 7) {
            return VIEW_DAY;
        } else {
            return VIEW_DATE;
        }
    }

    private void updateDatesDataSet() {
        // A copy is walked so the displayed calendar itself is not moved.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(this.calendar.getTime());
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        dates.clear();
        int i = 0;
        while (currentMonth == calendar.get(Calendar.MONTH) || dates.size() % 7 == 0) {
            // Inside the month, a null is added until the column index i%7 equals the weekday
            // column of the current day; only then is the date added and the day advanced.
            // Example: a month whose 1st is a Wednesday has DAY_OF_WEEK 4, (4+5)%7 = 2, so i = 0
            // and 1 add nulls and the 1st lands in column 2; a Sunday (1) maps to column 6.
            if (currentMonth == calendar.get(Calendar.MONTH)) {
                // weeks start on Monday: Monday maps to column 0, Sunday to column 6
                if ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 != (i % 7)) {
                    this.dates.add(null);
                } else {
                    this.dates.add(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else {
                this.dates.add(null);
            }
            i++;
        }
    }

    /**
     * Zeroes the time of day in place and leaves the date unchanged.
     */
    private void setCalendarToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Setting DAY_OF_WEEK moves within the current week, so each display name is read for the
     * intended weekday; the Monday-to-Sunday order must match the column mapping in
     * updateDatesDataSet.
     */
    private void initDays(Locale locale) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        this.days.add(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale));
    }

    public Date getFromDate() {
        return this.from;
    }

    public Date getToDate() {
        return this.to;
    }

    /**
     * Returns a new Date at the start of the same day in the default time zone; the argument is
     * not changed.
     */
    private Date normalizeDate(Date date) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        setCalendarToMidnight(calendar);
        return calendar.getTime();

    }

    /**
     * Header cell whose root view is itself the TextView holding the weekday name.
     */
    protected static class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public DayViewHolder(@NonNull View v) {
            super(v);
            this.textView = (TextView) v;
        }

        public void fill(String s) {
            this.textView.setText(s);
        }
    }

    /**
     * Date cell whose root view is itself the CheckedTextView; checked marks days inside the range
     * and activated marks its endpoints.
     */
    protected static class DateViewHolder extends RecyclerView.ViewHolder {

        protected CheckedTextView textView;
        private View.OnClickListener onClickListener;

        public DateViewHolder(@NonNull View v, View.OnClickListener listener) {
            super(v);
            this.textView = (CheckedTextView) v;
            this.onClickListener = listener;
            ButterKnife.bind(this, v);
        }

        @OnClick
        public void onClick() {
            // The tag is null for padding cells, so taps on blanks never reach the listener.
            if (this.itemView.getTag() != null) {
                onClickListener.onClick(this.itemView);
            }
        }

        public void fill(Date date, DateFormat format, Date from, Date to) {
            if (date != null) {
                this.textView.setText(format.format(date));
                // With midnight values, a date equal to from or to is neither after from nor
                // before to, so endpoints fall to the last branch. Example with range 10th to
                // 20th: the 15th is checked, the 10th and 20th activated, the 5th plain.
                if (date.after(from) && date.before(to)) {
                    this.textView.setChecked(true);
                    this.textView.setActivated(false);
                } else if (date.before(from) || date.after(to)) {
                    this.textView.setActivated(false);
                    this.textView.setChecked(false);
                } else {
                    this.textView.setActivated(true);
                    this.textView.setChecked(false);
                }
            } else {
                this.textView.setActivated(false);
                this.textView.setChecked(false);
                this.textView.setText("");
            }
            // The tag carries the cell's date for onClick and the outer listener; null marks a
            // blank cell.
            this.itemView.setTag(date);
        }
    }
}
