/*
 * Renders one printable page of a customer invoice as an Android view. The layout is inflated into
 * the view itself and its children are bound. loadTransactionReport then fills the header,
 * customer, retailer, bank and item rows from a transaction, an optional invoice record and the
 * retailer held by the application state. setPageDetails shows the totals, VAT breakdown, note and
 * thank-you line only on the last page, and prints the page number. Item rows are numbered from a
 * running counter that is left at the next free number, which addTotalBasketDiscount uses for the
 * basket discount row.
 */
package com.melreria.melreria.invoice.print;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.TextViewHelper;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.product.unit.model.data.Unit;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.transaction.TransactionFieldFormatterUtil;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance is one page. The data fields are set by loadTransactionReport and read later by
 * setPageDetails and addTotalBasketDiscount, so both of those must be called after it.
 */
public class CustomerInvoiceReport extends FrameLayout {

    /**
     * Receives one inflated row per item, deposit and discount, in the order loadTransactionItems
     * adds them.
     */
    private LinearLayout linearLayoutTransactionItemsListContent;
    private LinearLayout linearLayoutCustomerInfo;
    private LinearLayout linearLayoutRetailerInfo;
    private LinearLayout linearLayoutVatCaptionHolder;
    /**
     * Gets one inflated row per entry in taxValues each time the last page is rendered.
     */
    private LinearLayout linearLayoutVatHolder;
    private TextView textViewRetailerName;
    private TextView textViewRetailerOwnerName;
    private TextView textViewRetailerAddress;
    private TextView textViewRetailerTaxId;
    private TextView textViewRetailerZipCodeCity;
    private TextView textViewRetailerCountry;
    private TextView textViewRetailerUsrId;
    private TextView textViewCustomerCompanyName;
    private TextView textViewCustomerNameAndLastName;
    private TextView textViewCustomerUsrId;
    private TextView textViewCustomerAddress;
    private TextView textViewCustomerAddressAdditional;
    private TextView textViewCustomerZipCodeCity;
    /**
     * The receipt number is appended after whatever text this view already holds, so each load
     * adds the number again instead of replacing it.
     */
    private TextView textViewInvoiceNumberTop;
    private TextView textViewInvoiceNumberText;
    private TextView textViewInvoiceDateText;
    private TextView textViewInvoiceDateOfPaymentText;
    private TextView textViewInvoiceDeliveryTypeText;
    private TextView textViewInvoiceBruttoTotal;
    private TextView textViewCancelReturnCaption;
    private TextView textViewInvoiceTypeAndNumber;
    private TextView textViewInvoiceThankYou;
    private TextView textViewInvoiceNoteHint;
    private TextView textViewInvoiceNote;
    private TextView textViewInvoicePageNumber;
    private TextView textViewInvoiceCaption;
    private TextView textViewInvoiceBankName;
    private TextView textViewInvoiceBankAccountName;
    private TextView textViewInvoiceBankAccountIban;
    private TextView textViewInvoiceBankAccountNumber;
    private TextView textViewInvoiceBankAccountCode;
    private TextView textViewInvoiceBankAccountBic;
    private TextView textViewCashRegisterNameCaption;
    private TextView textViewCashRegisterName;
    private TextView textViewStoreNameCaption;
    private TextView textViewStoreName;
    private ImageView imageViewIconReport;
    private RelativeLayout relativeLayoutInvoiceTotalHolder;
    /**
     * Hidden as a whole only when neither an invoice nor a retailer is available.
     */
    private LinearLayout linearLayoutBankDetailsInvoice;
    /**
     * Set by setPageDetails; its last-page flag decides which closing sections are visible.
     */
    private PageDetails pageDetails;
    private Transaction transaction;
    /**
     * Optional invoice record. When it is null, customer data comes from the transaction, bank
     * data from the retailer, and the payment date from the transaction time.
     */
    private Invoice invoice;
    /**
     * Rendered in the iteration order of the map's values.
     */
    private Map<String, TransactionItem> transactionItems;
    /**
     * Position number for the next row added. It starts at the value passed to
     * loadTransactionReport and is incremented once per item, deposit and item-discount row.
     */
    private int countFrom;
    /**
     * Pattern for the transaction date and the invoice due date, both formatted through DateUtils.
     */
    private static final String DATE_FORMAT = "dd.MM.yyy";
    /**
     * 24-hour time placed into the date_postfix string after the date.
     */
    private static final String TIME_FORMAT = "HH:mm";
    /**
     * Read from ApplicationState on every loadTransactionReport call. When it is null the retailer
     * block is hidden, and so is the bank block if there is also no invoice.
     */
    private Retailer retailer;
    /**
     * Keyed by tax rate; each entry becomes one VAT row with net, tax and gross amounts.
     */
    private Map<BigDecimal, TaxReport> taxValues;
    /**
     * Source of the reference number on cancel and return invoices; the reference lines appear
     * only when it is non-null.
     */
    private Transaction originalTransaction;

