/*
 * Notification for an expired TSE certificate. Dismissing it stores, under the notification's
 * serial, that the expired dialog was shown, and then logs the acknowledgement that reading it
 * also logs. It offers no action.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper

class ExpiredTseVisibleNotification(
    private val logglyLogger: LogglyLogger,
    notification: ReceivedNotification
) :
    VisibleNotification(VisibleNotificationType.TSE_EXPIRED, notification) {
    override fun removingNotification(context: Context) {
        val serial = receivedNotification.data.getString("Serial")
        // Without a Serial entry nothing is stored, but the acknowledgement is still logged.
        if (serial != null) {
            TseExpirationHelper.setLastShownDialog(context, true, serial)
        }

        notificationRead(context)
    }

    override fun notificationRead(context: Context) {
        logglyLogger.write(context, LogTag.TseCertExpiredAcknowledgement, null, null)
    }

    override fun performAction(context: Context) {
        // nothing to do.
    }
}
