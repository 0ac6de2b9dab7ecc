/*
 * Binds a HeaderViewHolder. Seven views are stored in the holder: receipt number, register, fab
 * menu, date, time, reference number and payment type. Four label strings are read from resources
 * into its fields at the same time. unbind nulls only the view fields; the strings stay set
 * because they hold no views.
 */
package com.melreria.melreria.transaction.detail.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.view_components.TransactionDetailFabMenu;

public class HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  /**
   * The same source supplies both the views and the context used for the strings, so the labels
   * follow the source's current resource configuration.
   */
  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    target.bonNumber = Utils.findRequiredViewAsType(source, R.id.TransactionDetailBonNrLabel, "field 'bonNumber'", TextView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.TransactionDetailRegisterLabel, "field 'register'", TextView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.TransactionDetailFabMenu, "field 'fabMenu'", TransactionDetailFabMenu.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.TransactionDetailDate, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.TransactionDetailTime, "field 'time'", TextView.class);
    target.referenceNumberTextView = Utils.findRequiredViewAsType(source, R.id.TransactionDetailReferenceNumber, "field 'referenceNumberTextView'", TextView.class);
    target.paymentType = Utils.findRequiredViewAsType(source, R.id.TransactionDetailPaymentType, "field 'paymentType'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // Each label is read once, here. A later configuration change does not refresh it unless the
    // holder is bound again.
    target.bonNumberLabel = res.getString(R.string.TransactionDetailNr);
    target.registerLabel = res.getString(R.string.TransactionDetailRegister);
    target.referenceNumberLabel = res.getString(R.string.TransactionDetailReferenceNr);
    target.paymentTypeLabel = res.getString(R.string.TransactionDetailPaymentType);
  }

  @Override
  public void unbind() {
    HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bonNumber = null;
    target.register = null;
    target.fabMenu = null;
    target.date = null;
    target.time = null;
    target.referenceNumberTextView = null;
    target.paymentType = null;
  }
}
