/*
 * IOException for cash ledger sync failures, carrying either a cause or a payload's JSON text.
 */
package com.melreria.melreria.cashledger.exception

import java.io.IOException

class CashLedgerSyncException : IOException {
    constructor(cause: Throwable) : super(cause)
    constructor(cashLedgerPayload: CashLedgerPayload) : super(cashLedgerPayload.toString())
}
