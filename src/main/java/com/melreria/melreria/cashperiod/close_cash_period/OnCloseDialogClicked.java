package com.melreria.melreria.cashperiod.close_cash_period;

/**
 * Run by CloseCashPeriodDialog on its cancel button, before the dialog is dismissed.
 */
public interface OnCloseDialogClicked {
    void  onCloseDialogClicked();
}
