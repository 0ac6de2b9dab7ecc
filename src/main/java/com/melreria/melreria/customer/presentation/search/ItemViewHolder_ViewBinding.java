/*
 * Looks up four child views of an item layout and stores them in an ItemViewHolder, then clears
 * them on unbind. All lookups happen in the constructor, and unbind nulls the same four fields and
 * drops the holder.
 */
package com.melreria.melreria.customer.presentation.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class ItemViewHolder_ViewBinding implements Unbinder {
  private ItemViewHolder target;

  public ItemViewHolder_ViewBinding(ItemViewHolder target, View source) {
    this.target = target;

    // A lookup throws an exception naming the quoted field if the id is missing under source or
    // the view has the wrong type. A layout change therefore fails at binding time, not later.
    target.customerSearchNameTextView = Utils.findRequiredViewAsType(source, R.id.customerSearchNameTextVIew, "field 'customerSearchNameTextView'", TextView.class);
    target.customerSearchEmailTextView = Utils.findRequiredViewAsType(source, R.id.customerSearchEmailTextVIew, "field 'customerSearchEmailTextView'", TextView.class);
    target.viewShadowBottom = Utils.findRequiredView(source, R.id.viewShadowBottom, "field 'viewShadowBottom'");
    target.customerSearchItemClick = Utils.findRequiredView(source, R.id.customerSearchItemClick, "field 'customerSearchItemClick'");
  }

  @Override
  public void unbind() {
    ItemViewHolder target = this.target;
    // The target is cleared before the fields are, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerSearchNameTextView = null;
    target.customerSearchEmailTextView = null;
    target.viewShadowBottom = null;
    target.customerSearchItemClick = null;
  }
}
