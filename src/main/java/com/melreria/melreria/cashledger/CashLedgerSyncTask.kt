/*
 * Fetches the cash ledger entries of one tenant and cash period from the transaction service, page
 * by page, and stores each non-null entry through CashLedgerRepository; only the download
 * direction does any work.
 */
package com.melreria.melreria.cashledger

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.logging.Logger
import com.melreria.melreria.sync.PaginatedSyncTask
import com.melreria.melreria.transaction.model.engine.TransactionManagement
import retrofit2.Call

class CashLedgerSyncTask(val tenantId: Long, val cashPeriodId: String,
                         val service: TransactionManagement, val applicationState: ApplicationState,
                         val logger: Logger)
    : PaginatedSyncTask<CashLedgerList>(tenantId.toString()) {

    /**
     * Limit and offset are sent to the service as strings.
     */
    override fun createNextCall(limit: Int, offset: Int): Call<CashLedgerList> = service.getCashLedgerEntries(
            tenantId, cashPeriodId, limit.toString(), offset.toString())

    override fun syncToBackend() {
    }

    override fun syncFromBackend() {
        startCalls()
    }

    override fun handleResponse(response: CashLedgerList?, limit: Int, offset: Int): Boolean {
        if (response == null || response.isEmpty()) {
            return false
        }

        for (receipt in response) {
            if (receipt != null) {
                CashLedgerRepository.insertReimportedCashLedgerEntry(receipt)
            }
        }

        // True only for a full page: with limit 50, 50 entries give true and 30 entries give
        // false.
        return response.size == limit
    }
}
