/*
 * Contract for the action buttons of a transaction screen: every action has a matching can* check
 * that callers consult before showing or running it (sendEmail pairs with canSendEmail, showQrCode
 * with canViewQrCode). printReceipt reports its outcome through a callback.
 */
package com.melreria.melreria.transaction.detail.strategy;

import com.melreria.melreria.util.SimpleSuccessErrorListener;

public interface FabStrategy {

    boolean canReturn();

    void returnSelectedPositions();

    boolean canPrintA4();

    void printA4();

    boolean canPrintReceipt();

    void printReceipt(boolean printAlsoRedeemedVouchers, SimpleSuccessErrorListener callback);

    boolean canCancel();

    void cancelTransaction();

    void sendEmail(boolean isReceipt);

    boolean canSendEmail();

    void showQrCode(boolean isReceipt);

    boolean canViewQrCode();

    boolean canSendA4InvoiceViaEmail();

    void sendA4InvoiceViaEmail();
}
