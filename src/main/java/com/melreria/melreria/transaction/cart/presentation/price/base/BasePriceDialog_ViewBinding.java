/*
 * Links seven views of a BasePriceDialog layout to the dialog's fields and later releases them.
 * The constructor finds each view in the source by resource id, casts it to its declared type and
 * assigns it to the target. unbind nulls the same seven fields and forgets the target. A failed
 * lookup throws during construction, so the layout must hold every id listed.
 */
package com.melreria.melreria.transaction.cart.presentation.price.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponentComma;

public final class BasePriceDialog_ViewBinding implements Unbinder {
  private BasePriceDialog target;

  public BasePriceDialog_ViewBinding(BasePriceDialog target, View source) {
    this.target = target;

    target.basePriceQuantityTextView = Utils.findRequiredViewAsType(source, R.id.basePriceQuantityTextView, "field 'basePriceQuantityTextView'", TextView.class);
    target.basePriceImageView = Utils.findRequiredViewAsType(source, R.id.basePriceImageView, "field 'basePriceImageView'", ImageView.class);
    target.basePriceUnitTextView = Utils.findRequiredViewAsType(source, R.id.basePriceUnitTextView, "field 'basePriceUnitTextView'", TextView.class);
    // This dialog uses NumPadComponentComma, not the NumPadComponent used by the manual price and
    // add item dialogs.
    target.basePriceNumPad = Utils.findRequiredViewAsType(source, R.id.basePriceNumPad, "field 'basePriceNumPad'", NumPadComponentComma.class);
    target.basePriceCalculationBasePriceTextView = Utils.findRequiredViewAsType(source, R.id.basePriceCalculationBasePriceTextView, "field 'basePriceCalculationBasePriceTextView'", TextView.class);
    target.basePriceCalculationBaseQuantityTextView = Utils.findRequiredViewAsType(source, R.id.basePriceCalculationBaseQuantityTextView, "field 'basePriceCalculationBaseQuantityTextView'", TextView.class);
    target.basePriceCalculationSumTextView = Utils.findRequiredViewAsType(source, R.id.basePriceCalculationSumTextView, "field 'basePriceCalculationSumTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BasePriceDialog target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because the first call leaves
    // target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basePriceQuantityTextView = null;
    target.basePriceImageView = null;
    target.basePriceUnitTextView = null;
    target.basePriceNumPad = null;
    target.basePriceCalculationBasePriceTextView = null;
    target.basePriceCalculationBaseQuantityTextView = null;
    target.basePriceCalculationSumTextView = null;
  }
}
