/*
 * Like the device fetch exception, except that the message itself may be null.
 */
package com.melreria.melreria.tse.velnoren.server

class VelnorenTssSignException : Exception {
    constructor(message: String?) : this(message, null)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
