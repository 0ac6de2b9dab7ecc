/*
 * ButterKnife binding that finds the categories RecyclerView inside a CategoryListView, stores it
 * in the view's field, and clears that field on unbind.
 */
package com.melreria.melreria.home.category;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CategoryListView_ViewBinding implements Unbinder {
  private CategoryListView target;

  @UiThread
  public CategoryListView_ViewBinding(CategoryListView target) {
    this(target, target);
  }

  @UiThread
  public CategoryListView_ViewBinding(CategoryListView target, View source) {
    this.target = target;

    // Throws if the inflated layout lacks categoriesRecyclerView or it is not a RecyclerView.
    target.categoriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoriesRecyclerView, "field 'categoriesRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryListView target = this.target;
    // Guards against unbinding twice: the first call clears target, the second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoriesRecyclerView = null;
  }
}
