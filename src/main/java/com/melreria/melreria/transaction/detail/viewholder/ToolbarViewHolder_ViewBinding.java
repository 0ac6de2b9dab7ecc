/*
 * Puts the RennetroActionBar with ID TransactionDetailActionBar into a ToolbarViewHolder's toolbar
 * field, and nulls it on unbind.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.RennetroActionBar;

public class ToolbarViewHolder_ViewBinding implements Unbinder {
  private ToolbarViewHolder target;

  public ToolbarViewHolder_ViewBinding(ToolbarViewHolder target, View source) {
    this.target = target;

    // TransactionDetailActivity binds the same ID as actionBar. Each binding searches only its own
    // source view.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.TransactionDetailActionBar, "field 'toolbar'", RennetroActionBar.class);
  }

  @Override
  public void unbind() {
    ToolbarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