    /**
     * All four constructors call init, so the layout is inflated and the fields are bound however
     * the view is created.
     */
    public CustomerInvoiceReport(Context context) {
        super(context);
        init();
    }

    public CustomerInvoiceReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerInvoiceReport(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomerInvoiceReport(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout is attached to this view, then onFinishInflate is called directly so bindViews
     * runs as soon as the children exist. The framework calls onFinishInflate only for views
     * inflated from XML, so without this call the fields of a view built in code would stay null.
     */
    private void init() {
        inflate(getContext(), R.layout.customer_invoice_report_layout, this);
        onFinishInflate();
    }

    /**
     * Looks up every child by id in the inflated layout, so it must run after inflate. Running it
     * again reassigns the same references.
     */
    private void bindViews() {
        linearLayoutTransactionItemsListContent = findViewById(R.id.LinearLayoutTransactionItemsListContent);
        textViewInvoiceNumberTop = findViewById(R.id.TextViewInvoiceNumberTop);
        textViewInvoiceNumberText = findViewById(R.id.TextViewInvoiceNumberText);
        textViewInvoiceDateText = findViewById(R.id.TextViewInvoiceText);
        textViewInvoiceDeliveryTypeText = findViewById(R.id.TextViewInvoiceDeliveryTypeText);
        textViewInvoiceDateOfPaymentText = findViewById(R.id.TextViewInvoiceDateOfPaymentText);
        linearLayoutVatCaptionHolder = findViewById(R.id.LinearLayoutVatCaptionHolder);
        linearLayoutVatHolder = findViewById(R.id.LinearLayoutVatHolder);
        textViewInvoiceBruttoTotal = findViewById(R.id.TextViewInvoiceBruttoTotal);
        textViewCustomerCompanyName = findViewById(R.id.TextViewCustomerCompanyName);
        textViewCustomerNameAndLastName = findViewById(R.id.TextViewCustomerNameAndLastName);
        textViewCustomerZipCodeCity = findViewById(R.id.TextViewCustomerZipCodeCity);
        textViewCustomerAddressAdditional = findViewById(R.id.TextViewCustomerAddressAdditional);
        textViewCustomerAddress = findViewById(R.id.TextViewCustomerAddress);
        textViewCustomerUsrId = findViewById(R.id.TextViewCustomerUsrId);
        textViewRetailerName = findViewById(R.id.TextViewRetailerName);
        textViewRetailerOwnerName = findViewById(R.id.TextViewRetailerOwnerName);
        textViewRetailerAddress = findViewById(R.id.TextViewRetailerAddress);
        textViewRetailerZipCodeCity = findViewById(R.id.TextViewRetailerZipCodeCity);
        textViewRetailerCountry = findViewById(R.id.TextViewRetailerCountry);
        textViewRetailerTaxId = findViewById(R.id.TextViewRetailerTaxId);
        textViewRetailerUsrId = findViewById(R.id.TextViewRetailerUsrId);
        textViewCancelReturnCaption = findViewById(R.id.TextViewCancelReturnCaption);
        textViewInvoiceTypeAndNumber = findViewById(R.id.TextViewInvoiceTypeAndNumber);
        linearLayoutRetailerInfo = findViewById(R.id.LinearLayoutRetailerInfo);
        linearLayoutCustomerInfo = findViewById(R.id.LinearLayoutCustomerInfo);
        imageViewIconReport = findViewById(R.id.ImageViewIconReport);
        textViewInvoiceThankYou = findViewById(R.id.TextViewInvoiceThankYou);
        textViewInvoiceNoteHint = findViewById(R.id.TextViewInvoiceNoteHint);
        textViewInvoiceNote = findViewById(R.id.TextViewInvoiceNote);
        textViewInvoicePageNumber = findViewById(R.id.TextViewInvoicePageNumber);
        relativeLayoutInvoiceTotalHolder = findViewById(R.id.RelativeLayoutInvoiceTotalHolder);
        textViewInvoiceCaption = findViewById(R.id.TextViewInvoiceCaption);

        textViewInvoiceBankName = findViewById(R.id.TextViewInvoiceBankName);
        textViewInvoiceBankAccountName = findViewById(R.id.TextViewInvoiceBankAccountName);
        textViewInvoiceBankAccountIban = findViewById(R.id.TextViewInvoiceBankAccountIban);
        textViewInvoiceBankAccountNumber = findViewById(R.id.TextViewInvoiceBankAccountNumber);
        textViewInvoiceBankAccountCode = findViewById(R.id.TextViewInvoiceBankAccountCode);
        textViewInvoiceBankAccountBic = findViewById(R.id.TextViewInvoiceBankAccountBic);
        linearLayoutBankDetailsInvoice = findViewById(R.id.LinearLayoutBankDetailsInvoice);

        textViewCashRegisterNameCaption = findViewById(R.id.TextViewCashRegisterNameCaption);
        textViewCashRegisterName = findViewById(R.id.TextViewCashRegisterName);
        textViewStoreNameCaption = findViewById(R.id.TextViewStoreNameCaption);
        textViewStoreName = findViewById(R.id.TextViewStoreName);
    }

    /**
     * Calls super first and then binds, so a framework call after XML inflation leaves the fields
     * pointing at the same children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * On a last page the rendering reads invoice and taxValues, so loadTransactionReport has to be
     * called before this; otherwise iterating taxValues fails on null.
     */
    public void setPageDetails(PageDetails pageDetails) {
        this.pageDetails = pageDetails;
        loadPageDetails();
    }

    private void loadPageDetails() {
        // Only the last page shows the thank-you line, the totals block, the VAT rows and the
        // note.
        if (pageDetails.isLastPage()) {
            textViewInvoiceThankYou.setVisibility(VISIBLE);
            relativeLayoutInvoiceTotalHolder.setVisibility(VISIBLE);
            setVatRatesWithValues();
            // TextUtils.isEmpty treats both null and "" as empty, so the note and its hint are
            // shown only for an invoice that has real note text.
            if (invoice != null && !TextUtils.isEmpty(invoice.getNote())) {
                textViewInvoiceNoteHint.setVisibility(VISIBLE);
                textViewInvoiceNote.setVisibility(VISIBLE);
                textViewInvoiceNote.setText(invoice.getNote());
            } else {
                textViewInvoiceNote.setVisibility(GONE);
                textViewInvoiceNoteHint.setVisibility(GONE);
            }
        } else {
            // On other pages the note views are not touched and keep the visibility the layout
            // gives them.
            relativeLayoutInvoiceTotalHolder.setVisibility(GONE);
            textViewInvoiceThankYou.setVisibility(GONE);
        }

        // The number is turned into a string by concatenation before setText.
        textViewInvoicePageNumber.setText(pageDetails.getPageNumber() + "");
    }

    /**
     * Stores every argument first, because the load steps and the later page and basket-discount
     * calls read the fields. loadInvoiceDetails runs before loadTransactionDetails;
     * setInvoiceFields writes the payment date only when invoice is null, so the due date is never
     * overwritten. Items come last and advance countFrom.
     */
    public void loadTransactionReport(Invoice invoice, Transaction transaction, Transaction originalTransaction, Map<String, TransactionItem> transactionItems, Map<BigDecimal, TaxReport> taxValues, int countFrom) {
        this.invoice = invoice;
        this.transaction = transaction;
        this.transactionItems = transactionItems;
        this.countFrom = countFrom;
        this.taxValues = taxValues;
        this.originalTransaction = originalTransaction;

        // The application context is cast to ApplicationState, so this throws ClassCastException
        // unless the app runs with that Application class.
        ApplicationState applicationState = (ApplicationState) getContext().getApplicationContext();
        retailer = applicationState.getRetailer();

        loadInvoiceDetails();
        loadTransactionDetails();
        loadTransactionItems();
    }


    /**
     * Invoice bank data takes precedence over the current retailer profile; each line is a
     * formatted resource string passed to TextViewHelper.setTextOrHide.
     */
    private void loadRetailerBankDetails() {
        if (invoice != null) {
            TextViewHelper.setTextOrHide(textViewInvoiceBankName, getResources().getString(R.string.InvoiceBankName, invoice.getRetailerBankName()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountName, getResources().getString(R.string.InvoiceAccountName, invoice.getRetailerAccountOwner()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountIban, getResources().getString(R.string.InvoiceIBAN, invoice.getRetailerIban()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountNumber, getResources().getString(R.string.InvoiceAccountNumber, invoice.getRetailerAccountNumber()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountCode, getResources().getString(R.string.InvoiceBankCode, invoice.getRetailerBankCode()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountBic, getResources().getString(R.string.InvoiceBankBic, invoice.getRetailerBic()));
        } else if (retailer != null) {
            // Without an invoice the bank lines fall back to the retailer's current account data.
            TextViewHelper.setTextOrHide(textViewInvoiceBankName, getResources().getString(R.string.InvoiceBankName, retailer.getBankName()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountName, getResources().getString(R.string.InvoiceAccountName, retailer.getAccountOwner()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountIban, getResources().getString(R.string.InvoiceIBAN, retailer.getIban()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountNumber, getResources().getString(R.string.InvoiceAccountNumber, retailer.getAccountNumber()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountCode, getResources().getString(R.string.InvoiceBankCode, retailer.getBankCode()));
            TextViewHelper.setTextOrHide(textViewInvoiceBankAccountBic, getResources().getString(R.string.InvoiceBankBic, retailer.getBic()));
        } else {
            // With neither source the whole bank block is hidden instead of individual lines.
            linearLayoutBankDetailsInvoice.setVisibility(GONE);
        }
    }

    /**
     * With no invoice this does nothing; setInvoiceFields then fills the payment date with the
     * transaction date-time.
     */
    private void loadInvoiceDetails() {
        if (invoice == null) {
            return;
        }

        // The due date is taken as milliseconds and formatted with the same date pattern as the
        // transaction date.
        String dueToText = DateUtils.getInstance().formatMillis(DATE_FORMAT, invoice.getDueDate());

        textViewInvoiceDateOfPaymentText.setText(dueToText);
    }

    /**
     * Sections are filled in this order; the bank step reads the retailer that
     * loadTransactionReport has already set.
     */
    private void loadTransactionDetails() {
        setInvoiceFields();
        setCustomerFields();
        setRetailerFields();
        loadRetailerBankDetails();
    }

    /**
     * Fills the invoice header and the total. It needs a non-null transaction with a receipt
     * number, which is converted with toString.
     */
    private void setInvoiceFields() {
        textViewInvoiceCaption.setText(R.string.Invoice);
        textViewInvoiceNumberText.setText(transaction.getReceiptNumber().toString());
        textViewInvoiceNumberTop.append(" " + transaction.getReceiptNumber().toString());

        // Date and time come from the same timestamp. The time is passed as the argument of
        // date_postfix, which is placed after the date and a space.
        String dateString = DateUtils.getInstance().formatMillis(DATE_FORMAT, transaction.getTransactionTimestamp());
        String timeString = DateUtils.getInstance().formatMillis(TIME_FORMAT, transaction.getTransactionTimestamp());
        String dateTime = dateString + " " + getResources().getString(R.string.date_postfix, timeString);

        textViewInvoiceDateText.setText(dateTime);
        // Without an invoice record there is no due date, so the payment date shows the
        // transaction date-time.
        if (invoice == null)
            textViewInvoiceDateOfPaymentText.setText(dateTime);

        textViewInvoiceDeliveryTypeText.setText(getResources().getString(R.string.CustomerInvoiceDeliveryType));

        // The grand total is the discounted gross price from TransactionDiscountCalculations,
        // rounded by Rounding before it is formatted as money.
        Rounding rounding = new Rounding();
        TransactionDiscountCalculations totalCalculations = new TransactionDiscountCalculations(transaction);

        textViewInvoiceBruttoTotal.setText(LocaLocale.moneyAsString(rounding.round(totalCalculations.getDiscountedGrossPrice())));

        // The cancel/return lines appear only when the type is cancel or return and the original
        // transaction was supplied. Otherwise they keep their layout visibility.
        if (transaction.isTransactionTypeCancelOrReturn() && originalTransaction != null) {
            textViewCancelReturnCaption.setVisibility(VISIBLE);
            textViewInvoiceTypeAndNumber.setVisibility(VISIBLE);
            int nameId = transaction.getTransactionType().getDisplayNameId();
            textViewCancelReturnCaption.setText(getResources().getString(nameId));
            // The reference caption and the original receipt number are joined with no separator.
            textViewInvoiceTypeAndNumber.setText(getResources().getString(R.string.TransactionDetailReferenceNr) + originalTransaction.getReceiptNumber());
        }
    }

    /**
     * Both holders are cleared first, so rendering the last page again replaces the rows instead
     * of adding a second set. For an entry such as rate 20 with net 100, tax 20 and total 120, one
     * row shows the formatted rate followed by " %" and the three amounts through
     * LocaLocale.moneyAsString.
     */
    private void setVatRatesWithValues() {
        linearLayoutVatHolder.removeAllViews();
        linearLayoutVatCaptionHolder.removeAllViews();

        for (Map.Entry<BigDecimal, TaxReport> taxReport : taxValues.entrySet()) {
            // A fresh row is inflated per rate and cast to PercentRelativeLayout, so the root of
            // customer_invoice_vat_holder must be that type or the cast throws.
            PercentRelativeLayout percentRelativeLayout = (PercentRelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.customer_invoice_vat_holder, null, false);
            TextView textViewInvoiceVatPercent = percentRelativeLayout.findViewById(R.id.TextViewInvoiceVatPercent);
            TextView textViewInvoiceNettoTotal = percentRelativeLayout.findViewById(R.id.TextViewInvoiceNettoTotal);
            TextView textViewInvoiceVatTotal = percentRelativeLayout.findViewById(R.id.TextViewInvoiceVatTotal);
            TextView textViewInvoiceBruttoTotalPerVat = percentRelativeLayout.findViewById(R.id.TextViewInvoiceBruttoTotalPerVat);
            BigDecimal grossValue = taxReport.getValue().getTotalPrice();
            String taxValue = LocaLocale.moneyAsString(taxReport.getValue().getTax());
            BigDecimal netPrice = taxReport.getValue().getNetPrice();
            textViewInvoiceVatPercent.setText(LocaLocale.percentageAsString(taxReport.getKey()) + " %");
            textViewInvoiceNettoTotal.setText(LocaLocale.moneyAsString(netPrice));
            textViewInvoiceVatTotal.setText(taxValue);
            textViewInvoiceBruttoTotalPerVat.setText(LocaLocale.moneyAsString(grossValue));
            linearLayoutVatHolder.addView(percentRelativeLayout);
        }
    }

    private void setRetailerFields() {
        if (retailer != null) {
            // The logo is loaded only when the local image path is non-null and non-empty; Picasso
            // loads it from that file into the report image view.
            if (!(retailer.getReceipt().getReceiptLocalImage() == null) && !retailer.getReceipt().getReceiptLocalImage().isEmpty()) {
                File iconDir = new File(retailer.getReceipt().getReceiptLocalImage());
                Picasso.get().load(iconDir).into(imageViewIconReport);
            }

            // The cash register name is passed only when the store setting allows it, and null
            // otherwise. The caption's visibility follows the boolean returned by the helper for
            // the value view.
            boolean isTextViewCashRegisterNameVisible = TextViewHelper.setTextOrHide(textViewCashRegisterName,
                    retailer.getStore().getShowCashRegisterName() ? transaction.getCashRegisterName() : null);
            textViewCashRegisterNameCaption.setVisibility(isTextViewCashRegisterNameVisible ? VISIBLE : GONE);

            // The branch name is handled the same way, driven by the store's branch-name setting.
            boolean isTextViewStoreNameVisible = TextViewHelper.setTextOrHide(textViewStoreName,
                    retailer.getStore().getShowBranchName() ? retailer.getStore().getStoreName() : null);
            textViewStoreNameCaption.setVisibility(isTextViewStoreNameVisible ? VISIBLE : GONE);

            TextViewHelper.setTextOrHide(textViewRetailerName, retailer.getCompanyName());
            TextViewHelper.setTextOrHide(textViewRetailerOwnerName, retailer.getRetailerOwner());
            // Street and house number are joined with a space; ZIP code and city on the next line
            // are joined the same way.
            TextViewHelper.setTextOrHide(textViewRetailerAddress, retailer.getStreet(), " ", retailer.getHouseNo());
            TextViewHelper.setTextOrHide(textViewRetailerZipCodeCity, retailer.getZipCode(), " ", retailer.getCity());
            // The country comes from the device's default locale, not from retailer data.
            TextViewHelper.setTextOrHide(textViewRetailerCountry, Locale.getDefault().getDisplayCountry());
            TextViewHelper.appendTextOrHide(textViewRetailerTaxId, retailer.getTaxId());
            TextViewHelper.appendTextOrHide(textViewRetailerUsrId, retailer.getSalesTaxId());
        } else {
            // Without a retailer the whole retailer block is hidden.
            linearLayoutRetailerInfo.setVisibility(GONE);
        }
    }

    /**
     * Picks one buyer-data source: the invoice record first, then the transaction if it carries a
     * customer id, otherwise the block is hidden.
     */
    private void setCustomerFields() {
        if(invoice != null) {
            fillCustomerData(
                    invoice.getBuyerCompany(),
                    invoice.getBuyerFullName(),
                    invoice.getBuyerZipCode(),
                    invoice.getBuyerCity(),
                    invoice.getBuyerStreet(),
                    invoice.getBuyerHouseNo(),
                    invoice.getBuyerStreetAddition(),
                    invoice.getBuyerSalesTaxId()
            );
        } else if (transaction.getCustomerId() != null && !transaction.getCustomerId().isEmpty()) {
            // A customer id that is null or empty counts as no customer, even if the transaction
            // holds buyer fields.
            fillCustomerData(
                    transaction.getBuyerCompany(),
                    transaction.getBuyerFullName(),
                    transaction.getBuyerZipCode(),
                    transaction.getBuyerCity(),
                    transaction.getBuyerStreet(),
                    transaction.getBuyerHouseNo(),
                    transaction.getBuyerStreetAdd(),
                    transaction.getSalesTaxId()
            );
        } else {
            linearLayoutCustomerInfo.setVisibility(GONE);
        }
    }

    /**
     * The argument order matters: ZIP code comes before city, and street before house number. The
     * helper joins each pair with a space.
     */
    private void fillCustomerData(String buyerCompany, String buyerFullName, String buyerZipCode, String buyerCity, String buyerStreet,
                                  String buyerHouseNo, String buyerStreetAddition, String buyerSalesTaxId) {
        TextViewHelper.setTextOrHide(textViewCustomerCompanyName, buyerCompany);
        TextViewHelper.setTextOrHide(textViewCustomerNameAndLastName, buyerFullName);
        TextViewHelper.setTextOrHide(textViewCustomerAddressAdditional, buyerStreetAddition);
        TextViewHelper.setTextOrHide(textViewCustomerAddress, buyerStreet, " ", buyerHouseNo);
        TextViewHelper.setTextOrHide(textViewCustomerZipCodeCity, buyerZipCode, " ", buyerCity);
        // The buyer's sales tax id is shown only for a Spanish tenant. Otherwise null is passed to
        // the helper.
        TextViewHelper.appendTextOrHide(textViewCustomerUsrId, LocaLocale.isSpanishTenant() ? buyerSalesTaxId : null);
    }

    /**
     * Clears the list, then adds one to three rows per item and numbers each from countFrom. For
     * example, with countFrom 1 and two items where the first has a deposit and a discount, the
     * rows are 1 item, 2 deposit, 3 discount and 4 second item, and countFrom ends at 5.
     */
    private void loadTransactionItems() {
        linearLayoutTransactionItemsListContent.removeAllViews();

        for (TransactionItem transactionItem : transactionItems.values()) {
            View viewForTransactionItem = getViewForTransactionItem(transactionItem);
            linearLayoutTransactionItemsListContent.addView(viewForTransactionItem);
            countFrom++;

            // A separate deposit row is added only when the item also has a regular single price.
            // An item with a deposit but no such price shows the deposit as its own total instead.
            if (transactionItem.hasSingularPriceRegular() && transactionItem.hasDeposit()) {
                View viewForTransactionItemWithDeposit = getViewForTransactionItemWithDeposit(
                        transactionItem.getSingleGrossDeposit(),
                        transactionItem.getQuantity(),
                        transactionItem.getTotalGrossDeposit(),
                        transactionItem.getTaxPercent(),
                        getResources().getString(R.string.bon_deposit)
                );
                linearLayoutTransactionItemsListContent.addView(viewForTransactionItemWithDeposit);
                // Incremented after each addView, so the deposit and discount rows take the
                // numbers right after their item.
                countFrom++;
            }

            if (transactionItem.hasDiscount()) {
                View viewForTransactionItemDiscount = getViewForTransactionItemDiscount(
                        transactionItem.getDiscountPercent(),
                        transactionItem.getDiscountAbsolute(),
                        getResources().getString(R.string.bon_discount)
                );
                linearLayoutTransactionItemsListContent.addView(viewForTransactionItemDiscount);
                countFrom++;
            }
        }
    }

    /**
     * Reuses the item-row layout and fills only the position, name, percent column and total. The
     * absolute discount is negated, so 1.50 is shown as the money string for -1.50.
     */
    private View getViewForTransactionItemDiscount(BigDecimal discountPercent, BigDecimal discountAbsolute, String discountName) {
        View customer_invoice_transaction_item = LayoutInflater.from(getContext()).inflate(R.layout.customer_invoice_transaction_item, null, false);
        TextView TextViewInvoiceTransactionItemPosition = customer_invoice_transaction_item.findViewById(R.id.TextViewInvoiceTransactionItemPosition);
        TextView TextViewTransactionItemName = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemName);
        TextView TextViewTransactionItemDiscountPercent = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemDiscountPercent);
        TextView TextViewTransactionItemGrossTotal = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemGrossTotal);

        // countFrom is an int, so it is converted to a String; TextView.setText(int) would treat
        // it as a string resource id.
        TextViewInvoiceTransactionItemPosition.setText(String.valueOf(countFrom));
        TextViewTransactionItemName.setText(discountName);
        TextViewTransactionItemDiscountPercent.setText(LocaLocale.percentageAsString(discountPercent)+" %");

        TextViewTransactionItemGrossTotal.setText(LocaLocale.moneyAsString(discountAbsolute.negate()));

        return customer_invoice_transaction_item;
    }

    /**
     * Also reuses the item-row layout. The view bound as the discount-percent column holds the
     * deposit quantity, formatted with a default-locale NumberFormat. The unit price column shows
     * the single deposit and the total column shows the total deposit.
     */
    private View getViewForTransactionItemWithDeposit(BigDecimal singleGrossDeposit, BigDecimal quantity, BigDecimal totalGrossDeposit, BigDecimal taxPercent, String depositName) {
        View customer_invoice_transaction_item = LayoutInflater.from(getContext()).inflate(R.layout.customer_invoice_transaction_item, null, false);
        TextView TextViewInvoiceTransactionItemPosition = customer_invoice_transaction_item.findViewById(R.id.TextViewInvoiceTransactionItemPosition);
        TextView TextViewTransactionItemName = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemName);
        TextView textViewTransactionItemDiscountPercent = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemDiscountPercent);
        TextView textViewTransactionItemVat = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemVat);
        TextView textViewTransactionItemUnitPrice = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemUnitPrice);
        TextView textViewTransactionItemGrossTotal = customer_invoice_transaction_item.findViewById(R.id.TextViewTransactionItemGrossTotal);

        // Concatenation turns the int position into a String, for the same reason as the discount
        // row.
        TextViewInvoiceTransactionItemPosition.setText(countFrom + "");
        TextViewTransactionItemName.setText(depositName);
        textViewTransactionItemDiscountPercent.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(quantity));

        textViewTransactionItemVat.setText(LocaLocale.percentageAsString(taxPercent)+" %");
        textViewTransactionItemUnitPrice.setText(LocaLocale.moneyAsString(singleGrossDeposit));
        textViewTransactionItemGrossTotal.setText(LocaLocale.moneyAsString(totalGrossDeposit));

        return customer_invoice_transaction_item;

    }

    /**
     * Builds one item row numbered with the current countFrom; it does not advance the counter
     * itself, which loadTransactionItems does after adding the row.
     */
    public View getViewForTransactionItem(TransactionItem transactionItem) {
        View customerInvoiceTransactionItem = LayoutInflater.from(getContext()).inflate(R.layout.customer_invoice_transaction_item, null, false);
        TextView TextViewInvoiceTransactionItemPosition = customerInvoiceTransactionItem.findViewById(R.id.TextViewInvoiceTransactionItemPosition);
        TextView TextViewTransactionItemName = customerInvoiceTransactionItem.findViewById(R.id.TextViewTransactionItemName);
        TextView textViewTransactionItemDiscountPercent = customerInvoiceTransactionItem.findViewById(R.id.TextViewTransactionItemDiscountPercent);
        TextView textViewTransactionItemVat = customerInvoiceTransactionItem.findViewById(R.id.TextViewTransactionItemVat);
        TextView textViewTransactionItemUnitPrice = customerInvoiceTransactionItem.findViewById(R.id.TextViewTransactionItemUnitPrice);
        TextView textViewTransactionItemGrossTotal = customerInvoiceTransactionItem.findViewById(R.id.TextViewTransactionItemGrossTotal);

        TextViewInvoiceTransactionItemPosition.setText(countFrom + "");
        TextViewTransactionItemName.setText(transactionItem.getItemName());

        // The unit is looked up by the item's order-unit common code and handed to
        // TransactionFieldFormatterUtil together with the item, to build the quantity-and-unit
        // text.
        final Unit unit = UnitRepository.getByCommonCode(transactionItem.getOrderUnitCommonCode());
        textViewTransactionItemDiscountPercent.setText(TransactionFieldFormatterUtil.getFormattedQuantityAndUnit(transactionItem, getContext(), unit));
        textViewTransactionItemVat.setText(LocaLocale.percentageAsString(transactionItem.getTaxPercent())+" %");

        // Items without a regular single price leave the unit price column as the layout defines
        // it.
        if(transactionItem.hasSingularPriceRegular()) {
            textViewTransactionItemUnitPrice.setText(LocaLocale.moneyAsString(transactionItem.getGrossSinglePriceRegular()));
        }

        // A deposit-only item shows its total gross deposit as the row total. Every other item
        // shows the value from TransactionItemCalculations.calcRegularTotalGrossPrice, and any
        // item discount follows as its own row.
        if (!transactionItem.hasSingularPriceRegular() && transactionItem.hasDeposit()) {
            textViewTransactionItemGrossTotal.setText(LocaLocale.moneyAsString(transactionItem.getTotalGrossDeposit()));
        } else {
            TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(transactionItem);
            textViewTransactionItemGrossTotal.setText(LocaLocale.moneyAsString(transactionItemCalculations.calcRegularTotalGrossPrice()));
        }

        return customerInvoiceTransactionItem;
    }

    /**
     * Appends the basket discount row using countFrom as loadTransactionItems left it, without
     * advancing it, so two calls would give two rows with the same number. loadTransactionReport
     * must have run so that transaction is set.
     */
    public void addTotalBasketDiscount() {
        View viewForTransactionItemDiscount = getViewForTransactionItemDiscount(
                transaction.getBasketDiscountPercent(),
                transaction.getBasketDiscountAbsolute(),
                getResources().getString(R.string.bon_basket_discount)
        );
        linearLayoutTransactionItemsListContent.addView(viewForTransactionItemDiscount);
    }
}
