/*
 * Binds the three views of a spinner dropdown row into a DropDownViewHolder and can clear them
 * again. The constructor looks up each view by id and fails when one is missing, while unbind sets
 * the fields back to null and can run only once.
 */
package com.melreria.melreria.transaction.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class TransactionHistorySpinnerAdapter$DropDownViewHolder_ViewBinding implements Unbinder {
  private TransactionHistorySpinnerAdapter.DropDownViewHolder target;

  public TransactionHistorySpinnerAdapter$DropDownViewHolder_ViewBinding(TransactionHistorySpinnerAdapter.DropDownViewHolder target,
      View source) {
    this.target = target;

    // findRequired calls throw with the quoted field description when the id is absent from
    // source.
    target.name = Utils.findRequiredViewAsType(source, R.id.SpinnerEntryName, "field 'name'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.SpinnerEntryDivider, "field 'divider'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.SpinnerEntryIcon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TransactionHistorySpinnerAdapter.DropDownViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.divider = null;
    target.icon = null;
  }
}
