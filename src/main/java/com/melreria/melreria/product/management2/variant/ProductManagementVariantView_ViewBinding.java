/*
 * Uses ButterKnife to bind the variant detail view's image, name, inventory, price, code, tax and
 * deposit widgets, plus four underline views, to children found by id. It also reads two underline
 * heights from dimension resources. unbind nulls the fifteen view fields once and leaves the two
 * int heights as they are.
 */
package com.melreria.melreria.product.management2.variant;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ProductManagementVariantView_ViewBinding implements Unbinder {
  private ProductManagementVariantView target;

  public ProductManagementVariantView_ViewBinding(ProductManagementVariantView target) {
    // The view itself is the search root, so only its own children can be found. Bind after the
    // layout has been inflated into it, or the required lookups throw.
    this(target, target);
  }

  public ProductManagementVariantView_ViewBinding(ProductManagementVariantView target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, and the message names the
    // quoted field.
    target.image = Utils.findRequiredViewAsType(source, R.id.ProductManagementVariantImage, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.ProductManagementVariantName, "field 'name'", TextView.class);
    target.inventoryTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementVariantInventory, "field 'inventoryTv'", TextView.class);
    target.manualPriceTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementVariantManualPrice, "field 'manualPriceTv'", TextView.class);
    target.skuTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementSku, "field 'skuTv'", TextView.class);
    target.gtinTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementGtin, "field 'gtinTv'", TextView.class);
    target.netPriceTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementNetPrice, "field 'netPriceTv'", TextView.class);
    target.margeTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementMarge, "field 'margeTv'", TextView.class);
    target.taxSpinner = Utils.findRequiredViewAsType(source, R.id.ProductManagementTax, "field 'taxSpinner'", Spinner.class);
    target.grossPriceTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementGrossPrice, "field 'grossPriceTv'", TextView.class);
    target.depositTv = Utils.findRequiredViewAsType(source, R.id.ProductManagementDeposit, "field 'depositTv'", TextView.class);
    // The four underlines are bound as plain View, with a presence check but no type check.
    target.netPriceUnderline = Utils.findRequiredView(source, R.id.ProductManagementNetPriceUnderline, "field 'netPriceUnderline'");
    target.margeUnderline = Utils.findRequiredView(source, R.id.ProductManagementMargeUnderline, "field 'margeUnderline'");
    target.grossPriceUnderline = Utils.findRequiredView(source, R.id.ProductManagementGrossPriceUnderline, "field 'grossPriceUnderline'");
    target.depositUnderline = Utils.findRequiredView(source, R.id.ProductManagementDepositUnderline, "field 'depositUnderline'");

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels, and any nonzero size gives at
    // least one pixel. The values are read once and do not follow later configuration changes.
    target.maxUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MaximumUnderlineViewHeight);
    target.minUnderlineViewHeight = res.getDimensionPixelSize(R.dimen.MinimumUnderlineViewHeight);
  }

  @Override
  public void unbind() {
    ProductManagementVariantView target = this.target;
    // A second unbind throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.inventoryTv = null;
    target.manualPriceTv = null;
    target.skuTv = null;
    target.gtinTv = null;
    target.netPriceTv = null;
    target.margeTv = null;
    target.taxSpinner = null;
    target.grossPriceTv = null;
    target.depositTv = null;
    target.netPriceUnderline = null;
    target.margeUnderline = null;
    target.grossPriceUnderline = null;
    target.depositUnderline = null;
  }
}
