/*
 * Attaches CalendarView's bound fields and navigation clicks: the constructor finds the two labels
 * and the year group inside the source view and puts a debouncing click listener on the four
 * navigation buttons, routing next and previous month to the month handler and next and previous
 * year to the year handler. The button views are kept so unbind can remove their listeners and
 * clear every reference.
 */
package com.melreria.melreria.commons.view.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CalendarView_ViewBinding implements Unbinder {
  private CalendarView target;

  private View view7f0b001a;

  private View view7f0b001c;

  private View view7f0b001b;

  private View view7f0b001d;

  @UiThread
  public CalendarView_ViewBinding(CalendarView target) {
    // The view itself serves as the source, so every id is looked up among its own children.
    this(target, target);
  }

  @UiThread
  public CalendarView_ViewBinding(final CalendarView target, View source) {
    this.target = target;

    View view;
    // Each lookup ends in an exception naming the field if the id is missing or the view has
    // another type, so the layout must contain all of them.
    target.currentMonthTextView = Utils.findRequiredViewAsType(source, R.id.CalendarCurrentMonthYear, "field 'currentMonthTextView'", TextView.class);
    target.currentYearTextView = Utils.findRequiredViewAsType(source, R.id.CalendarCurrentYear, "field 'currentYearTextView'", TextView.class);
    target.yearHolder = Utils.findRequiredViewAsType(source, R.id.yearHolder, "field 'yearHolder'", Group.class);
    view = Utils.findRequiredView(source, R.id.CalendarNext, "method 'onCalendarMonthNavigationClicked'");
    view7f0b001a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarMonthNavigationClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.CalendarPrevious, "method 'onCalendarMonthNavigationClicked'");
    view7f0b001c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarMonthNavigationClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.CalendarNextYear, "method 'onCalendarYearNavigationClicked'");
    view7f0b001b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarYearNavigationClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.CalendarPreviousYear, "method 'onCalendarYearNavigationClicked'");
    view7f0b001d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCalendarYearNavigationClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarView target = this.target;
    // Unbinding twice is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentMonthTextView = null;
    target.currentYearTextView = null;
    target.yearHolder = null;

    // Listeners are removed before the references are dropped, so buttons that stay around no
    // longer call into the view.
    view7f0b001a.setOnClickListener(null);
    view7f0b001a = null;
    view7f0b001c.setOnClickListener(null);
    view7f0b001c = null;
    view7f0b001b.setOnClickListener(null);
    view7f0b001b = null;
    view7f0b001d.setOnClickListener(null);
    view7f0b001d = null;
  }
}
