/*
 * Specializes the JSON file backup for transactions, filling its settings from named injections.
 */
package com.melreria.melreria.sync.backup

import com.melreria.melreria.logging.Logger
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import java.io.File
import javax.inject.Inject
import javax.inject.Named

/**
 * These files hold only the transaction's converter JSON, without tenant or timestamp, and start
 * with transaction_.
 */
class TransactionToFile @Inject constructor(
    @Named("backupFolder") backupFolder: File,
    @Named("tenantId") tenantId: Long,
    @Named("cashPeriodId") cashPeriodId: String?,
    logger: Logger
) : DataToFile<Transaction>(backupFolder, tenantId, "transaction", cashPeriodId, logger)
