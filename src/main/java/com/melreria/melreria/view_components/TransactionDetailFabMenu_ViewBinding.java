/*
 * ButterKnife binding that finds each annotated view of a TransactionDetailFabMenu, stores it in
 * the menu's fields and wires its clicks to the menu's handlers. The constructor runs on the UI
 * thread after the menu has inflated its layout, and unbind undoes every step. The main button
 * calls onFabClicked. The seven entries all call onFabItemClicked with the clicked view, which
 * switches on that view's id. The progress bar is bound without a listener.
 */
package com.melreria.melreria.view_components;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.strategy.FabSubMenuEntryView;

public class TransactionDetailFabMenu_ViewBinding implements Unbinder {
  private TransactionDetailFabMenu target;

  /**
   * Each clickable view is kept here as well as in the target's typed field, so unbind can still
   * remove its listener after the target's fields are cleared.
   */
  private View fabClickView;

  private View returnsClickView;

  private View printA4ClickView;

  private View receiptPrintClickView;

  private View cancelClickView;

  private View sendEmailClickView;

  private View qrCodeClickView;

  private View sendInvoicePdfEmailClickView;

  @UiThread
  public TransactionDetailFabMenu_ViewBinding(TransactionDetailFabMenu target) {
    // Uses the menu itself as the root for view lookups, which works because the menu inflates its
    // layout into itself.
    this(target, target);
  }

  @UiThread
  public TransactionDetailFabMenu_ViewBinding(final TransactionDetailFabMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source. The description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.TransactionDetailFab, "field 'fab' and method 'onFabClicked'");
    // castView checks that the found view is a FloatingActionButton and fails with a message
    // naming the field if it is not.
    target.fab = Utils.castView(view, R.id.TransactionDetailFab, "field 'fab'", FloatingActionButton.class);
    fabClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive before an earlier click has been
    // handled, so a quick double tap does not open and then close the menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabReturns, "field 'returns' and method 'onFabItemClicked'");
    target.returns = Utils.castView(view, R.id.TransactionDetailFabReturns, "field 'returns'", FabSubMenuEntryView.class);
    returnsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. onFabItemClicked reads its id to choose the strategy call, and
        // every entry below gets this same kind of listener.
        target.onFabItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabPrintA4, "field 'printA4' and method 'onFabItemClicked'");
    target.printA4 = Utils.castView(view, R.id.TransactionDetailFabPrintA4, "field 'printA4'", FabSubMenuEntryView.class);
    printA4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabReceiptPrint, "field 'receiptPrint' and method 'onFabItemClicked'");
    target.receiptPrint = Utils.castView(view, R.id.TransactionDetailFabReceiptPrint, "field 'receiptPrint'", FabSubMenuEntryView.class);
    receiptPrintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabCancel, "field 'cancel' and method 'onFabItemClicked'");
    target.cancel = Utils.castView(view, R.id.TransactionDetailFabCancel, "field 'cancel'", FabSubMenuEntryView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabSendEmail, "field 'sendEmail' and method 'onFabItemClicked'");
    target.sendEmail = Utils.castView(view, R.id.TransactionDetailFabSendEmail, "field 'sendEmail'", FabSubMenuEntryView.class);
    sendEmailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabQrCode, "field 'qrCode' and method 'onFabItemClicked'");
    target.qrCode = Utils.castView(view, R.id.TransactionDetailFabQrCode, "field 'qrCode'", FabSubMenuEntryView.class);
    qrCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
    // No click handler is bound here, so the lookup and cast happen in one step and no click view
    // is kept.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.SuccessPrintBonProgressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.TransactionDetailFabEmailA4Invoice, "field 'sendInvoicePdfEmail' and method 'onFabItemClicked'");
    target.sendInvoicePdfEmail = Utils.castView(view, R.id.TransactionDetailFabEmailA4Invoice, "field 'sendInvoicePdfEmail'", FabSubMenuEntryView.class);
    sendInvoicePdfEmailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabItemClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransactionDetailFabMenu target = this.target;
    // A second unbind throws right away, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the menu's references to its views. Menu methods that use them
    // afterwards, such as showLoading, throw NullPointerException.
    target.fab = null;
    target.returns = null;
    target.printA4 = null;
    target.receiptPrint = null;
    target.cancel = null;
    target.sendEmail = null;
    target.qrCode = null;
    target.progressBar = null;
    target.sendInvoicePdfEmail = null;

    // Listeners are removed through the saved click views because the target's fields are already
    // null at this point.
    fabClickView.setOnClickListener(null);
    fabClickView = null;
    returnsClickView.setOnClickListener(null);
    returnsClickView = null;
    printA4ClickView.setOnClickListener(null);
    printA4ClickView = null;
    receiptPrintClickView.setOnClickListener(null);
    receiptPrintClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    sendEmailClickView.setOnClickListener(null);
    sendEmailClickView = null;
    qrCodeClickView.setOnClickListener(null);
    qrCodeClickView = null;
    sendInvoicePdfEmailClickView.setOnClickListener(null);
    sendInvoicePdfEmailClickView = null;
  }
}
