/*
 * Looks up DateRangePickerView's two calendars and two buttons by id in the source view and
 * assigns them to its fields; unbind clears them, and a second unbind throws.
 */
package com.melreria.melreria.commons.view.calendar;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class DateRangePickerView_ViewBinding implements Unbinder {
  private DateRangePickerView target;

  @UiThread
  public DateRangePickerView_ViewBinding(DateRangePickerView target) {
    // The picker itself is the source, so the ids must be among its inflated children.
    this(target, target);
  }

  @UiThread
  public DateRangePickerView_ViewBinding(DateRangePickerView target, View source) {
    this.target = target;

    // A missing id or a view of another type ends in an exception naming the field.
    target.left = Utils.findRequiredViewAsType(source, R.id.dateRangePickerLeft, "field 'left'", CalendarView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.dateRangePickerRight, "field 'right'", CalendarView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.dateRangePickerConfirmButton, "field 'confirm'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.dateRangePickerCancelButton, "field 'cancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateRangePickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left = null;
    target.right = null;
    target.confirm = null;
    target.cancel = null;
  }
}
