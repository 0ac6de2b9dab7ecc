/*
 * Tracks a one-day grace period that starts at the first unauthorized call. The time of that call
 * is kept in the config as a millisecond string and saved at each change. recordUnauthedCall
 * writes a time only when none is stored. isInGracePeriod compares the stored time with now.
 * resetGracePeriod clears the time, so the next recorded call starts a new window.
 */
package com.melreria.melreria.login.api

import com.melreria.melreria.config.ConfigRepository
import java.util.concurrent.TimeUnit

class UnauthedHelper {

    companion object {

        @JvmStatic
        fun isInGracePeriod(): Boolean {
            val time = getLastUnauthorizedCallTime()

            if (time != null) {
                // abs counts a clock that went backwards as elapsed time. Example: a call recorded
                // at 10:00 and checked at 09:00 gives a one-hour difference, so the app is still
                // in grace.
                val diff = Math.abs(System.currentTimeMillis() - time)
                return diff < TimeUnit.DAYS.toMillis(1)
            } else {
                return true // If not set, we are in grace period
            }
        }

        /**
         * Record an unauthorized call
         * Only the first unauthorized call is recorded, subsequent calls are ignored.
         * This is an important distinction!
         */
        @JvmStatic
        fun recordUnauthedCall() {
            if (getLastUnauthorizedCallTime() == null) {
                setLastUnauthorizedCallTime(System.currentTimeMillis().toString())
            }
        }

        @JvmStatic
        fun resetGracePeriod() {
            setLastUnauthorizedCallTime(null)
        }

        @JvmStatic
        private fun setLastUnauthorizedCallTime(time: String?) {
            ConfigRepository.getInstance().setString("Application.LAST_UNAUTHORIZED_CALL", time)
            ConfigRepository.getInstance().saveConfig()
        }

        @JvmStatic
        private fun getLastUnauthorizedCallTime(): Long? {
            val configString: String? = ConfigRepository.getInstance().getString("Application.LAST_UNAUTHORIZED_CALL")

            // A stored value that cannot be parsed reads as null. That counts as being in grace,
            // and it lets the next recordUnauthedCall overwrite the value.
            return configString?.toLongOrNull()
        }

    }

}
