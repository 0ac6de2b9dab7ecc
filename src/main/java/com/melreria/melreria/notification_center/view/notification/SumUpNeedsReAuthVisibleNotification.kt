/*
 * Notification that SumUp needs re-authentication. Its action opens the settings screen from
 * whichever activity is current, and reading or dismissing it has no effect.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import android.content.Intent
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.settings.SettingsActivity

class SumUpNeedsReAuthVisibleNotification(notification: ReceivedNotification) :
    VisibleNotification(VisibleNotificationType.SUMUP_REAUTH_NEEDED, notification) {
    override fun performAction(context: Context) {
        (context.applicationContext as ApplicationState).currentActivity?.let {
            it.startActivity(Intent(it, SettingsActivity::class.java))
        }
    }

    override fun notificationRead(context: Context) {
        // no-op.
    }

    override fun removingNotification(context: Context) {
        // no-op.
    }
}
