/*
 * Assigns four views from a LoyaltyCardView's own hierarchy to its fields and sets them back to
 * null on unbind.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class LoyaltyCardView_ViewBinding implements Unbinder {
  private LoyaltyCardView target;

  public LoyaltyCardView_ViewBinding(LoyaltyCardView target) {
    this(target, target);
  }

  public LoyaltyCardView_ViewBinding(LoyaltyCardView target, View source) {
    this.target = target;

    // The separators are stored as plain View, so no type check is done. findRequiredView still
    // throws IllegalStateException with the quoted text if the id is absent.
    target.discountDialogPercentSeparator = Utils.findRequiredView(source, R.id.discountDialogPercentSeparator, "field 'discountDialogPercentSeparator'");
    target.discountDialogPriceSeparator = Utils.findRequiredView(source, R.id.discountDialogPriceSeparator, "field 'discountDialogPriceSeparator'");
    // The field names differ from the layout ids, for example DialogLoyaltyBarcodeError feeds
    // invalidBarcodeError. Renaming either side must keep the pairing.
    target.invalidBarcodeError = Utils.findRequiredViewAsType(source, R.id.DialogLoyaltyBarcodeError, "field 'invalidBarcodeError'", TextView.class);
    target.barcodeHint = Utils.findRequiredViewAsType(source, R.id.DialogLoyaltyBarcodeHint, "field 'barcodeHint'", TextView.class);
  }

  @Override
  public void unbind() {
    LoyaltyCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above instead of clearing
    // the fields again.
    this.target = null;

    target.discountDialogPercentSeparator = null;
    target.discountDialogPriceSeparator = null;
    target.invalidBarcodeError = null;
    target.barcodeHint = null;
  }
}
