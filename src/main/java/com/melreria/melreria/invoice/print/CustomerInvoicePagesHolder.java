/*
 * Splits a transaction's items into consecutive printed invoice pages and keeps those pages as its
 * own child views. setUpTransactionReport must run first, because page building reads the invoice,
 * both transactions and the tax values it stores. createTransactionReport walks the items in map
 * order and packs them into a page until either 8 report slots or 6 items would be exceeded. It
 * hands each full group to loadCustomerInvoiceReportView, then numbers the pages, flags the last
 * one and adds any basket discount.
 */
package com.melreria.melreria.invoice.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melreria.melreria.R;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CustomerInvoicePagesHolder extends LinearLayout {

    /**
     * Set by each constructor and by setUpTransactionReport; while true, a rebuild first removes
     * the existing page views so old pages are not left next to new ones.
     */
    private boolean rebuildRequired;

    private Invoice invoice;

    private Transaction transaction;

    private Transaction originalTransaction;

    private Map<BigDecimal, TaxReport> taxValues;

    public CustomerInvoicePagesHolder(Context context) {
        super(context);
        rebuildRequired = true;
    }

    public CustomerInvoicePagesHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuildRequired = true;
    }

    public CustomerInvoicePagesHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rebuildRequired = true;
    }

    public CustomerInvoicePagesHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        rebuildRequired = true;
    }

    /**
     * Packing is greedy and keeps item order: an item that would push the current page past 8
     * slots closes that page first, and a page also closes as soon as it holds 6 items.
     */
    private List<View> createTransactionReport() {
        if (rebuildRequired) {
            removeAllViews();
        }
        List<View> reportPages = new ArrayList<>();
        Map<String, TransactionItem> sameInvoicePageItems = new LinkedHashMap<>();
        int slotsOccupied = 0;
        int idx = 1;
        for (Map.Entry<String, TransactionItem> transactionItem : transaction.getTransactionItemsById().entrySet()) {
            TransactionItem item = transactionItem.getValue();
            String id = transactionItem.getKey();
            //assuming there is deposit and singular price than item will have 2 records on report
            int requiredReportSlots = (item.hasSingularPriceRegular() && item.hasDeposit()) ? 2 : 1;
            //a discount adds one more record on report
            if (item.hasDiscount()) {
                requiredReportSlots++;
            }
            //if a page would occupy more than 8 slots it will run out of margin
            if ((slotsOccupied + requiredReportSlots) > 8) {
                loadCustomerInvoiceReportView(reportPages, sameInvoicePageItems, idx);
                // idx is the starting index handed to the next page; it advances by the slots
                // used, so a first page with 7 slots makes the second start at 8.
                idx += slotsOccupied;
                sameInvoicePageItems.clear();
                slotsOccupied = 0;
            }
            sameInvoicePageItems.put(id, item);
            slotsOccupied += requiredReportSlots;
            //generate page when more than 5 items
            if (sameInvoicePageItems.size() >= 6) {
                loadCustomerInvoiceReportView(reportPages, sameInvoicePageItems, idx);
                idx += slotsOccupied;
                sameInvoicePageItems.clear();
                slotsOccupied = 0;
            }
        }
        // Emits the last partial page; a transaction with no items produces no page at all.
        if (!sameInvoicePageItems.isEmpty()) {
            loadCustomerInvoiceReportView(reportPages, sameInvoicePageItems, idx);
        }
        // The basket discount goes only on the final page, which requires at least one page to
        // exist.
        if (transaction.hasBasketDiscount()) {
            CustomerInvoiceReport lastReportPage = (CustomerInvoiceReport) reportPages.get(reportPages.size() - 1);
            lastReportPage.addTotalBasketDiscount();
        }
        //assign pages to reports
        for (int i = 0; i < reportPages.size(); i++) {
            CustomerInvoiceReport report = (CustomerInvoiceReport) reportPages.get(i);
            boolean lastPage = (reportPages.size() - 1) == i;
            report.setPageDetails(new PageDetails(i + 1, lastPage));
        }
        return reportPages;
    }

    public void setUpTransactionReport(Invoice invoice, Transaction transaction, Transaction originalTransaction, Map<BigDecimal, TaxReport> taxValues) {
        this.invoice = invoice;
        this.transaction = transaction;
        this.originalTransaction = originalTransaction;
        this.taxValues = taxValues;
        rebuildRequired = true;
    }

    /**
     * The caller clears and reuses sameInvoicePageItems right after this returns; each page gets a
     * bottom margin from MarginBetweenReportPages to space it from the next.
     */
    private void loadCustomerInvoiceReportView(List<View> reports, Map<String, TransactionItem> sameInvoicePageItems, int idx) {
        CustomerInvoiceReport itemPage = new CustomerInvoiceReport(getContext());
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.MarginBetweenReportPages));
        itemPage.setLayoutParams(layoutParams);
        itemPage.loadTransactionReport(invoice, transaction, originalTransaction, sameInvoicePageItems, taxValues, idx);
        reports.add(itemPage);
        addView(itemPage);
    }

    /**
     * Each call runs the full paging pass again and creates new page views.
     */
    public List<View> getInvoiceViews(){
        return createTransactionReport();
    }
}
