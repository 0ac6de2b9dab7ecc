/*
 * Base for notifications shown in the notification center. It wraps a received notification
 * together with a display type, exposes the fields used to fill a row, and leaves the read, action
 * and dismissal hooks to subclasses. The type only selects the icon. Title, description, dates and
 * action details all come straight from the wrapped notification's data.
 */
package com.melreria.melreria.notification_center.view.notification

import android.content.Context
import com.melreria.melreria.R
import com.melreria.melreria.notification_center.model.ReceivedNotification
import org.threeten.bp.Instant

abstract class VisibleNotification(
    private val notificationType: VisibleNotificationType,
    val receivedNotification: ReceivedNotification
) {
    abstract fun performAction(context: Context)

    abstract fun notificationRead(context: Context)

    abstract fun removingNotification(context: Context)

    fun getTitle(): String {
        return receivedNotification.data.localeTitle
    }

    fun getDescription(): String {
        return receivedNotification.data.localeDescription
    }

    /**
     * The when has no else branch, so each new VisibleNotificationType value needs an icon here
     * before the code compiles. NEW_RELEASE gets the update icon, TSE_INSTALL and INFORMATION the
     * info icon, and every other type the warning icon.
     */
    fun getIcon(): Int {
        return when (notificationType) {
            VisibleNotificationType.MAINTENANCE -> R.drawable.ic_notification_warning
            VisibleNotificationType.NEW_RELEASE -> R.drawable.ic_notification_update
            VisibleNotificationType.TSE_INSTALL -> R.drawable.ic_notification_info
            VisibleNotificationType.INFORMATION -> R.drawable.ic_notification_info
            VisibleNotificationType.TSE_EXPIRING -> R.drawable.ic_notification_warning
            VisibleNotificationType.TSE_EXPIRED -> R.drawable.ic_notification_warning
            VisibleNotificationType.TSE_SIGNATURES_EXPIRING -> R.drawable.ic_notification_warning
            VisibleNotificationType.TSE_SIGNATURES_EXPIRED -> R.drawable.ic_notification_warning
            VisibleNotificationType.SUMUP_REAUTH_NEEDED -> R.drawable.ic_notification_warning
        }
    }

    fun getDateFrom(): Instant? {
        return receivedNotification.data.getDateFrom()
    }

    fun getDateTo(): Instant? {
        return receivedNotification.data.getDateTo()
    }

    fun getActionName(): String? {
        return receivedNotification.data.localeActionTitle
    }

    fun getActionUrl(): String? {
        return receivedNotification.data.getActionUrl()
    }
}
