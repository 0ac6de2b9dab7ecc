/*
 * ButterKnife binding that finds the back arrow and the directory text view in the view tree,
 * assigns them to the CategoryDirectoryView fields, and clears them again on unbind.
 */
package com.melreria.melreria.home.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CategoryDirectoryView_ViewBinding implements Unbinder {
  private CategoryDirectoryView target;

  @UiThread
  public CategoryDirectoryView_ViewBinding(CategoryDirectoryView target) {
    // A custom view is its own root, so the target also serves as the source to search.
    this(target, target);
  }

  @UiThread
  public CategoryDirectoryView_ViewBinding(CategoryDirectoryView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another view type, so the layout
    // must contain both ids.
    target.productGoBackDirectoryImageView = Utils.findRequiredViewAsType(source, R.id.productGoBackDirectoryImageView, "field 'productGoBackDirectoryImageView'", ImageView.class);
    target.productDirectoryItemTextView = Utils.findRequiredViewAsType(source, R.id.productDirectoryItemTextView, "field 'productDirectoryItemTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryDirectoryView target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productGoBackDirectoryImageView = null;
    target.productDirectoryItemTextView = null;
  }
}
