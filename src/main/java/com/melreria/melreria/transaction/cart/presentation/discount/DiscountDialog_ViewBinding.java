/*
 * Binds a DiscountDialog's text views, clear button, number pad and separators to the matching
 * views in an inflated layout with ButterKnife, and releases them on unbind. The constructor must
 * run before unbind, which may be called only once because it clears target.
 */
package com.melreria.melreria.transaction.cart.presentation.discount;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public final class DiscountDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private DiscountDialog target;

  public DiscountDialog_ViewBinding(DiscountDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class; the
    // quoted field name appears in that error message.
    target.discountDialogPercentTextView = Utils.findRequiredViewAsType(source, R.id.discountDialogPercentTextView, "field 'discountDialogPercentTextView'", TextView.class);
    target.discountDialogPriceTextView = Utils.findRequiredViewAsType(source, R.id.discountDialogPriceTextView, "field 'discountDialogPriceTextView'", TextView.class);
    target.discountDialogTotalPriceTextView = Utils.findRequiredViewAsType(source, R.id.discountDialogTotalPriceTextView, "field 'discountDialogTotalPriceTextView'", TextView.class);
    target.discountDialogClearButton = Utils.findRequiredViewAsType(source, R.id.discountDialogClearButton, "field 'discountDialogClearButton'", AppCompatButton.class);
    target.discountDialogNumPad = Utils.findRequiredViewAsType(source, R.id.discountDialogNumPad, "field 'discountDialogNumPad'", NumPadComponent.class);
    // Views are found by id alone, so these Seperator fields receive the views whose ids are
    // spelled Separator; they are bound as plain View without a type check.
    target.discountDialogPercentSeperator = Utils.findRequiredView(source, R.id.discountDialogPercentSeparator, "field 'discountDialogPercentSeperator'");
    target.discountDialogPriceSeperator = Utils.findRequiredView(source, R.id.discountDialogPriceSeparator, "field 'discountDialogPriceSeperator'");
    target.discountDialogTotalPriceSeparator = Utils.findRequiredView(source, R.id.discountDialogTotalPriceSeparator, "field 'discountDialogTotalPriceSeparator'");
  }

  @Override
  public void unbind() {
    DiscountDialog target = this.target;
    // Rejects a repeated unbind instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added there also needs a line
    // here.
    target.discountDialogPercentTextView = null;
    target.discountDialogPriceTextView = null;
    target.discountDialogTotalPriceTextView = null;
    target.discountDialogClearButton = null;
    target.discountDialogNumPad = null;
    target.discountDialogPercentSeperator = null;
    target.discountDialogPriceSeperator = null;
    target.discountDialogTotalPriceSeparator = null;
  }
}
