/*
 * On construction, looks up the note text view in the given root view and stores it on the dialog;
 * unbind nulls that field again. Each binding supports a single unbind call.
 */
package com.melreria.melreria.transaction.detail.note;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ReturnTransactionNoteDialog_ViewBinding implements Unbinder {
  private ReturnTransactionNoteDialog target;

  public ReturnTransactionNoteDialog_ViewBinding(ReturnTransactionNoteDialog target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a TextView.
    target.transactionNoteDialogEditText = Utils.findRequiredViewAsType(source, R.id.transactionNoteDialogEditText, "field 'transactionNoteDialogEditText'", TextView.class);
  }

  @Override
  public void unbind() {
    ReturnTransactionNoteDialog target = this.target;
    // A second unbind fails here because the target reference was already cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transactionNoteDialogEditText = null;
  }
}
