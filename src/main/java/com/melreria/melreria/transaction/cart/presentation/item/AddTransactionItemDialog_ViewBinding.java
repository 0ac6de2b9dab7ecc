/*
 * Connects the views of an AddTransactionItemDialog layout to the dialog's fields and later
 * releases them. The constructor looks up six views by resource id in the given source view and
 * stores them on the target. unbind clears the same six fields and drops the target reference. The
 * required lookups throw if a view is absent or of the wrong type, so the layout must contain all
 * six ids.
 */
package com.melreria.melreria.transaction.cart.presentation.item;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.transaction.manual.VatRateHolderView;

public final class AddTransactionItemDialog_ViewBinding implements Unbinder {
  private AddTransactionItemDialog target;

  public AddTransactionItemDialog_ViewBinding(AddTransactionItemDialog target, View source) {
    this.target = target;

    // The field is vatRateHolderView but the id is CustomProductDialogTax. The quoted string only
    // names the field in the error raised if the lookup fails.
    target.vatRateHolderView = Utils.findRequiredViewAsType(source, R.id.CustomProductDialogTax, "field 'vatRateHolderView'", VatRateHolderView.class);
    target.customProductPriceTextView = Utils.findRequiredViewAsType(source, R.id.customProductPriceTextView, "field 'customProductPriceTextView'", TextView.class);
    target.customProductPriceCashImageView = Utils.findRequiredViewAsType(source, R.id.customProductPriceCashImageView, "field 'customProductPriceCashImageView'", ImageView.class);
    target.customProductDialogProductNameEditText = Utils.findRequiredViewAsType(source, R.id.CustomProductDialogProductNameEditText, "field 'customProductDialogProductNameEditText'", EditText.class);
    target.customProductDialogNumPad = Utils.findRequiredViewAsType(source, R.id.CustomProductDialogNumPad, "field 'customProductDialogNumPad'", NumPadComponent.class);
    // priceUnderlineView is fetched as a plain View with no type check, unlike the five typed
    // lookups above it.
    target.priceUnderlineView = Utils.findRequiredView(source, R.id.priceUnderlineView, "field 'priceUnderlineView'");
  }

  @Override
  public void unbind() {
    AddTransactionItemDialog target = this.target;
    // Calling unbind a second time throws, because the first call leaves target null. The local
    // copy still lets the first call clear the fields after this.target is reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vatRateHolderView = null;
    target.customProductPriceTextView = null;
    target.customProductPriceCashImageView = null;
    target.customProductDialogProductNameEditText = null;
    target.customProductDialogNumPad = null;
    target.priceUnderlineView = null;
  }
}
