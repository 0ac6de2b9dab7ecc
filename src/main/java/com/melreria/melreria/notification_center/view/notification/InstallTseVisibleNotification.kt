/*
 * Notification asking for a TSE to be installed. Its action opens the settings screen from the
 * current activity, dismissing it snoozes the TSE reminder, and reading it does nothing.
 */
package com.melreria.melreria.notification_center.view.notification

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.settings.SettingsActivity
import com.melreria.melreria.tse.TseReminderSnoozer

class InstallTseVisibleNotification(notification: ReceivedNotification) :
    VisibleNotification(VisibleNotificationType.TSE_INSTALL, notification) {
    override fun performAction(context: Context) {
        (context.applicationContext as ApplicationState).currentActivity?.let {
            it.startActivity(Intent(it, SettingsActivity::class.java))
        }
    }

    override fun removingNotification(context: Context) {
        // A new snoozer is built on each dismissal from the alarm service and the shared config
        // repository.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val configReader = ConfigRepository.getInstance()
        TseReminderSnoozer(configReader, alarmManager, context).snooze()
    }

    override fun notificationRead(context: Context)  {
        // nothing to do.
    }
}
