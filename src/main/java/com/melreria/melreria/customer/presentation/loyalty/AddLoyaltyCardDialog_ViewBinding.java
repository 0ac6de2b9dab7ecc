/*
 * Sets AddLoyaltyCardDialog's loyaltyCardView from the root view on construction and clears it on
 * unbind, which works only once because the target is dropped.
 */
package com.melreria.melreria.customer.presentation.loyalty;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

/**
 * Binds the loyalty card view inside AddLoyaltyCardDialog.
 */
public final class AddLoyaltyCardDialog_ViewBinding implements Unbinder {
  private AddLoyaltyCardDialog target;

  public AddLoyaltyCardDialog_ViewBinding(AddLoyaltyCardDialog target, View source) {
    this.target = target;

    // Throws if the root view holds no view with this id or that view is not a LoyaltyCardView.
    target.loyaltyCardView = Utils.findRequiredViewAsType(source, R.id.loyaltyCardView, "field 'loyaltyCardView'", LoyaltyCardView.class);
  }

  @Override
  public void unbind() {
    AddLoyaltyCardDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loyaltyCardView = null;
  }
}
