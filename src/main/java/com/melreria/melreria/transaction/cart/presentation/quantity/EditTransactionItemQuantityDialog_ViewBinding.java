/*
 * Binds three views of the quantity dialog's layout onto fields of
 * EditTransactionItemQuantityDialog: a text view, an image view and the number pad. The
 * constructor looks each one up by id in the given source view, and ButterKnife's
 * findRequiredViewAsType throws if the view is absent or of another type. unbind clears all three
 * fields again.
 */
package com.melreria.melreria.transaction.cart.presentation.quantity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public final class EditTransactionItemQuantityDialog_ViewBinding implements Unbinder {
  private EditTransactionItemQuantityDialog target;

  public EditTransactionItemQuantityDialog_ViewBinding(EditTransactionItemQuantityDialog target,
      View source) {
    this.target = target;

    target.quantityDialogTextView = Utils.findRequiredViewAsType(source, R.id.quantityDialogTextView, "field 'quantityDialogTextView'", TextView.class);
    target.quantityDialogImageView = Utils.findRequiredViewAsType(source, R.id.quantityDialogImageView, "field 'quantityDialogImageView'", ImageView.class);
    target.quantityDialogNumPad = Utils.findRequiredViewAsType(source, R.id.quantityDialogNumPad, "field 'quantityDialogNumPad'", NumPadComponent.class);
  }

  @Override
  public void unbind() {
    EditTransactionItemQuantityDialog target = this.target;
    // Nulling target first makes unbind work only once; a second call finds null and throws
    // instead of touching the dialog again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quantityDialogTextView = null;
    target.quantityDialogImageView = null;
    target.quantityDialogNumPad = null;
  }
}
