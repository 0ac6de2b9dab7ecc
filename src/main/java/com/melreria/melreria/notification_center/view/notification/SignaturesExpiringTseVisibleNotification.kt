/*
 * Notification for TSE signatures that are about to expire. Dismissing it only runs the read
 * handling, which logs the expiring acknowledgement, and it offers no action.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.model.ReceivedNotification

class SignaturesExpiringTseVisibleNotification(
    private val logglyLogger: LogglyLogger,
    notification: ReceivedNotification
) : VisibleNotification(
    VisibleNotificationType.TSE_SIGNATURES_EXPIRING,
    notification
) {
    override fun removingNotification(context: Context) {
        notificationRead(context)
    }

    override fun notificationRead(context: Context) {
        // The acknowledgement is logged with the serial as its value, and only when a Serial entry
        // exists. Otherwise both reading and dismissing are silent.
        val serial = receivedNotification.data.getString("Serial")
        if (serial != null) {
            logglyLogger.write(context, LogTag.TseSignaturesExpiringAcknowledgement, serial, null)
        }
    }

    override fun performAction(context: Context) {
        // no-op.
    }
}
