/*
 * ButterKnife binding for FinalReportFragment: the constructor finds the report's text views and
 * the note field in the given root view, assigns them to the fragment and routes edits of the note
 * to noteChanged. unbind undoes all of this and may run only once.
 */
package com.melreria.melreria.cashperiod.report;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class FinalReportFragment_ViewBinding implements Unbinder {
  private FinalReportFragment target;

  private View view7f0b0278;

  private TextWatcher view7f0b0278TextWatcher;

  public FinalReportFragment_ViewBinding(final FinalReportFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when a view with that id is missing or of
    // another type, so the layout must contain all of these.
    target.currentAmount = Utils.findRequiredViewAsType(source, R.id.ZReportCurrentAmount, "field 'currentAmount'", TextView.class);
    target.calculatedAmount = Utils.findRequiredViewAsType(source, R.id.ZReportCalculatedAmount, "field 'calculatedAmount'", TextView.class);
    target.difference = Utils.findRequiredViewAsType(source, R.id.ZReportDifference, "field 'difference'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.ZReportDate, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.ZReportTime, "field 'time'", TextView.class);
    target.store = Utils.findRequiredViewAsType(source, R.id.ZReportStore, "field 'store'", TextView.class);
    target.cashRegister = Utils.findRequiredViewAsType(source, R.id.ZReportCashRegister, "field 'cashRegister'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ZReportNote, "field 'note' and method 'noteChanged'");
    target.note = Utils.castView(view, R.id.ZReportNote, "field 'note'", EditText.class);
    view7f0b0278 = view;
    // Only afterTextChanged forwards, passing the edited text; the other two callbacks do nothing.
    // The watcher is kept in a field so unbind can remove this same instance.
    view7f0b0278TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.noteChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b0278TextWatcher);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first.
    FinalReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled, and the note listener is then detached so later edits
    // no longer call noteChanged.
    target.currentAmount = null;
    target.calculatedAmount = null;
    target.difference = null;
    target.date = null;
    target.time = null;
    target.store = null;
    target.cashRegister = null;
    target.note = null;

    ((TextView) view7f0b0278).removeTextChangedListener(view7f0b0278TextWatcher);
    view7f0b0278TextWatcher = null;
    view7f0b0278 = null;
  }
}
