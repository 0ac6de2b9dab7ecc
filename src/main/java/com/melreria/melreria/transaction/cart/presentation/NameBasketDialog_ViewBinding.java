/*
 * Binds the dialog's nameDialogEditText field to the EditText with that id inside a given view,
 * and clears the field on unbind.
 */
package com.melreria.melreria.transaction.cart.presentation;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class NameBasketDialog_ViewBinding implements Unbinder {
  private NameBasketDialog target;

  public NameBasketDialog_ViewBinding(NameBasketDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an EditText, so the layout must contain it.
    target.nameDialogEditText = Utils.findRequiredViewAsType(source, R.id.nameDialogEditText, "field 'nameDialogEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    NameBasketDialog target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameDialogEditText = null;
  }
}
