/*
 * Connects three click targets in a split-payment row to the view holder's expand, activate and
 * clearPrice methods, using ButterKnife's Unbinder contract. The constructor finds each required
 * view under the source view, keeps it in a field and attaches a debouncing click listener to it.
 * unbind removes those listeners and drops the references, and it can run only once.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class SplitPaymentOptionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SplitPaymentOptionAdapter.ViewHolder target;

  private View view7f0b0196;

  private View view7f0b0198;

  private View view7f0b0199;

  public SplitPaymentOptionAdapter$ViewHolder_ViewBinding(final SplitPaymentOptionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source, and the quoted text names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.SplitPaymentOptionCaption, "method 'expand'");
    view7f0b0196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expand();
      }
    });
    view = Utils.findRequiredView(source, R.id.SplitPaymentOptionPrice, "method 'activate'");
    view7f0b0198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activate();
      }
    });
    view = Utils.findRequiredView(source, R.id.SplitPaymentOptionPriceClear, "method 'clearPrice'");
    view7f0b0199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearPrice();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0b0196.setOnClickListener(null);
    view7f0b0196 = null;
    view7f0b0198.setOnClickListener(null);
    view7f0b0198 = null;
    view7f0b0199.setOnClickListener(null);
    view7f0b0199 = null;
  }
}
