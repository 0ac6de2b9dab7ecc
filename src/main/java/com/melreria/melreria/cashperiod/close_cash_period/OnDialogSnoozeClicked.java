package com.melreria.melreria.cashperiod.close_cash_period;

/**
 * Run by CloseCashPeriodDialog on its save button, before the dialog is dismissed.
 */
public interface OnDialogSnoozeClicked {
    void onDialogSnoozeClicked();
}
