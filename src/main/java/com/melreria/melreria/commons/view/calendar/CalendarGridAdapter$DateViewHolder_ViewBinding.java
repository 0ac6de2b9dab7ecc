/*
 * Connects a date cell's root view to its holder: a debouncing click listener on the view passes
 * each accepted tap to the holder's onClick, and unbind removes it again.
 */
package com.melreria.melreria.commons.view.calendar;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class CalendarGridAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private CalendarGridAdapter.DateViewHolder target;

  private View viewSource;

  @UiThread
  public CalendarGridAdapter$DateViewHolder_ViewBinding(final CalendarGridAdapter.DateViewHolder target,
      View source) {
    this.target = target;

    viewSource = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails fast; otherwise the view's listener is removed and both references are
    // dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
