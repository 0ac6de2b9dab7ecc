/*
 * Fills the bills grid, number pad and amount label fields of a CashCountingFragment from a given
 * root view, and nulls them on unbind. There is no window-based constructor, so the caller must
 * pass the fragment's inflated view.
 */
package com.melreria.melreria.cashperiod.cash_counting;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponentEnter;

public final class CashCountingFragment_ViewBinding implements Unbinder {
  private CashCountingFragment target;

  public CashCountingFragment_ViewBinding(CashCountingFragment target, View source) {
    this.target = target;

    target.bills = Utils.findRequiredViewAsType(source, R.id.CashCountingBills, "field 'bills'", GridView.class);
    target.numpad = Utils.findRequiredViewAsType(source, R.id.CashCountingCashNumpad, "field 'numpad'", NumPadComponentEnter.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.CashCountingAmount, "field 'amount'", TextView.class);
  }

  @Override
  public void unbind() {
    CashCountingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes a repeated unbind throw instead of nulling the fields
    // twice.
    this.target = null;

    target.bills = null;
    target.numpad = null;
    target.amount = null;
  }
}
