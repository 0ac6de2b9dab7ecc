/*
 * Binds three views of the measured-quantity dialog, a text view, an image view and a
 * NumPadComponentComma, from an inflated layout into the dialog's fields, and clears all three on
 * unbind so the dialog stops referencing them.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponentComma;

public final class EditTransactionItemMeasuredQuantityDialog_ViewBinding implements Unbinder {
  private EditTransactionItemMeasuredQuantityDialog target;

  public EditTransactionItemMeasuredQuantityDialog_ViewBinding(EditTransactionItemMeasuredQuantityDialog target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view has another type, so the
    // layout must contain all three ids before this constructor runs.
    target.quantityDialogTextView = Utils.findRequiredViewAsType(source, R.id.quantityDialogTextView, "field 'quantityDialogTextView'", TextView.class);
    target.quantityDialogImageView = Utils.findRequiredViewAsType(source, R.id.quantityDialogImageView, "field 'quantityDialogImageView'", ImageView.class);
    target.quantityDialogNumPad = Utils.findRequiredViewAsType(source, R.id.quantityDialogNumPad, "field 'quantityDialogNumPad'", NumPadComponentComma.class);
  }

  @Override
  public void unbind() {
    EditTransactionItemMeasuredQuantityDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quantityDialogTextView = null;
    target.quantityDialogImageView = null;
    target.quantityDialogNumPad = null;
  }
}
