/*
 * Stores the RecyclerView found under TransactionDetailPositionsList in a
 * PositionsListViewHolder's list field, and clears it again on unbind.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class PositionsListViewHolder_ViewBinding implements Unbinder {
  private PositionsListViewHolder target;

  public PositionsListViewHolder_ViewBinding(PositionsListViewHolder target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.TransactionDetailPositionsList, "field 'list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PositionsListViewHolder target = this.target;
    // Throws on a second unbind, since target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
