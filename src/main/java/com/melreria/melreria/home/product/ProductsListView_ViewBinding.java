/*
 * Connects ProductsListView to its RecyclerView and placeholder: the constructor looks both up
 * under the given root and stores them in the view's fields, and unbind nulls those fields so they
 * no longer point at the layout. With the one-argument constructor the view searches itself.
 */
package com.melreria.melreria.home.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

/**
 * Binds the product grid and the empty-favourites placeholder of ProductsListView by id.
 */
public class ProductsListView_ViewBinding implements Unbinder {
  private ProductsListView target;

  @UiThread
  public ProductsListView_ViewBinding(ProductsListView target) {
    this(target, target);
  }

  @UiThread
  public ProductsListView_ViewBinding(ProductsListView target, View source) {
    this.target = target;

    // Throws when no view with the id exists or it has another type, so a layout missing either
    // view fails at binding time.
    target.productsRecyclerView = Utils.findRequiredViewAsType(source, R.id.productsRecyclerView, "field 'productsRecyclerView'", RecyclerView.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.productsFavoritePlaceholder, "field 'placeholder'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductsListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productsRecyclerView = null;
    target.placeholder = null;
  }
}
