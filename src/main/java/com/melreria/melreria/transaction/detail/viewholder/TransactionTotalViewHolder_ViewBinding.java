/*
 * Binds a TransactionTotalViewHolder. Five text views are stored in the holder: note title, note
 * text, price, discount label and discount amount. One string resource goes into its
 * discountPercent field. unbind clears only the five view fields and leaves the string in place.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class TransactionTotalViewHolder_ViewBinding implements Unbinder {
  private TransactionTotalViewHolder target;

  public TransactionTotalViewHolder_ViewBinding(TransactionTotalViewHolder target, View source) {
    this.target = target;

    target.noteTitle = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBasketNoteTitle, "field 'noteTitle'", TextView.class);
    target.noteText = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBasketNoteText, "field 'noteText'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.TransactionDetailPrice, "field 'price'", TextView.class);
    target.discountLabel = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBasketDiscountLabel, "field 'discountLabel'", TextView.class);
    target.discountAmount = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBasketDiscount, "field 'discountAmount'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Read through the source's context, so the text matches the resources active when the holder
    // is bound. Here discountPercent is a String, not a view.
    target.discountPercent = res.getString(R.string.TransactionDetailBasketDiscountPercent);
  }

  @Override
  public void unbind() {
    TransactionTotalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteTitle = null;
    target.noteText = null;
    target.price = null;
    target.discountLabel = null;
    target.discountAmount = null;
  }
}
