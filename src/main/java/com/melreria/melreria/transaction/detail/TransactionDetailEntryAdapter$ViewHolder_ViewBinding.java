/*
 * Looks up each view of a transaction detail row by its id inside the given root view and stores
 * it in the matching view holder field. It also reads the discount label string from that view's
 * resources. unbind clears the view fields and works once per binding object; a second call throws
 * IllegalStateException.
 */
package com.melreria.melreria.transaction.detail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class TransactionDetailEntryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransactionDetailEntryAdapter.ViewHolder target;

  public TransactionDetailEntryAdapter$ViewHolder_ViewBinding(
      TransactionDetailEntryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, and the quoted text names the field in that error message.
    target.nameAndPrice = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemNameAndPrice, "field 'nameAndPrice'", ViewGroup.class);
    target.depositAndPrice = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemDepositAndPrice, "field 'depositAndPrice'", ViewGroup.class);
    target.skuLine = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemSKULine, "field 'skuLine'", ViewGroup.class);
    target.discountAndPrice = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemDiscountAndPrice, "field 'discountAndPrice'", ViewGroup.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemCheckBox, "field 'checkBox'", CheckBox.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemName, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemPrice, "field 'price'", TextView.class);
    target.sku = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemSKU, "field 'sku'", TextView.class);
    target.depositPrice = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemDepositPrice, "field 'depositPrice'", TextView.class);
    target.discount = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemDiscount, "field 'discount'", TextView.class);
    target.discountPrice = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemDiscountPrice, "field 'discountPrice'", TextView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.TransactionDetailItemNote, "field 'note'", TextView.class);

    // The label is resolved through the row view's own context, so it follows that view's current
    // resource configuration such as locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.discountText = res.getString(R.string.TransactionDetailDiscountPercent);
  }

  @Override
  public void unbind() {
    TransactionDetailEntryAdapter.ViewHolder target = this.target;
    // A null target means this binding was already cleared, so a repeated unbind fails loudly
    // rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object keeps no hold on the
    // view holder afterwards.
    this.target = null;

    // discountText is left as it is, because a plain String holds no reference into the view tree.
    target.nameAndPrice = null;
    target.depositAndPrice = null;
    target.skuLine = null;
    target.discountAndPrice = null;
    target.checkBox = null;
    target.name = null;
    target.price = null;
    target.sku = null;
    target.depositPrice = null;
    target.discount = null;
    target.discountPrice = null;
    target.note = null;
  }
}
