/*
 * Wraps a received notification as a maintenance-type visible notification whose action opens its
 * action URL in a viewer; reading or removing it does nothing.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.notification_center.model.ReceivedNotification

class WebActionVisibleNotification(notification: ReceivedNotification) :
    VisibleNotification(VisibleNotificationType.MAINTENANCE, notification) {
    override fun performAction(context: Context) {
        val url = getActionUrl()
        if (url != null) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            // The intent is started from the current activity, so the application context must be
            // an ApplicationState; with no URL nothing happens.
            val current = (context.applicationContext as ApplicationState).currentActivity
            current.startActivity(i)
        }
    }

    override fun notificationRead(context: Context) {
        // empty
    }

    override fun removingNotification(context: Context) {
        // empty
    }

}
