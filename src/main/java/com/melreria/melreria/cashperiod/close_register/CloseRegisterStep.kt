/*
 * Lists the four register-closing steps in order, each holding the string resource ID for its
 * display name.
 */
package com.melreria.melreria.cashperiod.close_register

import com.melreria.melreria.R

enum class CloseRegisterStep (var displayNameId: Int) {
    X_REPORT(R.string.report_title_x),
    CASH_COUNTING(R.string.CashCountCaption),
    DEPOSIT_DELIVERY(R.string.CloseRegisterAddManualTransaction),
    REGISTER_CLOSE(R.string.CloseRegisterClose)
}
