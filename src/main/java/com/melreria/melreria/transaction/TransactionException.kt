/*
 * Defines a checked-style exception for transaction failures that can wrap a cause.
 */
package com.melreria.melreria.transaction

open class TransactionException : Exception {

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

    constructor(detailMessage: String) : super(detailMessage)

}
