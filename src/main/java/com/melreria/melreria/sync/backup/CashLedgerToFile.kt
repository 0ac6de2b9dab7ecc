/*
 * Specializes the JSON file backup for cash ledger entries, filling its settings from named
 * injections.
 */
package com.melreria.melreria.sync.backup

import com.melreria.melreria.cashledger.CashLedgerEntry
import com.melreria.melreria.logging.Logger
import java.io.File
import javax.inject.Inject
import javax.inject.Named

/**
 * Files land in backups/cash_ledger and start with cash_ledger_.
 */
class CashLedgerToFile @Inject constructor(
    @Named("backupFolder") backupFolder: File,
    @Named("tenantId") tenantId: Long,
    @Named("cashPeriodId") cashPeriodId: String?,
    logger: Logger
) : DataToFile<CashLedgerEntry>(backupFolder, tenantId, "cash_ledger", cashPeriodId, logger)
