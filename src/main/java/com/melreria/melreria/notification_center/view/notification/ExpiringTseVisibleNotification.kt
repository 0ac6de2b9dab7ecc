/*
 * Notification for a TSE certificate that is about to expire. Dismissing it stores, under the
 * notification's serial, that the dialog was shown, passing false where the expired variant passes
 * true, and then runs the read handling. It offers no action.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import com.melreria.melreria.logging.LogTag
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.tse.cert_expiry.TseExpirationHelper

class ExpiringTseVisibleNotification(
    private val logglyLogger: LogglyLogger,
    notification: ReceivedNotification
) :
    VisibleNotification(VisibleNotificationType.TSE_EXPIRING, notification) {
    override fun removingNotification(context: Context) {
        val serial = receivedNotification.data.getString("Serial")
        if (serial != null) {
            TseExpirationHelper.setLastShownDialog(context, false, serial)
        }

        notificationRead(context)
    }

    override fun notificationRead(context: Context) {
        // The remaining days are passed to the log as text. When DaysRemaining is missing, reading
        // or dismissing logs nothing at all.
        receivedNotification.data.getString("DaysRemaining")?.let {
            logglyLogger.write(context, LogTag.TseCertExpiringAcknowledgement, it, null)
        }
    }

    override fun performAction(context: Context) {
        // nothing to do.
    }
}
