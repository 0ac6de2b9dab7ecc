/*
 * Schedules repeated update reminders. Each snooze sets an exact wake-up alarm that fires the
 * "SnoozeAppUpdate" broadcast after an offset, and records the alarm time and a snooze count in
 * ConfigRepository. snooze ignores calls while a saved alarm is still in the future and stops once
 * five snoozes are counted. cancelAlarm cancels the alarm and resets both stored values, so
 * snoozing can start over.
 */
package com.melreria.melreria.appversion

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.transaction.timestamp.TimestampProvider

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

class AppUpdateSnoozer @Inject constructor(
    val date: TimestampProvider,
    val alarmManager: AlarmManager,
    val context: Context,
    val config: ConfigRepository
    ) {


    /**
     * Cached so that cancel targets the same PendingIntent that was set; cancelAlarm clears it.
     */
    private var snoozeUpdateBroadcast: PendingIntent? = null
    private val snoozeUpdateIntent = Intent("SnoozeAppUpdate")
    // Shorter snooze intervals on the test stacks
    private val offset = when("live"){
        "live" -> DateUtils.ONE_DAY
        "demo" -> 600000L
        "staging" -> 120000L
        else -> DateUtils.ONE_DAY
    }

    fun isSnoozeAllowed(): Boolean {
        return getSnoozeCount() < 5
    }

    /**
     * Example: with no saved alarm (0) and now at 1000, 1000 > 0, so on a weekday the count rises
     * and an alarm is set at 1000 plus the offset. A second call before that time finds now below
     * the saved time and does nothing.
     */
    fun snooze() {
        if (isSnoozeAllowed()) {
            val nextAlarm = createNextAlarm()
            val savedAlarm = getSavedAlarm()
            if(getNowMillis() > savedAlarm){
                if(shouldIncrementSnoozeCount(Date())){
                    incrementSnoozeCount()
                }
                setAlarm(nextAlarm)
            }
        }
    }


    /**
     * Saturday and Sunday return false, so weekend snoozes re-arm the alarm without using up one
     * of the five allowed.
     */
    fun shouldIncrementSnoozeCount(currentDate: Date) : Boolean {
        val cal = Calendar.getInstance()
        cal.setTime(currentDate)
        return !(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
    }

    private fun setAlarm(atMilliseconds: Long) {
        setNextAlarm(atMilliseconds)
        // RTC_WAKEUP with the idle-allowing exact variant fires at the wall-clock time even while
        // the device is idle.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMilliseconds, getBroadcast())
    }

    private fun getBroadcast(): PendingIntent {
        if (snoozeUpdateBroadcast != null) {
            return snoozeUpdateBroadcast!!
        } else {
            snoozeUpdateIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            snoozeUpdateBroadcast = requireNotNull(PendingIntent.getBroadcast(context,0,snoozeUpdateIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            return snoozeUpdateBroadcast!!
        }
    }

    fun cancelAlarm() {
        alarmManager.cancel(getBroadcast())
        snoozeUpdateBroadcast = null
        setNextAlarm(0)
        clearSnoozeCount()
    }

    private fun setNextAlarm(timestamp: Long) {
        config.setString("next_alarm_for_update_snooze_timestamp", timestamp.toString())
        config.saveConfig()
    }

    private fun getSavedAlarm(): Long {
       // A missing stored value counts as 0, meaning no pending alarm.
       return config.getString("next_alarm_for_update_snooze_timestamp")?.toLong() ?: 0

    }

    private fun createNextAlarm(): Long {
        val nowMillis = getNowMillis()
        return nowMillis + offset
    }

    private fun getNowMillis(): Long {
        return date.now().toDateTimeAtCurrentTime().millis
    }

    private fun clearSnoozeCount() {
        config.setString("APP_UPDATE_SNOOZE_COUNT", "0")
        config.saveConfig()
    }

    private fun getSnoozeCount(): Int {
        // A missing count is 0; a stored value that is not an integer makes toInt throw.
        return config.getString("APP_UPDATE_SNOOZE_COUNT")?.toInt() ?: 0
    }

    private fun incrementSnoozeCount() {
        config.setString(
            "APP_UPDATE_SNOOZE_COUNT",
            (getSnoozeCount() + 1).toString()
        )
        config.saveConfig()
    }
}
