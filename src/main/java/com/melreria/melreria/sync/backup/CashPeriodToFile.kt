/*
 * Specializes the JSON file backup for cash periods, filling its settings from named injections.
 */
package com.melreria.melreria.sync.backup

import com.melreria.melreria.cashperiod.db.CashPeriod
import com.melreria.melreria.logging.Logger
import java.io.File
import javax.inject.Inject
import javax.inject.Named

/**
 * Files land in backups/cash_period and start with cash_period_.
 */
class CashPeriodToFile @Inject constructor(
    @Named("backupFolder") backupFolder: File,
    @Named("tenantId") tenantId: Long,
    @Named("cashPeriodId") cashPeriodId: String?,
    logger: Logger
) : DataToFile<CashPeriod>(backupFolder, tenantId, "cash_period", cashPeriodId, logger)
