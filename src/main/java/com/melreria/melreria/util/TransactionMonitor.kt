package com.melreria.melreria.util

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.transaction.model.data.transaction.Transaction

/**
 * Remembers a saved transaction until the cashier has seen its confirmation screen. The time is
 * kept in the configuration, so a sale interrupted by a crash or restart is still reminded of.
 */
object TransactionMonitor {

    private const val UNACKNOWLEDGED_TRANSACTION_TIMESTAMP = "TransactionMonitor.UnacknowledgedTransactionTimestamp"

    @JvmStatic
    fun transactionSaved(transaction: Transaction) {
        val timestamp = transaction.transactionTimestamp ?: System.currentTimeMillis()
        val config = ConfigRepository.getInstance()
        config.setString(UNACKNOWLEDGED_TRANSACTION_TIMESTAMP, timestamp.toString())
        config.saveConfig()
    }

    @JvmStatic
    fun transactionConfirmationAcknowledged() {
        val config = ConfigRepository.getInstance()
        config.setString(UNACKNOWLEDGED_TRANSACTION_TIMESTAMP, null)
        config.saveConfig()
    }

    /**
     * The time of the last saved transaction whose confirmation was not acknowledged, else null.
     */
    @JvmStatic
    fun transactionTimestampIfNotAcknowledged(): Long? =
        ConfigRepository.getInstance().getString(UNACKNOWLEDGED_TRANSACTION_TIMESTAMP)?.toLongOrNull()
}
