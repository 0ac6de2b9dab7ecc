/*
 * Wraps a cash period synchronization failure as an IOException whose message holds either the
 * cause plus a uuid, or the whole payload.
 */
package com.melreria.melreria.cashperiod.exception

import com.melreria.melreria.cashperiod.sync.CashPeriodSynchronizationPayload
import java.io.IOException

class CashPeriodSyncException : IOException {
    constructor(cause: Throwable, uuid: String) : super("Go look in Loggly from CashPeriodSyncingError: $uuid", cause)
    constructor(cashPeriodPayload: CashPeriodSynchronizationPayload) : super("Go look in Loggly from CashPeriodSyncingError\n$cashPeriodPayload")
}
