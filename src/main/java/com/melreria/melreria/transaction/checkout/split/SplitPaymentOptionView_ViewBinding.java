/*
 * Fills a SplitPaymentOptionView's bound fields from its inflated layout and releases them on
 * unbind. The one-argument constructor uses the view itself as the lookup root. Each lookup is
 * required and checked against the expected widget type, and the two underline heights are read
 * once as pixel sizes from the view's resources. unbind nulls the view fields but leaves the int
 * dimensions, and it throws if called a second time.
 */
package com.melreria.melreria.transaction.checkout.split;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class SplitPaymentOptionView_ViewBinding implements Unbinder {
  private SplitPaymentOptionView target;

  @UiThread
  public SplitPaymentOptionView_ViewBinding(SplitPaymentOptionView target) {
    this(target, target);
  }

  @UiThread
  public SplitPaymentOptionView_ViewBinding(SplitPaymentOptionView target, View source) {
    this.target = target;

    target.caption = Utils.findRequiredViewAsType(source, R.id.SplitPaymentOptionCaption, "field 'caption'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.SplitPaymentOptionPrice, "field 'price'", TextView.class);
    target.expandedCaption = Utils.findRequiredViewAsType(source, R.id.SplitPaymentOptionExpandedCaption, "field 'expandedCaption'", TextView.class);
    target.border = Utils.findRequiredView(source, R.id.SplitPaymentOptionBorder, "field 'border'");
    target.priceClear = Utils.findRequiredViewAsType(source, R.id.SplitPaymentOptionPriceClear, "field 'priceClear'", ImageView.class);

    Resources res = source.getContext().getResources();
    target.avgUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.AvgUnderlineViewHeight);
    target.minUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MinimumUnderlineViewHeight);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplitPaymentOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.caption = null;
    target.price = null;
    target.expandedCaption = null;
    target.border = null;
    target.priceClear = null;
  }
}
