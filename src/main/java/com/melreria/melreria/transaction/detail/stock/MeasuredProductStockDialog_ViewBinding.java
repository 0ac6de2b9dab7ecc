/*
 * The constructor looks up two text views and a NumPadComponentComma in the source view and stores
 * them on the measured-product stock dialog. unbind nulls the same three fields and refuses to run
 * twice.
 */
package com.melreria.melreria.transaction.detail.stock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponentComma;

public final class MeasuredProductStockDialog_ViewBinding implements Unbinder {
  private MeasuredProductStockDialog target;

  public MeasuredProductStockDialog_ViewBinding(MeasuredProductStockDialog target, View source) {
    this.target = target;

    // The layout ids differ from the field names here (measuredProductStockDialogTextView feeds
    // stockDialogTextView), so renaming either side means keeping this mapping intact.
    target.stockDialogTextView = Utils.findRequiredViewAsType(source, R.id.measuredProductStockDialogTextView, "field 'stockDialogTextView'", TextView.class);
    target.stockDialogProductTextView = Utils.findRequiredViewAsType(source, R.id.stockDialogMeasuredProductTextView, "field 'stockDialogProductTextView'", TextView.class);
    target.stockDialogNumPad = Utils.findRequiredViewAsType(source, R.id.measuredProductStockDialogNumPad, "field 'stockDialogNumPad'", NumPadComponentComma.class);
  }

  @Override
  public void unbind() {
    MeasuredProductStockDialog target = this.target;
    // Throws on a second unbind because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockDialogTextView = null;
    target.stockDialogProductTextView = null;
    target.stockDialogNumPad = null;
  }
}
