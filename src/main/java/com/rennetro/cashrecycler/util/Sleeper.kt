/*
 * Sleeps the current thread and swallows any exception, but restores the interrupt flag after an
 * interruption.
 */
package com.rennetro.cashrecycler.util

class Sleeper {
    companion object {
        fun sleep(milliseconds: Long) {
            try {
                Thread.sleep(milliseconds)
            } catch (e: Exception) {
                if (e is InterruptedException) Thread.currentThread().interrupt()
            }
        }
    }
}
