/*
 * Notification about a new app release. Both the action and dismissal end by removing the entry
 * with the fixed id from the shared NotificationCenter. The action first shows the update warning
 * dialog. Dismissal first snoozes the update reminder through AppUpdateSnoozer, built from a new
 * time provider, the alarm service and the config repository. Reading it does nothing.
 */
package com.melreria.melreria.notification_center.view.notification

import android.app.AlarmManager
import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.appversion.AppUpdateSnoozer
import com.melreria.melreria.appversion.AppVersionHelper
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.transaction.timestamp.TimestampProvider
import com.melreria.melreria.transaction.timestamp.TimestampProviderImpl

class NewReleaseNotification(notification: ReceivedNotification) :
    VisibleNotification(VisibleNotificationType.NEW_RELEASE, notification) {

    companion object {
        /**
         * Removal always uses this fixed id and never reads the id from the wrapped notification's
         * data.
         */
        private const val NEW_RELEASE_NOTIFICATION_ID = "NewReleaseId"
    }

    override fun performAction(context: Context) {
        // The cast throws ClassCastException if the application object is not an ApplicationState.
        val applicationContext = context.applicationContext as ApplicationState
        update(applicationContext)
        removeNotification()
    }

    private fun removeNotification() {
        NotificationCenter.getInstance().removeNotification(NEW_RELEASE_NOTIFICATION_ID)
    }

    private fun update(appState: ApplicationState) {
        AppVersionHelper.getInstance().promptUpdateWarningDialog(appState)
    }

    override fun removingNotification(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val timestampProvider: TimestampProvider = TimestampProviderImpl()
        val configRepository = ConfigRepository.getInstance()
        AppUpdateSnoozer(timestampProvider, alarmManager, context, configRepository).snooze()
        removeNotification()
    }

    override fun notificationRead(context: Context)  {
        // no-op.
    }
}
