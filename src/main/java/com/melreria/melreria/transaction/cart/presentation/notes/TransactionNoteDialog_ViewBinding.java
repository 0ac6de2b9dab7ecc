/*
 * Binds the note dialog's edit-text view from an inflated layout into the dialog's field and
 * releases it on unbind; the constructor must run after the view exists, and unbind may run at
 * most once.
 */
package com.melreria.melreria.transaction.cart.presentation.notes;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class TransactionNoteDialog_ViewBinding implements Unbinder {
  private TransactionNoteDialog target;

  public TransactionNoteDialog_ViewBinding(TransactionNoteDialog target, View source) {
    this.target = target;

    target.transactionNoteDialogEditText = Utils.findRequiredViewAsType(source, R.id.transactionNoteDialogEditText, "field 'transactionNoteDialogEditText'", TextView.class);
  }

  @Override
  public void unbind() {
    TransactionNoteDialog target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transactionNoteDialogEditText = null;
  }
}
