/*
 * Returns wall-clock epoch milliseconds through a single static call.
 */
package com.melreria.melreria.util

object TimeProvider {
    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
