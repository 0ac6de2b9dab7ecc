/*
 * Schedules, cancels and queries the snooze alarm for the TSE install reminder, storing the
 * trigger time in the config repository under one key. The alarm fires a broadcast with the action
 * given by snoozeIntentName, which reaches the reminder receiver once
 * registerReceiverOfSnoozeAlarm has registered it with a filter for that action. The PendingIntent
 * is cached until cancelAlarm clears it.
 */
package com.melreria.melreria.tse

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.util.BuildVariable

import javax.inject.Inject

import org.joda.time.DateTime

class TseReminderSnoozer @Inject constructor(
    private val config: ConfigRepository,
    private val alarmManager: AlarmManager,
    private val context: Context
) {
    private var snoozeUpdateBroadcast: PendingIntent? = null

    private val snoozeIntentName = "SnoozeTseInstall"
    private val snoozeUpdateIntent: Intent = Intent(snoozeIntentName)

    /**
     * Must be called before the alarm fires, or the snooze broadcast has no registered receiver.
     */
    fun registerReceiverOfSnoozeAlarm(
        context: Context,
        reminderReceiver: TseReminderBroadcastReceiver
    ) {
        context.registerReceiver(reminderReceiver, IntentFilter(snoozeIntentName))
    }

    /**
     * For example, if the build variable returns 15 and it is 10:00, the alarm and stored time are
     * set to 10:15 in epoch millis.
     */
    fun snooze() = setAlarm(getSnoozeTimeInMilliseconds())

    fun cancelAlarm() {
        alarmManager.cancel(getBroadcast())
        // Clearing the stored time makes isSnoozing return false right away.
        config.setString("TSE_REMINDER_SNOOZE_TIME", null)
        config.saveConfig()
        snoozeUpdateBroadcast = null
    }

    /**
     * Compares the stored epoch-millis time with now; no stored value gives false, and a
     * non-numeric value makes toLong throw.
     */
    fun isSnoozing() = config.getString("TSE_REMINDER_SNOOZE_TIME")?.run {
        toLong() > DateTime.now().toInstant().millis
    } ?: false

    private fun getSnoozeTimeInMilliseconds() =
        DateTime.now().plusMinutes(BuildVariable.tseReminderSnoozeTimeInMins())
            .toInstant().millis

    private fun setAlarm(atMilliseconds: Long) {
        config.setString("TSE_REMINDER_SNOOZE_TIME", atMilliseconds.toString())
        config.saveConfig()
        // Wakes the device at the exact time even in idle mode.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            atMilliseconds,
            getBroadcast()
        )
    }

    // Lazily creates the snooze broadcast and caches it until the alarm is cancelled
    private fun getBroadcast(): PendingIntent {
        return snoozeUpdateBroadcast ?: run {
            // addFlags ORs the bit in, so repeating it after a cancel leaves the intent unchanged.
            snoozeUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            // Request code 0 plus the same intent yields a matching PendingIntent, so cancel still
            // targets the scheduled alarm after the cache was cleared.
            requireNotNull(
                PendingIntent.getBroadcast(
                    context, 0, snoozeUpdateIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            ).also { snoozeUpdateBroadcast = it }
        }
    }
}
