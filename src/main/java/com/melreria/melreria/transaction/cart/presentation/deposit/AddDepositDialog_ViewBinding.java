/*
 * Connects an AddDepositDialog's view fields to widgets in an inflated layout using ButterKnife.
 * The constructor looks up each view by resource id and assigns it to the dialog, and unbind sets
 * those same fields back to null so the dialog no longer holds the views. Construction must come
 * first, and unbind may be called only once.
 */
package com.melreria.melreria.transaction.cart.presentation.deposit;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.transaction.manual.VatRateHolderView;

public final class AddDepositDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private AddDepositDialog target;

  public AddDepositDialog_ViewBinding(AddDepositDialog target, View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is not of the given class, and the
    // quoted string names the field in that error. The VAT holder is found under
    // depositDialogDialogTax, an id whose name differs from the field's.
    target.vatRateHolderView = Utils.findRequiredViewAsType(source, R.id.depositDialogDialogTax, "field 'vatRateHolderView'", VatRateHolderView.class);
    target.depositDialogPriceTextView = Utils.findRequiredViewAsType(source, R.id.depositDialogPriceTextView, "field 'depositDialogPriceTextView'", TextView.class);
    target.depositDialogPriceCashImageView = Utils.findRequiredViewAsType(source, R.id.depositDialogPriceCashImageView, "field 'depositDialogPriceCashImageView'", ImageView.class);
    target.depositDialogAmountTextView = Utils.findRequiredViewAsType(source, R.id.depositDialogAmountTextView, "field 'depositDialogAmountTextView'", TextView.class);
    target.depositDialogAmountImageView = Utils.findRequiredViewAsType(source, R.id.depositDialogAmountImageView, "field 'depositDialogAmountImageView'", ImageView.class);
    target.depositDialogProductNameEditText = Utils.findRequiredViewAsType(source, R.id.depositDialogProductNameEditText, "field 'depositDialogProductNameEditText'", EditText.class);
    target.depositDialogNumPad = Utils.findRequiredViewAsType(source, R.id.depositDialogNumPad, "field 'depositDialogNumPad'", NumPadComponent.class);
    // The two separators are bound as plain View, so no type check applies to them.
    target.depositDialogSeparator = Utils.findRequiredView(source, R.id.depositDialogSeparator, "field 'depositDialogSeparator'");
    target.depositDialogSeparatorQuantity = Utils.findRequiredView(source, R.id.depositDialogSeparatorQuantity, "field 'depositDialogSeparatorQuantity'");
  }

  @Override
  public void unbind() {
    AddDepositDialog target = this.target;
    // A second unbind fails here rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops pointing at
    // the dialog.
    this.target = null;

    target.vatRateHolderView = null;
    target.depositDialogPriceTextView = null;
    target.depositDialogPriceCashImageView = null;
    target.depositDialogAmountTextView = null;
    target.depositDialogAmountImageView = null;
    target.depositDialogProductNameEditText = null;
    target.depositDialogNumPad = null;
    target.depositDialogSeparator = null;
    target.depositDialogSeparatorQuantity = null;
  }
}
