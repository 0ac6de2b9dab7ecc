/*
 * Compound view for the success-checkout action menu. It inflates view_success_fab into itself and
 * keeps six FabSubMenuEntryView entries, which callers configure with labels, click listeners and
 * visibility. A tap on the main SuccessFab flips isOpen and calls show on each entry with a value
 * that steps by 50 from entry to entry. Each of the three constructors calls init right after
 * super, so the entry fields are set before any setter can run.
 */
package com.melreria.melreria.transaction.confirmation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melreria.melreria.R;
import com.melreria.melreria.transaction.detail.strategy.FabSubMenuEntryView;

public class SuccessCheckoutFabMenu extends LinearLayout {
    private FabSubMenuEntryView cancel;
    /**
     * Starts false, so the first tap on the main button takes the opening branch of
     * toggleVisibility.
     */
    boolean isOpen = false;
    private FabSubMenuEntryView printA4;
    private FabSubMenuEntryView printReceipt;
    private FabSubMenuEntryView qrCode;
    private FabSubMenuEntryView sendEmail;
    private FabSubMenuEntryView sendInvoicePdf;

    public SuccessCheckoutFabMenu(Context context) {
        super(context);
        init();
    }

    public SuccessCheckoutFabMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public SuccessCheckoutFabMenu(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * When opening, the show values run printReceipt 250, printA4 200, sendInvoicePdf 150, qrCode
     * 100, sendEmail 50 and cancel 0. When closing, the same entries get 0, 50, 100, 150, 200 and
     * 250, so the order is mirrored.
     */
    public void toggleVisibility() {
        this.isOpen = !this.isOpen;
        if (this.isOpen) {
            this.printReceipt.show(true, 250);
            this.printA4.show(true, 200);
            this.sendInvoicePdf.show(true, 150);
            this.qrCode.show(true, 100);
            this.sendEmail.show(true, 50);
            this.cancel.show(true, 0);
            return;
        }
        this.printReceipt.show(false, 0);
        this.printA4.show(false, 50);
        this.sendInvoicePdf.show(false, 100);
        this.qrCode.show(false, 150);
        this.sendEmail.show(false, 200);
        this.cancel.show(false, 250);
    }

    private void init() {
        // Inflating with this view as the root adds the entries as its children, so the
        // findViewById calls below search only this menu's subtree.
        inflate(getContext(), R.layout.view_success_fab, this);
        this.printA4 = findViewById(R.id.SuccessFabPrintA4);
        this.printReceipt = findViewById(R.id.SuccessFabReceiptPrint);
        this.cancel = findViewById(R.id.SuccessFabCancel);
        this.qrCode = findViewById(R.id.SuccessFabQrCode);
        this.sendEmail = findViewById(R.id.SuccessFabSendEmail);
        this.sendInvoicePdf = findViewById(R.id.SuccessFabSendInvoicePdfEmail);
        // Only the main button toggles the menu; each entry gets its behavior from the matching
        // set...Action method.
        findViewById(R.id.SuccessFab).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SuccessCheckoutFabMenu.this.toggleVisibility();
            }
        });
    }

    /**
     * Takes a string resource id, not literal text, for both label setters.
     */
    public void setCancelButtonText(int textResId) {
        this.cancel.setText(textResId);
    }

    public void setPrintReceiptButtonText(int textResId) {
        this.printReceipt.setText(textResId);
    }

    public void setPrintA4Action(View.OnClickListener onClickListener) {
        this.printA4.setOnClickListener(onClickListener);
    }

    public void setPrintReceiptAction(View.OnClickListener onClickListener) {
        this.printReceipt.setOnClickListener(onClickListener);
    }

    public void setCancelAction(View.OnClickListener onClickListener) {
        this.cancel.setOnClickListener(onClickListener);
    }

    /**
     * GONE removes the entry from layout, so the remaining entries close up the space.
     */
    public void hidePrintA4Button() {
        this.printA4.setVisibility(View.GONE);
    }

    /**
     * Same effect as cancelSaleEnabled(false).
     */
    public void hideCancelButton() {
        this.cancel.setVisibility(View.GONE);
    }

    public void setSendEmailAction(View.OnClickListener onClickListener) {
        this.sendEmail.setOnClickListener(onClickListener);
    }

    public void sendEmailEnabled(Boolean shouldShow) {
        // A null Boolean throws on unboxing.
        this.sendEmail.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void setSendInvoicePdfAction(View.OnClickListener onClickListener) {
        this.sendInvoicePdf.setOnClickListener(onClickListener);
    }

    /**
     * As with the other Boolean toggles, true gives VISIBLE and false gives GONE.
     */
    public void setSendInvoicePdfEnabled(Boolean shouldShow) {
        this.sendInvoicePdf.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void setQrCodeAction(View.OnClickListener onClickListener) {
        this.qrCode.setOnClickListener(onClickListener);
    }

    public void qrCodeEnabled(Boolean shouldShow) {
        this.qrCode.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public void cancelSaleEnabled(Boolean shouldShow) {
        this.cancel.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
}
