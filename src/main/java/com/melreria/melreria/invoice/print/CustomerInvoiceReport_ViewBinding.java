/*
 * Fills forty view fields of a CustomerInvoiceReport from its own layout: invoice header texts,
 * customer and retailer blocks, VAT and totals holders, note and page texts, and bank details. All
 * the work happens in the constructor, and no listeners are attached, so unbind only drops the
 * target and nulls the same forty fields. Lookups run in a fixed order. The first missing or
 * mistyped view throws IllegalStateException, which leaves earlier fields set and later ones null.
 */
package com.melreria.melreria.invoice.print;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public class CustomerInvoiceReport_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the binding as already released.
   */
  private CustomerInvoiceReport target;

  public CustomerInvoiceReport_ViewBinding(CustomerInvoiceReport target) {
    // The report itself is the search root, so every id below must be inside its own view
    // hierarchy.
    this(target, target);
  }

  public CustomerInvoiceReport_ViewBinding(CustomerInvoiceReport target, View source) {
    this.target = target;

    // Each call finds the view by id, checks it against the given class, and throws
    // IllegalStateException with the quoted field text on failure. For example, if
    // R.id.TextViewInvoiceNote were absent, construction would stop at that line and every field
    // after it would stay null.
    target.linearLayoutTransactionItemsListContent = Utils.findRequiredViewAsType(source, R.id.LinearLayoutTransactionItemsListContent, "field 'linearLayoutTransactionItemsListContent'", LinearLayout.class);
    // There are two invoice number texts, a top one and a labelled one. Each has its own id and
    // both must be present.
    target.textViewInvoiceNumberTop = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceNumberTop, "field 'textViewInvoiceNumberTop'", TextView.class);
    target.textViewInvoiceNumberText = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceNumberText, "field 'textViewInvoiceNumberText'", TextView.class);
    // This field is fed by the id TextViewInvoiceText, not by an id named after the field. The
    // date text binds only while that id stays as written.
    target.textViewInvoiceDateText = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceText, "field 'textViewInvoiceDateText'", TextView.class);
    target.textViewInvoiceDeliveryTypeText = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceDeliveryTypeText, "field 'textViewInvoiceDeliveryTypeText'", TextView.class);
    target.textViewInvoiceDateOfPaymentText = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceDateOfPaymentText, "field 'textViewInvoiceDateOfPaymentText'", TextView.class);
    // VAT captions and VAT values are bound as two separate LinearLayout holders.
    target.linearLayoutVatCaptionHolder = Utils.findRequiredViewAsType(source, R.id.LinearLayoutVatCaptionHolder, "field 'linearLayoutVatCaptionHolder'", LinearLayout.class);
    target.linearLayoutVatHolder = Utils.findRequiredViewAsType(source, R.id.LinearLayoutVatHolder, "field 'linearLayoutVatHolder'", LinearLayout.class);
    target.textViewInvoiceBruttoTotal = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBruttoTotal, "field 'textViewInvoiceBruttoTotal'", TextView.class);
    // Customer block: company, name, address lines, zip and city, and id. Every text view is
    // required, so a blank value still needs its view in the layout.
    target.textViewCustomerCompanyName = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerCompanyName, "field 'textViewCustomerCompanyName'", TextView.class);
    target.textViewCustomerNameAndLastName = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerNameAndLastName, "field 'textViewCustomerNameAndLastName'", TextView.class);
    target.textViewCustomerZipCodeCity = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerZipCodeCity, "field 'textViewCustomerZipCodeCity'", TextView.class);
    target.textViewCustomerAddressAdditional = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerAddressAdditional, "field 'textViewCustomerAddressAdditional'", TextView.class);
    target.textViewCustomerAddress = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerAddress, "field 'textViewCustomerAddress'", TextView.class);
    target.textViewCustomerUsrId = Utils.findRequiredViewAsType(source, R.id.TextViewCustomerUsrId, "field 'textViewCustomerUsrId'", TextView.class);
    // The retailer block parallels the customer one and adds owner, country and tax id.
    target.textViewRetailerName = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerName, "field 'textViewRetailerName'", TextView.class);
    target.textViewRetailerOwnerName = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerOwnerName, "field 'textViewRetailerOwnerName'", TextView.class);
    target.textViewRetailerAddress = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerAddress, "field 'textViewRetailerAddress'", TextView.class);
    target.textViewRetailerZipCodeCity = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerZipCodeCity, "field 'textViewRetailerZipCodeCity'", TextView.class);
    target.textViewRetailerCountry = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerCountry, "field 'textViewRetailerCountry'", TextView.class);
    target.textViewRetailerTaxId = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerTaxId, "field 'textViewRetailerTaxId'", TextView.class);
    target.textViewRetailerUsrId = Utils.findRequiredViewAsType(source, R.id.TextViewRetailerUsrId, "field 'textViewRetailerUsrId'", TextView.class);
    // The cancel or return caption is bound unconditionally, so the layout must include it whether
    // or not it is shown.
    target.textViewCancelReturnCaption = Utils.findRequiredViewAsType(source, R.id.TextViewCancelReturnCaption, "field 'textViewCancelReturnCaption'", TextView.class);
    target.textViewInvoiceTypeAndNumber = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceTypeAndNumber, "field 'textViewInvoiceTypeAndNumber'", TextView.class);
    // The container layouts for retailer and customer info are bound separately from the texts
    // inside them.
    target.linearLayoutRetailerInfo = Utils.findRequiredViewAsType(source, R.id.LinearLayoutRetailerInfo, "field 'linearLayoutRetailerInfo'", LinearLayout.class);
    target.linearLayoutCustomerInfo = Utils.findRequiredViewAsType(source, R.id.LinearLayoutCustomerInfo, "field 'linearLayoutCustomerInfo'", LinearLayout.class);
    // An ImageView is expected here. Any other widget type under this id fails the cast check.
    target.imageViewIconReport = Utils.findRequiredViewAsType(source, R.id.ImageViewIconReport, "field 'imageViewIconReport'", ImageView.class);
    target.textViewInvoiceThankYou = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceThankYou, "field 'textViewInvoiceThankYou'", TextView.class);
    target.textViewInvoiceNoteHint = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceNoteHint, "field 'textViewInvoiceNoteHint'", TextView.class);
    target.textViewInvoiceNote = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceNote, "field 'textViewInvoiceNote'", TextView.class);
    target.textViewInvoicePageNumber = Utils.findRequiredViewAsType(source, R.id.TextViewInvoicePageNumber, "field 'textViewInvoicePageNumber'", TextView.class);
    // This is the only RelativeLayout bound. Declaring a different layout type for this id in the
    // XML makes the lookup throw.
    target.relativeLayoutInvoiceTotalHolder = Utils.findRequiredViewAsType(source, R.id.RelativeLayoutInvoiceTotalHolder, "field 'relativeLayoutInvoiceTotalHolder'", RelativeLayout.class);
    target.textViewInvoiceCaption = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceCaption, "field 'textViewInvoiceCaption'", TextView.class);
    // The bank detail texts are bound one by one, and their enclosing LinearLayout is bound last.
    target.textViewInvoiceBankName = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankName, "field 'textViewInvoiceBankName'", TextView.class);
    target.textViewInvoiceBankAccountName = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankAccountName, "field 'textViewInvoiceBankAccountName'", TextView.class);
    target.textViewInvoiceBankAccountIban = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankAccountIban, "field 'textViewInvoiceBankAccountIban'", TextView.class);
    target.textViewInvoiceBankAccountNumber = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankAccountNumber, "field 'textViewInvoiceBankAccountNumber'", TextView.class);
    target.textViewInvoiceBankAccountCode = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankAccountCode, "field 'textViewInvoiceBankAccountCode'", TextView.class);
    target.textViewInvoiceBankAccountBic = Utils.findRequiredViewAsType(source, R.id.TextViewInvoiceBankAccountBic, "field 'textViewInvoiceBankAccountBic'", TextView.class);
    target.linearLayoutBankDetailsInvoice = Utils.findRequiredViewAsType(source, R.id.LinearLayoutBankDetailsInvoice, "field 'linearLayoutBankDetailsInvoice'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets the check and the nulling work from a single read.
    CustomerInvoiceReport target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call throws above rather than running again.
    this.target = null;

    // Sets each of the forty fields bound above to null, in the same order. A field added to the
    // constructor needs a matching line here, or its view stays referenced after unbind.
    target.linearLayoutTransactionItemsListContent = null;
    target.textViewInvoiceNumberTop = null;
    target.textViewInvoiceNumberText = null;
    target.textViewInvoiceDateText = null;
    target.textViewInvoiceDeliveryTypeText = null;
    target.textViewInvoiceDateOfPaymentText = null;
    target.linearLayoutVatCaptionHolder = null;
    target.linearLayoutVatHolder = null;
    target.textViewInvoiceBruttoTotal = null;
    target.textViewCustomerCompanyName = null;
    target.textViewCustomerNameAndLastName = null;
    target.textViewCustomerZipCodeCity = null;
    target.textViewCustomerAddressAdditional = null;
    target.textViewCustomerAddress = null;
    target.textViewCustomerUsrId = null;
    target.textViewRetailerName = null;
    target.textViewRetailerOwnerName = null;
    target.textViewRetailerAddress = null;
    target.textViewRetailerZipCodeCity = null;
    target.textViewRetailerCountry = null;
    target.textViewRetailerTaxId = null;
    target.textViewRetailerUsrId = null;
    target.textViewCancelReturnCaption = null;
    target.textViewInvoiceTypeAndNumber = null;
    target.linearLayoutRetailerInfo = null;
    target.linearLayoutCustomerInfo = null;
    target.imageViewIconReport = null;
    target.textViewInvoiceThankYou = null;
    target.textViewInvoiceNoteHint = null;
    target.textViewInvoiceNote = null;
    target.textViewInvoicePageNumber = null;
    target.relativeLayoutInvoiceTotalHolder = null;
    target.textViewInvoiceCaption = null;
    target.textViewInvoiceBankName = null;
    target.textViewInvoiceBankAccountName = null;
    target.textViewInvoiceBankAccountIban = null;
    target.textViewInvoiceBankAccountNumber = null;
    target.textViewInvoiceBankAccountCode = null;
    target.textViewInvoiceBankAccountBic = null;
    target.linearLayoutBankDetailsInvoice = null;
  }
}
