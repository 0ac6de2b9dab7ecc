/*
 * Shows the notifications held by the NotificationCenter singleton in a list, with a progress bar
 * until the first load and an empty-state text when there are none. Loading happens on each resume
 * and on every NotificationsChanged event received while the screen is registered between onResume
 * and onPause. Each received notification is turned into a display class by its type, and types
 * without a match are dropped. A local count tracks the shown rows so that deleting the last one
 * switches to the empty text.
 */
package com.melreria.melreria.notification_center.view

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melreria.melreria.R
import com.melreria.melreria.eventbus_event.NotificationsChanged
import com.melreria.melreria.logging.LogglyLogger
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.notification_center.view.notification.ExpiredTseVisibleNotification
import com.melreria.melreria.notification_center.view.notification.ExpiringTseVisibleNotification
import com.melreria.melreria.notification_center.view.notification.InstallTseVisibleNotification
import com.melreria.melreria.notification_center.view.notification.NewReleaseNotification
import com.melreria.melreria.notification_center.view.notification.NoActionVisibleNotification
import com.melreria.melreria.notification_center.view.notification.SignaturesExpiredTseVisibleNotification
import com.melreria.melreria.notification_center.view.notification.SignaturesExpiringTseVisibleNotification
import com.melreria.melreria.notification_center.view.notification.SumUpNeedsReAuthVisibleNotification
import com.melreria.melreria.notification_center.view.notification.VisibleNotification
import com.melreria.melreria.notification_center.view.notification.VisibleNotificationType
import com.melreria.melreria.notification_center.view.notification.WebActionVisibleNotification
import com.melreria.melreria.view_components.RennetroActionBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationCenterActivity : AppCompatActivity() {

    private lateinit var notificationAdapter: NotificationAdapter
    private lateinit var list: RecyclerView
    private lateinit var notificationsEmpty: AppCompatTextView
    private lateinit var progressBar: ProgressBar
    /**
     * Set from the mapped list on each load and lowered by one per delete. For example, 2 loaded
     * and 2 deleted reaches 0 and shows the empty text.
     */
    private var notificationCount = 0
    /**
     * One logger shared by every TSE notification created by this screen.
     */
    private val logglyLogger = LogglyLogger()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_center)
        val actionBar: RennetroActionBar = findViewById(R.id.notification_actionbar)
        actionBar.showZvt(false)
        actionBar.showNotifications(false)
        notificationsEmpty = findViewById(R.id.notifications_empty)
        progressBar = findViewById(R.id.notifications_progress_bar)
        notificationAdapter = NotificationAdapter(object : NotificationInteractionListener {
            override fun deleteNotification(notification: VisibleNotification) {
                // Removes from the store by id, then from the adapter, so the row disappears
                // without a reload.
                NotificationCenter.getInstance()
                    .removeNotification(notification.receivedNotification.id)
                notificationAdapter.removeNotification(notification)
                notificationCount--
                if (notificationCount == 0) {
                    showEmptyNotifications(true)
                }
            }
        })
        list = findViewById(R.id.notification_list)
        list.adapter = notificationAdapter
        list.layoutManager = LinearLayoutManager(this)
    }

    private fun showEmptyNotifications(show: Boolean) {
        if (show) {
            notificationsEmpty.visibility = View.VISIBLE
            list.visibility = View.GONE
        } else {
            notificationsEmpty.visibility = View.GONE
            list.visibility = View.VISIBLE
        }
    }

    private fun getNotifications() {
        // The callback thread is not fixed here, so the list is mapped first and the view changes
        // go through runOnUiThread, which runs at once if already on the main thread.
        NotificationCenter.getInstance().getNotifications { receivedNotifications ->
            val notifications = receivedNotifications.mapNotNull { receivedNotification ->
                getVisibleNotification(receivedNotification)
            }
            runOnUiThread {
                // Counts the mapped list, not the received one: 5 received with 1 unknown type
                // gives 4.
                notificationCount = notifications.size
                progressBar.visibility = View.GONE
                if (notifications.isEmpty()) {
                    showEmptyNotifications(true)
                } else {
                    notificationAdapter.addNotifications(notifications)
                    showEmptyNotifications(false)
                }
            }
        }
    }

    private fun getVisibleNotification(receivedNotification: ReceivedNotification): VisibleNotification? {
        // An unrecognised type returns null, and mapNotNull above drops it.
        val type = VisibleNotificationType.fromNotificationType(receivedNotification.type) ?: return null
        // The when is used as an expression over the enum, so adding a type to
        // VisibleNotificationType fails to compile until it gets a branch here.
        return when (type) {
            VisibleNotificationType.INFORMATION -> NoActionVisibleNotification(receivedNotification)
            VisibleNotificationType.MAINTENANCE -> WebActionVisibleNotification(receivedNotification)
            VisibleNotificationType.NEW_RELEASE -> NewReleaseNotification(receivedNotification)
            VisibleNotificationType.TSE_INSTALL -> InstallTseVisibleNotification(receivedNotification)
            // The four TSE types get the shared logger. The other types are built from the
            // notification alone.
            VisibleNotificationType.TSE_EXPIRED -> ExpiredTseVisibleNotification(
                logglyLogger = logglyLogger, notification = receivedNotification
            )

            VisibleNotificationType.TSE_EXPIRING -> ExpiringTseVisibleNotification(
                logglyLogger = logglyLogger, notification = receivedNotification
            )

            VisibleNotificationType.TSE_SIGNATURES_EXPIRING -> SignaturesExpiringTseVisibleNotification(
                logglyLogger = logglyLogger, notification = receivedNotification
            )

            VisibleNotificationType.TSE_SIGNATURES_EXPIRED -> SignaturesExpiredTseVisibleNotification(
                logglyLogger = logglyLogger, notification = receivedNotification
            )

            VisibleNotificationType.SUMUP_REAUTH_NEEDED -> SumUpNeedsReAuthVisibleNotification(receivedNotification)
        }
    }

    /**
     * Delivered on the main thread, and only while registered, so only while the screen is
     * resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notificationsChanged(changed: NotificationsChanged) {
        getNotifications()
    }

    override fun onResume() {
        super.onResume()
        // Registers before loading, so a change that arrives while the load runs still triggers
        // another load.
        EventBus.getDefault().register(this)
        getNotifications()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register in onResume, so the bus holds no reference to a paused screen.
        EventBus.getDefault().unregister(this)
    }
}
