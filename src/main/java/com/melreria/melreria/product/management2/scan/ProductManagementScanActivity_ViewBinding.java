/*
 * Uses ButterKnife to bind the scan activity's action bar and error layout fields to views looked
 * up by id, and clears them again in unbind. A binding can be cleared only once.
 */
package com.melreria.melreria.product.management2.scan;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public final class ProductManagementScanActivity_ViewBinding implements Unbinder {
  private ProductManagementScanActivity target;

  public ProductManagementScanActivity_ViewBinding(ProductManagementScanActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ProductManagementScanActivity_ViewBinding(ProductManagementScanActivity target,
      View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.ProductManagementScanActionBar, "field 'actionbar'", RennetroActionBar.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.ProductManagementError, "field 'error'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ProductManagementScanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionbar = null;
    target.error = null;
  }
}
