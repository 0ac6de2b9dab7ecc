package com.melreria.melreria.sync.backup

import com.google.gson.Gson
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.transaction.model.engine.transaction.TransactionJsonConverter

/**
 * Wraps one entity with its tenant, capture time and cash period; json is computed once at
 * construction.
 */
data class BackupData<T>(
    val backupData: T,
    val tenantId: Long?,
    val timestamp: Long,
    val cashPeriodId: String?
) {

    // Transactions use their dedicated converter, everything else is serialized as a whole
    val json: String =
        if (backupData is Transaction) {
            // A transaction's JSON omits the wrapper's tenant, timestamp and cash period.
            TransactionJsonConverter().toJson(backupData)
        }else {
            Gson().toJson(this)
        }
}
