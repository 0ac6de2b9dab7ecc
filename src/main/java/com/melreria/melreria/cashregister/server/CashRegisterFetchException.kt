/*
 * Exception for a failed cash register fetch, optionally wrapping a cause.
 */
package com.melreria.melreria.cashregister.server

class CashRegisterFetchException : Exception {
    constructor(message: String) : this(message,  null)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
