/*
 * Static wrapper that blocks the calling thread for given milliseconds.
 */
package com.melreria.melreria.util

class ThreadSleeper {
    companion object {
        @Suppress("SleepInsteadOfDelay")
        @JvmStatic
        fun sleep(time: Long) {
            Thread.sleep(time)
        }
    }
}
