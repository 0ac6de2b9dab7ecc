/*
 * Binds the adapter's ViewHolder fields to the views of one inflated cart-entry layout, and reads
 * the discount colour and text size from resources. The constructor does the work that
 * ButterKnife.bind triggers, and unbind later drops the view references.
 */
package com.melreria.melreria.transaction.checkout.basket;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CheckoutBasketTransactionItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CheckoutBasketTransactionItemsAdapter.ViewHolder target;

  /**
   * Each findRequiredViewAsType lookup searches source for the id and casts the result to the
   * given class. It throws when the view is absent or of another type, and the quoted field name
   * appears in that error message.
   */
  public CheckoutBasketTransactionItemsAdapter$ViewHolder_ViewBinding(CheckoutBasketTransactionItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.cartEntryName, "field 'name'", TextView.class);
    target.quantity = Utils.findRequiredViewAsType(source, R.id.cartEntryQuantity, "field 'quantity'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.cartEntryPrice, "field 'price'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.cartEntryDiscount, "field 'discount'", ImageView.class);
    target.plus = Utils.findRequiredViewAsType(source, R.id.cartEntryPlus, "field 'plus'", ImageView.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.cartEntryMinus, "field 'minus'", ImageView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.cartEntryButtons, "field 'buttons'", ViewGroup.class);
    target.deposit = Utils.findRequiredViewAsType(source, R.id.cartEntryDeposit, "field 'deposit'", TextView.class);
    target.depositPrice = Utils.findRequiredViewAsType(source, R.id.cartEntryDepositPrice, "field 'depositPrice'", TextView.class);

    // The colour and pixel size are read once per holder from the inflated view's context, so they
    // follow that context's theme and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.discountColor = ContextCompat.getColor(context, R.color.CartDiscountColor);
    target.discountTextSize = res.getDimensionPixelSize(R.dimen.ShoppingCartDiscountTextSize);
  }

  @Override
  public void unbind() {
    CheckoutBasketTransactionItemsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because this.target is nulled before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are cleared; discountColor and discountTextSize are primitives and
    // keep their values.
    target.name = null;
    target.quantity = null;
    target.price = null;
    target.discount = null;
    target.plus = null;
    target.minus = null;
    target.buttons = null;
    target.deposit = null;
    target.depositPrice = null;
  }
}
