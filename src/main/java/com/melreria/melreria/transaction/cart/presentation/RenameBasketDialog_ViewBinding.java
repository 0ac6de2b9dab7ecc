/*
 * Binds the dialog's renameDialogEditText field to the EditText with that id inside a given view,
 * and clears the field on unbind.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class RenameBasketDialog_ViewBinding implements Unbinder {
  private RenameBasketDialog target;

  public RenameBasketDialog_ViewBinding(RenameBasketDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an EditText, so the layout must contain it.
    target.renameDialogEditText = Utils.findRequiredViewAsType(source, R.id.renameDialogEditText, "field 'renameDialogEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    RenameBasketDialog target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.renameDialogEditText = null;
  }
}
