/*
 * Connects the five view fields of ProductFragment to views in the inflated layout and clears them
 * again. The constructor looks up each view by ID, checking its type, and fails if one is missing
 * or has the wrong class. unbind() nulls the target and each field. A second unbind() throws,
 * because the target is already cleared.
 */
package com.melreria.melreria.home;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.home.category.CategoryDirectoryView;
import com.melreria.melreria.home.category.CategoryListView;
import com.melreria.melreria.home.product.ProductSearchView;
import com.melreria.melreria.home.product.ProductsListView;

public class ProductFragment_ViewBinding implements Unbinder {
  private ProductFragment target;

  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    target.categoryDirectoryView = Utils.findRequiredViewAsType(source, R.id.categoryDirectoryView, "field 'categoryDirectoryView'", CategoryDirectoryView.class);
    // The search field uses the layout ID categorySearchView even though the field is named
    // productSearchView.
    target.productSearchView = Utils.findRequiredViewAsType(source, R.id.categorySearchView, "field 'productSearchView'", ProductSearchView.class);
    target.categoryListView = Utils.findRequiredViewAsType(source, R.id.categoryListView, "field 'categoryListView'", CategoryListView.class);
    target.productsListView = Utils.findRequiredViewAsType(source, R.id.productListView, "field 'productsListView'", ProductsListView.class);
    target.loadingIndicator = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'loadingIndicator'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProductFragment target = this.target;
    // The target reference is cleared before the fields, and a repeat call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryDirectoryView = null;
    target.productSearchView = null;
    target.categoryListView = null;
    target.productsListView = null;
    target.loadingIndicator = null;
  }
}
