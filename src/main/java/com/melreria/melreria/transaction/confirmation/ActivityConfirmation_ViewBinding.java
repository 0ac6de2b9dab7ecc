/*
 * Wires an ActivityConfirmation to its layout. The constructor looks up seventeen views by
 * resource ID and stores each one in a field of the activity, and unbind later sets those same
 * fields back to null. Every lookup is required, so construction throws if the layout lacks any of
 * the IDs or holds a view of another type. It never leaves a null field.
 */
package com.melreria.melreria.transaction.confirmation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class ActivityConfirmation_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields get filled. unbind sets it to null, and that null is also
   * the sign that the bindings are already cleared.
   */
  private ActivityConfirmation target;

  /**
   * Searches the activity's whole window, starting from its decor view. The content layout must
   * already be set when this runs, or the required lookups fail.
   */
  public ActivityConfirmation_ViewBinding(ActivityConfirmation target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in the order listed. If a lookup throws partway through, the fields before
   * it stay set and the later ones keep their old values.
   */
  public ActivityConfirmation_ViewBinding(ActivityConfirmation target, View source) {
    this.target = target;

    // The quoted text names the field. It goes into the exception message when the ID is absent or
    // the view is not a TextView.
    target.caption = Utils.findRequiredViewAsType(source, R.id.SuccessCaption, "field 'caption'", TextView.class);
    target.givenAmount = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptGivenAmount, "field 'givenAmount'", TextView.class);
    target.givenAmountCaption = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptGivenAmountCaption, "field 'givenAmountCaption'", TextView.class);
    target.receiptTotalPrice = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptTotalPrice, "field 'receiptTotalPrice'", TextView.class);
    target.giveBackCaption = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptGiveBackCaption, "field 'giveBackCaption'", TextView.class);
    target.giveBack = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptGiveBack, "field 'giveBack'", TextView.class);
    // totalPriceBorder and progressBarBackground are taken as plain View, so no type check is made
    // for them.
    target.totalPriceBorder = Utils.findRequiredView(source, R.id.SuccessReceiptTotalPriceBorder, "field 'totalPriceBorder'");
    target.errorIcon = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptErrorIcon, "field 'errorIcon'", ImageView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptErrorText, "field 'errorText'", TextView.class);
    target.fabMenu = Utils.findRequiredViewAsType(source, R.id.SuccessFabMenu, "field 'fabMenu'", SuccessCheckoutFabMenu.class);
    target.pbPrinter = Utils.findRequiredViewAsType(source, R.id.SuccessPrintBonProgressBar, "field 'pbPrinter'", ProgressBar.class);
    target.invoiceAmount = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptInvoiceAmount, "field 'invoiceAmount'", TextView.class);
    target.invoiceIcon = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptInvoiceIcon, "field 'invoiceIcon'", ImageView.class);
    target.invoiceText = Utils.findRequiredViewAsType(source, R.id.SuccessReceiptInvoiceText, "field 'invoiceText'", TextView.class);
    target.successNewTransaction = Utils.findRequiredViewAsType(source, R.id.SuccessNewTransaction, "field 'successNewTransaction'", AppCompatButton.class);
    target.progressBarBackground = Utils.findRequiredView(source, R.id.tssProgressBackground, "field 'progressBarBackground'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.tssProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ActivityConfirmation target = this.target;
    // A second unbind call throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above rejects any later call.
    this.target = null;

    target.caption = null;
    target.givenAmount = null;
    target.givenAmountCaption = null;
    target.receiptTotalPrice = null;
    target.giveBackCaption = null;
    target.giveBack = null;
    target.totalPriceBorder = null;
    target.errorIcon = null;
    target.errorText = null;
    target.fabMenu = null;
    target.pbPrinter = null;
    target.invoiceAmount = null;
    target.invoiceIcon = null;
    target.invoiceText = null;
    target.successNewTransaction = null;
    target.progressBarBackground = null;
    target.progressBar = null;
  }
}
