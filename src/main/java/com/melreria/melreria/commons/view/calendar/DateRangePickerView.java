/*
 * Date range picker card holding two CalendarViews and confirm and cancel buttons. A tap on either
 * calendar goes through onLeftDatePicked or onRightDatePicked, which compare it with the left
 * calendar's start and the right calendar's end to choose a new range; onDateRangeChanged then
 * stores that range as whole days and pushes it to both calendars. The stored range reaches the
 * OnDateRangeChanged listener when confirm is clicked while clicks() is subscribed, and once right
 * away when a listener is set.
 */
package com.melreria.melreria.commons.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.melreria.melreria.R;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateRangePickerView extends CardView {

    /**
     * Last chosen range, start at 00:00:00.000 and end at 23:59:59.999; both begin as the current
     * instant.
     */
    private Pair<Calendar, Calendar> selectedDates;

    @BindView(R.id.dateRangePickerLeft)
    protected CalendarView left;

    @BindView(R.id.dateRangePickerRight)
    protected CalendarView right;

    @BindView(R.id.dateRangePickerConfirmButton)
    protected Button confirm;

    @BindView(R.id.dateRangePickerCancelButton)
    protected Button cancel;

    private OnDateRangeChanged onDateRangeChanged;

    public DateRangePickerView(Context context) {
        super(context);
        init();
    }

    public DateRangePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateRangePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding must follow the inflate; both calendars show the year inside their month label.
     */
    private void init() {
        this.selectedDates = new Pair<>(GregorianCalendar.getInstance(), GregorianCalendar.getInstance());
        View.inflate(getContext(), R.layout.view_date_range_picker, this);
        ButterKnife.bind(this);
        this.left.setOnDatePicked(onLeftDatePicked);
        this.right.setOnDatePicked(onRightDatePicked);
        this.left.hideYearPicker();
        this.right.hideYearPicker();
    }

    /**
     * A non-null listener is called at once with the left calendar's start and the right
     * calendar's end.
     */
    public void setOnDateRangeChanged(OnDateRangeChanged onDateRangeChanged) {
        this.onDateRangeChanged = onDateRangeChanged;
        if (onDateRangeChanged != null) {
            Calendar from = GregorianCalendar.getInstance();
            from.setTime(left.getFromDate());

            Calendar to = GregorianCalendar.getInstance();
            to.setTime(right.getToDate());

            onDateRangeChanged.onDateRangeChanged(from, to);
        }
    }

    public void setDateRange(long from, long to) {
        this.left.setDateRange(new Date(from), new Date(to));
        this.right.setDateRange(new Date(from), new Date(to));
    }

    /**
     * Confirm clicks report selectedDates in doOnNext before being emitted, and cancel clicks pass
     * through as they are; nothing is reported unless the returned Observable is subscribed.
     */
    public Observable<?> clicks() {
        return Observable.merge(
                RxView.clicks(confirm).doOnNext(o -> {
                    if (this.onDateRangeChanged != null) {
                        this.onDateRangeChanged.onDateRangeChanged(this.selectedDates.first, this.selectedDates.second);
                    }
                }),
                RxView.clicks(cancel)
        );
    }

    /**
     * The stored copy spans whole days, while the calendars get the raw dates and trim them to
     * midnight themselves.
     */
    private void onDateRangeChanged(Date from, Date to) {
        // FROM
        Calendar calendarFrom = GregorianCalendar.getInstance();
        calendarFrom.setTime(from);
        normalizeFromDate(calendarFrom);
        // TO
        Calendar calendarTo = GregorianCalendar.getInstance();
        calendarTo.setTime(to);
        normalizeToDate(calendarTo);
        // SAVE SELECTION
        selectedDates = new Pair<>(calendarFrom, calendarTo);
        // SYNC WITH CALENDARS
        left.setDateRange(from, to);
        right.setDateRange(from, to);
    }

    private void normalizeFromDate(Calendar calendarFrom) {
        calendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        calendarFrom.set(Calendar.MINUTE, 0);
        calendarFrom.set(Calendar.SECOND, 0);
        calendarFrom.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Moves the end to the last millisecond of its day so the whole end day lies inside the range.
     */
    private void normalizeToDate(Calendar calendarTo) {
        calendarTo.set(Calendar.HOUR_OF_DAY, 23);
        calendarTo.set(Calendar.MINUTE, 59);
        calendarTo.set(Calendar.SECOND, 59);
        calendarTo.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Example with range 10th to 20th: picking the 15th or the 5th makes it the new start, the
     * 25th collapses the range to that single day, and the 20th gives a one-day range on the 20th;
     * the 10th itself matches no branch and changes nothing.
     */
    private final CalendarView.OnDatePicked onLeftDatePicked = calendar -> {
        Date currentFrom = left.getFromDate();
        Date currentTo = right.getToDate();
        Date date = calendar.getTime();
        if (date.before(currentTo) && date.after(currentFrom)) {
            onDateRangeChanged(date, currentTo);
        } else {
            if (date.before(currentFrom)) {
                onDateRangeChanged(date, currentTo);
            } else if (date.after(currentTo)) {
                onDateRangeChanged(date, date);
            } else if (!date.after(currentTo) && !date.before(currentTo)) {
                onDateRangeChanged(date, currentTo);
            }
        }
    };

    /**
     * Mirror of the left handler, with range 10th to 20th: the 15th or the 25th becomes the new
     * end, the 5th collapses the range to that day, and the 10th gives a one-day range; the 20th
     * changes nothing.
     */
    private final CalendarView.OnDatePicked onRightDatePicked = calendar -> {
        Date currentFrom = left.getFromDate();
        Date currentTo = right.getToDate();
        Date date = calendar.getTime();
        if (date.before(currentTo) && date.after(currentFrom)) {
            onDateRangeChanged(currentFrom, date);
        } else {
            if (date.before(currentFrom)) {
                onDateRangeChanged(date, date);
            } else if (date.after(currentTo)) {
                onDateRangeChanged(currentFrom, date);
            } else if (!date.after(currentFrom) && !date.before(currentFrom)) {
                onDateRangeChanged(currentFrom, date);
            }
        }
    };

    public interface OnDateRangeChanged {
        void onDateRangeChanged(Calendar from, Calendar to);
    }

}
