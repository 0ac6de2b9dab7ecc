/*
 * Implements every FabStrategy method as a no-op: each can* check returns false and each action
 * does nothing, so a screen using it offers no actions.
 */
package com.melreria.melreria.transaction.detail.strategy;

import com.melreria.melreria.util.SimpleSuccessErrorListener;

public class BaseFabStrategy implements FabStrategy {

    @Override
    public boolean canReturn() {
        // The class is not final, so a subclass can override single check/action pairs and leave
        // the rest disabled.
        return false;
    }

    @Override
    public void returnSelectedPositions() {

    }

    @Override
    public boolean canPrintA4() {
        return false;
    }

    @Override
    public void printA4() {

    }

    @Override
    public boolean canPrintReceipt() {
        return false;
    }

    /**
     * Calls neither success nor error on the callback, so a caller waiting for a reply never
     * receives one.
     */
    @Override
    public void printReceipt(boolean printAlsoRedeemedVouchers, SimpleSuccessErrorListener callback) {

    }

    @Override
    public boolean canCancel() {
        return false;
    }

    @Override
    public void cancelTransaction() {

    }

    @Override
    public void sendEmail(boolean isReceipt) {

    }

    @Override
    public boolean canSendEmail() {
        return false;
    }

    @Override
    public void showQrCode(boolean isReceipt) {

    }

    @Override
    public boolean canViewQrCode() {
        return false;
    }

    @Override
    public boolean canSendA4InvoiceViaEmail() {
        return false;
    }

    @Override
    public void sendA4InvoiceViaEmail() {

    }
}
