/*
 * Binds the dialog's note text view and attaches debounced clicks from the cancel and OK buttons
 * to onCancelClicked and onOkClicked. The caller must supply the root view, since only the
 * two-argument constructor exists.
 */
package com.melreria.melreria.transaction.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CancelTransactionDialog_ViewBinding implements Unbinder {
  private CancelTransactionDialog target;

  private View view7f0b001f;

  private View view7f0b0022;

  public CancelTransactionDialog_ViewBinding(CancelTransactionDialog target, View source) {
    this.target = target;

    View view;
    target.note = Utils.findRequiredViewAsType(source, R.id.CancelDialogNote, "field 'note'", TextView.class);
    // The buttons are bound only to methods, so they are held in this binding and not on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.CancelDialogCancelButton, "method 'onCancelClicked'");
    view7f0b001f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.CancelDialogOkButton, "method 'onOkClicked'");
    view7f0b0022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CancelTransactionDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.note = null;

    // Removing both listeners keeps the buttons from invoking the dialog after unbinding.
    view7f0b001f.setOnClickListener(null);
    view7f0b001f = null;
    view7f0b0022.setOnClickListener(null);
    view7f0b0022 = null;
  }
}
