/*
 * Uses ButterKnife to bind the variant activity's tabs, detail view, number pad, quantity row,
 * buttons and action bar to views looked up by id. It also copies two underline heights from
 * dimension resources. unbind clears only the view fields; the two pixel sizes are plain ints and
 * keep their values.
 */
package com.melreria.melreria.product.management2.variant;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponentComma;
import com.melreria.melreria.view_components.RennetroActionBar;

public final class ProductManagementVariantActivity_ViewBinding implements Unbinder {
  private ProductManagementVariantActivity target;

  public ProductManagementVariantActivity_ViewBinding(ProductManagementVariantActivity target) {
    // Uses the window decor view as the search root, so setContentView must run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  public ProductManagementVariantActivity_ViewBinding(ProductManagementVariantActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout or the view has another
    // type. The quoted field name appears in that error message.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.PMVariantTabs, "field 'tabs'", TabLayout.class);
    target.variantView = Utils.findRequiredViewAsType(source, R.id.PMVariantDetails, "field 'variantView'", ProductManagementVariantView.class);
    target.numpad = Utils.findRequiredViewAsType(source, R.id.PMVariantNumpad, "field 'numpad'", NumPadComponentComma.class);
    // tabGuideLine, quantityUnderline and clear are bound as plain View. Only their presence is
    // checked, not their type.
    target.tabGuideLine = Utils.findRequiredView(source, R.id.PMTabGuideLine, "field 'tabGuideLine'");
    target.quantityCaption = Utils.findRequiredViewAsType(source, R.id.PMVariantQuantityCaption, "field 'quantityCaption'", TextView.class);
    target.quantityAmount = Utils.findRequiredViewAsType(source, R.id.PMVariantQuantityAmount, "field 'quantityAmount'", TextView.class);
    target.quantityUnderline = Utils.findRequiredView(source, R.id.PMVariantQuantityUnderline, "field 'quantityUnderline'");
    target.clear = Utils.findRequiredView(source, R.id.PMVariantQuantityClear, "field 'clear'");
    target.save = Utils.findRequiredViewAsType(source, R.id.PMVariantSave, "field 'save'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.PMVariantCancel, "field 'cancel'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.ProductManagementVariantActionBar, "field 'actionBar'", RennetroActionBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The dimension is converted to whole pixels for the current screen density. It is read only
    // once, at binding, so a later configuration change does not update it.
    target.maxUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MaximumUnderlineViewHeight);
    target.minUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MinimumUnderlineViewHeight);
  }

  @Override
  public void unbind() {
    ProductManagementVariantActivity target = this.target;
    // Clearing twice throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.variantView = null;
    target.numpad = null;
    target.tabGuideLine = null;
    target.quantityCaption = null;
    target.quantityAmount = null;
    target.quantityUnderline = null;
    target.clear = null;
    target.save = null;
    target.cancel = null;
    target.actionBar = null;
  }
}
