/*
 * A Throwable whose message is a sync payload's JSON text, or which wraps a cause.
 */
package com.melreria.melreria.transaction

class TransactionSyncException : Throwable {

    constructor(exceptionPayload: TransactionSyncPayload) : super(exceptionPayload.toString())

    constructor(cause: Throwable) : super(cause)
}
