/*
 * Plain information notification whose read, action and dismissal handlers all do nothing. It
 * always carries the INFORMATION type and so the info icon, and it is open so subclasses can
 * override the handlers.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import com.melreria.melreria.notification_center.model.ReceivedNotification

open class NoActionVisibleNotification(notification: ReceivedNotification) :
    VisibleNotification(VisibleNotificationType.INFORMATION, notification) {
    override fun notificationRead(context: Context)  {
        // no-op.
    }

    override fun performAction(context: Context) {
        // no-op.
    }

    override fun removingNotification(context: Context) {
        // no-op.
    }
}
