/*
 * The message-only constructor delegates to the two-argument one with a null cause.
 */
package com.melreria.melreria.tse.velnoren.server

class VelnorenTssDeviceFetchException : Exception {
    constructor(message: String) : this(message, null)
    constructor(message: String, cause: Throwable?) : super(message, cause)
}
