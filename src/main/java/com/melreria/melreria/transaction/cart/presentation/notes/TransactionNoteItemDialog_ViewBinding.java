/*
 * Looks up two views of the note item dialog, the edit text and its surrounding TextInputLayout,
 * in an inflated layout and stores them on the dialog; unbind clears both and detaches the
 * binding.
 */
package com.melreria.melreria.transaction.cart.presentation.notes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melreria.melreria.R;

public final class TransactionNoteItemDialog_ViewBinding implements Unbinder {
  private TransactionNoteItemDialog target;

  public TransactionNoteItemDialog_ViewBinding(TransactionNoteItemDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the requested
    // class, quoting the field description in its message.
    target.transactionNoteDialogEditText = Utils.findRequiredViewAsType(source, R.id.transactionNoteDialogEditText, "field 'transactionNoteDialogEditText'", TextView.class);
    target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.transactionNoteDialogEditTextInputLayout, "field 'textInputLayout'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    TransactionNoteItemDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transactionNoteDialogEditText = null;
    target.textInputLayout = null;
  }
}
