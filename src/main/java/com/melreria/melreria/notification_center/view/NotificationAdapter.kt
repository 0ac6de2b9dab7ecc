/*
 * Feeds the notification list: it keeps its own ordered list and binds each row's title,
 * description, icon, date range and action button from a VisibleNotification. Tapping a row
 * expands or collapses its extra content and marks the notification read when opening it. Delete
 * first lets the notification react, then passes it to the listener, whose owner calls
 * removeNotification to drop the row.
 */
package com.melreria.melreria.notification_center.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melreria.melreria.R
import com.melreria.melreria.notification_center.view.notification.VisibleNotification

class NotificationAdapter(
    val listener: NotificationInteractionListener
) : RecyclerView.Adapter<NotificationViewHolder>() {

    init {
        // Called in init, before any observer is registered, which RecyclerView requires for this
        // setting.
        setHasStableIds(false)
    }

    /**
     * List order is the row position, and each method below that changes it sends the matching
     * notify call.
     */
    private val notifications = mutableListOf<VisibleNotification>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.notification_row,
            parent, false) as ConstraintLayout
        return NotificationViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // A position past the end yields null, and the else branch then blanks the row and drops
        // its click listener so a recycled view shows no earlier content.
        val notification = notifications.getOrNull(position)
        if (notification != null) {
            holder.setTitle(notification.getTitle())
            holder.setDescription(notification.getDescription())
            holder.setIcon(notification.getIcon())
            holder.setDateTime(
                dateFrom = notification.getDateFrom(),
                dateTo = notification.getDateTo()
            )
            holder.setActionTitle(actionTitle = notification.getActionName(), actionPressed = {
                notification.performAction(holder.itemView.context)
            })
            holder.itemView.setOnClickListener {
                // The holder returns the new state, so the read mark is set only on opening and
                // not again on collapsing.
                val expanded = holder.toggleShowAllContent()
                if (expanded) {
                    notification.notificationRead(holder.itemView.context)
                }
                toggleLayout(
                    isExpanded = expanded,
                    layoutExpand = holder.additionalContentView
                )
            }
            holder.onDeletePressedAction {
                notification.removingNotification(holder.itemView.context)
                listener.deleteNotification(notification)
            }
        } else {
            holder.setTitle("")
            holder.setDescription("")
            holder.setIcon(iconDrawable = null)
            holder.itemView.setOnClickListener(null)
        }
    }

    /**
     * Returns its input unchanged; the click handler ignores the result.
     */
    private fun toggleLayout(isExpanded: Boolean, layoutExpand: View): Boolean {
        if (isExpanded) {
            Animations.expand(layoutExpand)
        } else {
            Animations.collapse(layoutExpand)
        }
        return isExpanded
    }

    fun addNotification(newNotification: VisibleNotification) {
        notifications.add(newNotification)
        // The item is appended, so with 3 items the new one lands at index 3, which is size - 1
        // after the add.
        notifyItemInserted(notifications.size - 1)
    }

    fun addNotifications(newNotifications: List<VisibleNotification>) {
        // Replaces the whole list, so reloading the same notifications does not duplicate rows.
        this.notifications.clear()
        this.notifications.addAll(newNotifications)
        notifyDataSetChanged()
    }

    fun removeNotification(notification: VisibleNotification) {
        // indexOf finds the first equal entry; an absent notification gives -1 and nothing
        // changes.
        val position = notifications.indexOf(notification)
        if (position >= 0) {
            notifications.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
