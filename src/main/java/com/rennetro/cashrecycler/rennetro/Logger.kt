/*
 * Contract for emitting a log message with an optional payload string.
 */
package com.rennetro.cashrecycler.rennetro

interface Logger {
    fun log(message: String, payload: String? = null)
}
