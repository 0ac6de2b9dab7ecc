/*
 * Callback fired once TSE export and upload finish. It passes back the cash period, close and
 * expected amounts, count report and note, each nullable.
 */
package com.melreria.melreria.tse.dialog.listener

import com.melreria.melreria.cashperiod.db.CashPeriod
import com.melreria.melreria.cashperiod.report.CashCountReport
import java.math.BigDecimal

interface DialogTseExportAndUploadListener {
    fun onTseExportAndUploadFinish(
        cashPeriod: CashPeriod?,
        closeAmount: BigDecimal?,
        cashCountReport: CashCountReport?,
        note: String?,
        expectedCashAmount: BigDecimal?
    )
}
