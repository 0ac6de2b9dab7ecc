/*
 * Attaches five views of a ManualPriceDialog layout to the dialog's fields: a VAT rate holder, an
 * amount text, an image, a name input and a num pad. The constructor resolves each view by id from
 * the source view with a typed lookup. unbind clears all five fields and drops the target, so the
 * dialog no longer holds its views.
 */
package com.melreria.melreria.transaction.cart.presentation.price.manual;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.transaction.manual.VatRateHolderView;

public final class ManualPriceDialog_ViewBinding implements Unbinder {
  private ManualPriceDialog target;

  public ManualPriceDialog_ViewBinding(ManualPriceDialog target, View source) {
    this.target = target;

    target.manualPriceVatHolder = Utils.findRequiredViewAsType(source, R.id.manualPriceVatHolder, "field 'manualPriceVatHolder'", VatRateHolderView.class);
    target.manualPriceAmountTextView = Utils.findRequiredViewAsType(source, R.id.manualPriceAmountTextView, "field 'manualPriceAmountTextView'", TextView.class);
    target.manualPriceImageView = Utils.findRequiredViewAsType(source, R.id.manualPriceImageView, "field 'manualPriceImageView'", ImageView.class);
    target.manualPriceNameEditText = Utils.findRequiredViewAsType(source, R.id.manualPriceNameEditText, "field 'manualPriceNameEditText'", EditText.class);
    target.manualPriceNumPad = Utils.findRequiredViewAsType(source, R.id.manualPriceNumPad, "field 'manualPriceNumPad'", NumPadComponent.class);
  }

  @Override
  public void unbind() {
    ManualPriceDialog target = this.target;
    // Only the first unbind after construction succeeds; later calls throw because target is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared through the local copy, since this.target is already null at this
    // point.
    target.manualPriceVatHolder = null;
    target.manualPriceAmountTextView = null;
    target.manualPriceImageView = null;
    target.manualPriceNameEditText = null;
    target.manualPriceNumPad = null;
  }
}
