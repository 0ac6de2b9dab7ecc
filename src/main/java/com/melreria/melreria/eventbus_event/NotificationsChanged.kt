package com.melreria.melreria.eventbus_event

/**
 * Event that indicates that the number of unread messages changed
 */
data class NotificationsChanged(val count: Long)
