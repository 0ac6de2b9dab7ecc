/*
 * The constructor looks up two text views and a NumPadComponent in the source view and stores them
 * on the stock dialog. unbind clears the same three fields and throws if it is called again.
 */
package com.melreria.melreria.transaction.detail.stock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;

public final class StockDialog_ViewBinding implements Unbinder {
  private StockDialog target;

  public StockDialog_ViewBinding(StockDialog target, View source) {
    this.target = target;

    target.stockDialogTextView = Utils.findRequiredViewAsType(source, R.id.stockDialogTextView, "field 'stockDialogTextView'", TextView.class);
    target.stockDialogProductTextView = Utils.findRequiredViewAsType(source, R.id.stockDialogProductTextView, "field 'stockDialogProductTextView'", TextView.class);
    // Unlike the measured-product binding, this one expects the plain NumPadComponent, so the view
    // with this id must be of that type or the lookup throws.
    target.stockDialogNumPad = Utils.findRequiredViewAsType(source, R.id.stockDialogNumPad, "field 'stockDialogNumPad'", NumPadComponent.class);
  }

  @Override
  public void unbind() {
    StockDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockDialogTextView = null;
    target.stockDialogProductTextView = null;
    target.stockDialogNumPad = null;
  }
}
