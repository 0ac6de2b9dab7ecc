/*
 * Holds a process-wide switch that turns debug logging on when the build forces it, or while a
 * stored expiry time lies in the future. initialize must run before getInstance, which otherwise
 * throws on the null instance. initialize reads the forced flag and any saved expiry from
 * ConfigRepository.
 */
package com.melreria.melreria.logging

import android.content.Context

import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.util.BuildVariable

class DebugLogging {
    private lateinit var configRepo: ConfigRepository
    private var forcedEnabled: Boolean = false
    private var validityTimestamp: Long = 0

    private val dateTimeFormat = "dd.MM.yyy, HH:mm"

    private fun init() {
        forcedEnabled = BuildVariable.forcedDebugLoggingEnabled()
        // The stored value must be numeric milliseconds, because toLong throws on anything else.
        configRepo.getString("DEBUG_LOGGING_EXPIRY_TIME")?.let {
            validityTimestamp = it.toLong()
        }
    }

    fun activate() {
        val hours = BuildVariable.debugLoggingValidityHours()
        // With 24 validity hours, the expiry is now plus 86,400,000 ms. It is saved so that a
        // later initialize restores it.
        val timestamp = System.currentTimeMillis() + (hours * 60 * 60 * 1000)
        configRepo.setString("DEBUG_LOGGING_EXPIRY_TIME", timestamp.toString())
        configRepo.saveConfig()
        validityTimestamp = timestamp
    }

    fun enabled() : Boolean {
        if (forcedEnabled) {
            return true
        }
        return hasValidExpirationDate()
    }

    private fun hasValidExpirationDate() : Boolean {
        return validityTimestamp > System.currentTimeMillis()
    }

    fun getExpirationDateString(context: Context, dateUtils: DateUtils) : String {
        // Shows the unlimited text whenever no future expiry exists, even when the build forces
        // logging on.
        return if (hasValidExpirationDate()) {
            dateUtils.formatMillis(dateTimeFormat, validityTimestamp)
        } else context.getString(R.string.unlimited)
    }

    companion object {
        private var instance : DebugLogging? = null

        @JvmStatic
        fun getInstance() : DebugLogging {
            return instance!!
        }

        @JvmStatic
        fun initialize(configRepository: ConfigRepository) {
            instance = DebugLogging().apply {
                configRepo = configRepository
                init()
            }
        }
    }
}
