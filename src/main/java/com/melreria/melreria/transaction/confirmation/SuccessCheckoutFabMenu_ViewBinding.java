/*
 * Binds a SuccessCheckoutFabMenu. Five FabSubMenuEntryView children are stored in the menu's
 * fields, and the SuccessFab view gets a click listener that calls onFabClicked. The fab itself
 * has no field on the menu. Only this binding keeps it, in fabView, so unbind can remove its
 * listener.
 */
package com.melreria.melreria.transaction.confirmation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.strategy.FabSubMenuEntryView;

public class SuccessCheckoutFabMenu_ViewBinding implements Unbinder {
  private SuccessCheckoutFabMenu target;

  private View fabView;

  /**
   * Uses the menu itself as the search root. This works because the menu is a View and its
   * children carry the IDs.
   */
  public SuccessCheckoutFabMenu_ViewBinding(SuccessCheckoutFabMenu target) {
    this(target, target);
  }

  public SuccessCheckoutFabMenu_ViewBinding(final SuccessCheckoutFabMenu target, View source) {
    this.target = target;

    View view;
    target.printA4 = Utils.findRequiredViewAsType(source, R.id.SuccessFabPrintA4, "field 'printA4'", FabSubMenuEntryView.class);
    target.printReceipt = Utils.findRequiredViewAsType(source, R.id.SuccessFabReceiptPrint, "field 'printReceipt'", FabSubMenuEntryView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.SuccessFabCancel, "field 'cancel'", FabSubMenuEntryView.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.SuccessFabQrCode, "field 'qrCode'", FabSubMenuEntryView.class);
    target.sendEmail = Utils.findRequiredViewAsType(source, R.id.SuccessFabSendEmail, "field 'sendEmail'", FabSubMenuEntryView.class);
    // The description names only the method, because the fab is bound for its click and is not
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.SuccessFab, "method 'onFabClicked'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SuccessCheckoutFabMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printA4 = null;
    target.printReceipt = null;
    target.cancel = null;
    target.qrCode = null;
    target.sendEmail = null;

    // Removing the listener ends the anonymous listener's hold on target.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
