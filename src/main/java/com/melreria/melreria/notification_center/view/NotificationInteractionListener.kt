/*
 * Lets the adapter pass a notification whose delete control was pressed back to its owner.
 */
package com.melreria.melreria.notification_center.view

import com.melreria.melreria.notification_center.view.notification.VisibleNotification

interface NotificationInteractionListener {
    fun deleteNotification(notification: VisibleNotification)
}
