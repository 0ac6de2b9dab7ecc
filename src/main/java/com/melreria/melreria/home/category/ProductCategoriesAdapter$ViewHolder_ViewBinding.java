/*
 * ButterKnife binding for one category row: it finds the text view and its enclosing
 * RelativeLayout in the item view and assigns them to the ViewHolder, which the adapter then fills
 * and makes clickable.
 */
package com.melreria.melreria.home.category;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class ProductCategoriesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductCategoriesAdapter.ViewHolder target;

  /**
   * There is only a two-argument form because a ViewHolder is not a View, so the item view must be
   * passed in as the source.
   */
  @UiThread
  public ProductCategoriesAdapter$ViewHolder_ViewBinding(ProductCategoriesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.productCategoryTextView = Utils.findRequiredViewAsType(source, R.id.productCategoryTextView, "field 'productCategoryTextView'", TextView.class);
    target.productCategoryRelativeLayout = Utils.findRequiredViewAsType(source, R.id.productCategoryRelativeLayout, "field 'productCategoryRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before the fields makes a repeated unbind fail at once.
    ProductCategoriesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productCategoryTextView = null;
    target.productCategoryRelativeLayout = null;
  }
}
