/*
 * Holds the table and column names used by the repository and migrations. ReceivedNotification
 * extends this class and so is Serializable.
 */
package com.melreria.melreria.notification_center.model

import java.io.Serializable

abstract class NotificationCenterMeta: Serializable{
    companion object{
        const val TABLE_NAME = "nc_notification"
        const val COLUMN_NOTIFICATION_TIME = "nc_notification_time"
        const val COLUMN_NOTIFICATION_TYPE = "nc_notification_type"
        const val COLUMN_NOTIFICATION_DATA = "nc_notification_data"
        const val COLUMN_NOTIFICATION_ID = "nc_notification_id"
    }
}
