/*
 * Fills the fields of SpecialTransactionsView with child views found by id under the view itself,
 * and nulls each field again in unbind. Besides the single fields, it builds two arrays that group
 * related views: one for VAT and item name, one for the note. Each lookup is required, so a
 * missing id throws IllegalStateException naming the field, and no field is left null. Binding
 * must happen on the UI thread after the children exist.
 */
package com.melreria.melreria.transaction.manual;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.R;
import com.melreria.melreria.numpad.NumPadComponent;
import com.melreria.melreria.transaction.manual.invoice.SpecialTransactionsInvoiceDownPaymentView;

public final class SpecialTransactionsView_ViewBinding implements Unbinder {
  private SpecialTransactionsView target;

  @UiThread
  public SpecialTransactionsView_ViewBinding(SpecialTransactionsView target) {
    // The view is its own search root, so its children must already be inflated when this runs.
    this(target, target);
  }

  @UiThread
  public SpecialTransactionsView_ViewBinding(SpecialTransactionsView target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsTypeSpinner, "field 'spinner'", Spinner.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsNoteEditText, "field 'note'", EditText.class);
    // Looked up without a type check, so any View with this id fits the field.
    target.specialTransactionsAmountBorder = Utils.findRequiredView(source, R.id.SpecialTransactionsAmountBorder, "field 'specialTransactionsAmountBorder'");
    target.numpad = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsCashNumpad, "field 'numpad'", NumPadComponent.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsAmount, "field 'amount'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionVatTabs, "field 'tabs'", TabLayout.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsClearAmount, "field 'clear'", ImageView.class);
    target.ausgabeItemName = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsItemName, "field 'ausgabeItemName'", EditText.class);
    target.downPaymentView = Utils.findRequiredViewAsType(source, R.id.SpecialTransactionsDownPaymentView, "field 'downPaymentView'", SpecialTransactionsInvoiceDownPaymentView.class);
    // Groups six views in this order: VAT caption, tabs, underline, item name caption, item name
    // field and border. The tabs and the item name field are also bound on their own above, so the
    // same objects appear in both places.
    target.ausgabeViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.SpecialTransactionsVatCaption, "field 'ausgabeViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionVatTabs, "field 'ausgabeViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionsVatUnderline, "field 'ausgabeViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionsItemNameCaption, "field 'ausgabeViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionsItemName, "field 'ausgabeViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionsItemNameBorder, "field 'ausgabeViews'"));
    // Uses the id SpecialTransactionsNote, which is not the id SpecialTransactionsNoteEditText
    // bound to the note field above.
    target.noteViews = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.SpecialTransactionsNoteCaption, "field 'noteViews'"),
        Utils.findRequiredView(source, R.id.SpecialTransactionsNote, "field 'noteViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialTransactionsView target = this.target;
    // The first call clears this.target, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.note = null;
    target.specialTransactionsAmountBorder = null;
    target.numpad = null;
    target.amount = null;
    target.tabs = null;
    target.clear = null;
    target.ausgabeItemName = null;
    target.downPaymentView = null;
    target.ausgabeViews = null;
    target.noteViews = null;
  }
}
