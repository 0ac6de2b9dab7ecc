/*
 * Binds the seven TextView fields of XReportFragment to views found by id in the inflated layout,
 * and clears them again on unbind. The constructor does the lookups, and unbind nulls the fields
 * so the fragment holds no references to destroyed views. Each binding instance can be unbound
 * only once.
 */
package com.melreria.melreria.cashperiod.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class XReportFragment_ViewBinding implements Unbinder {
  private XReportFragment target;

  public XReportFragment_ViewBinding(XReportFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view is not a TextView.
    // The quoted field name appears in that error message.
    target.currentAmount = Utils.findRequiredViewAsType(source, R.id.XReportCurrentAmount, "field 'currentAmount'", TextView.class);
    target.calculatedAmount = Utils.findRequiredViewAsType(source, R.id.XReportCalculatedAmount, "field 'calculatedAmount'", TextView.class);
    target.difference = Utils.findRequiredViewAsType(source, R.id.XReportDifference, "field 'difference'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.XReportDate, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.XReportTime, "field 'time'", TextView.class);
    target.store = Utils.findRequiredViewAsType(source, R.id.XReportStore, "field 'store'", TextView.class);
    target.cashRegister = Utils.findRequiredViewAsType(source, R.id.XReportCashRegister, "field 'cashRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    XReportFragment target = this.target;
    // target is cleared before the fields are nulled, so any later unbind call on this instance
    // fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentAmount = null;
    target.calculatedAmount = null;
    target.difference = null;
    target.date = null;
    target.time = null;
    target.store = null;
    target.cashRegister = null;
  }
}
