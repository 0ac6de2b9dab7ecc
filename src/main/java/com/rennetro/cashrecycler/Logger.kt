/*
 * Logging sink that takes a message and an optional payload defaulting to null.
 */
package com.rennetro.cashrecycler

interface Logger {
    fun log(message: String, payload: Any? = null)
}
