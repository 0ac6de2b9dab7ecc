/*
 * Builds the app's top bar from a layout and wires its buttons to actions supplied by the hosting
 * screen. It keeps the notification badge and cashier name current. Dependencies are injected from
 * the application component in init, before the views are bound. While attached to a window it
 * listens for app update downloads. Window visibility changes start or stop the notification
 * subscription, refresh the cashier name and hide the terminal icon. The hosting screen picks the
 * navigation mode through showMenu, showBackButton or hideBackButton.
 */
package com.melreria.melreria.view_components

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.AppBarLayout
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.appversion.AppVersionDownloadListener
import com.melreria.melreria.appversion.AppVersionHelper
import com.melreria.melreria.appversion.UpdateWarningDialog
import com.melreria.melreria.commons.LogOutInteractor
import com.melreria.melreria.eventbus_event.NotificationsChanged
import com.melreria.melreria.notification_center.NotificationCenter
import com.melreria.melreria.notification_center.view.NotificationCenterActivity
import com.melreria.melreria.payment.card.zvt.AppZvtState
import com.melreria.melreria.payment.card.zvt.ZvtConnectivityHelper
import com.melreria.melreria.util.LocaThread

import de.rennetro.zvtintegration.Zvt

import javax.inject.Inject

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.nikartm.support.ImageBadgeView

/**
 * App bar that shows the title, cashier name, notification badge and either a menu or a back
 * button. It listens for app update downloads while it is attached to a window.
 */
class RennetroActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppBarLayout(context, attrs, defStyleAttr), AppVersionDownloadListener {

    private var zvtEnabled = false
    /**
     * Set by the hosting screen; while it is null, a click on the terminal icon does nothing.
     */
    private var paymentTerminalConnectivityAction: OnClickListener? = null
    /**
     * Remembers the last showNotifications choice, so a window that becomes visible again
     * resubscribes only if notifications are wanted.
     */
    private var notificationsEnabled = true

    private lateinit var title: TextView
    private lateinit var cashier: TextView
    private lateinit var notification: ImageBadgeView
    private lateinit var zvtConnection: ImageView
    private lateinit var backButtonText: TextView
    private lateinit var backButton: ImageView
    private lateinit var menuButton: ImageView
    /**
     * When backButtonAction is null, the back button and its text fall back to the activity's own
     * back handling.
     */
    private var backButtonAction: OnClickListener? = null
    private var menuButtonAction: OnClickListener? = null

    /**
     * Filled by the inject call in init, so it is set before any click handler or visibility
     * change can read it.
     */
    @Inject
    lateinit var zvtHelper: ZvtConnectivityHelper

    @Inject
    lateinit var logOutInteractor: LogOutInteractor

    init {
        // Inflating with attachToRoot true makes the layout's views children of this bar, which
        // bindViews then looks up by id.
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true)
        // The application context must be an ApplicationState, otherwise the cast in
        // applicationState throws here during construction.
        applicationState.applicationComponent().inject(this)
        bindViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout preview runs no app, so the update listener is registered only on a real
        // device, and only while the bar is in a window.
        if (!isInEditMode) AppVersionHelper.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Mirrors the registration in onAttachedToWindow, so a detached bar receives no download
        // callbacks.
        AppVersionHelper.getInstance().removeListener(this)
    }

    private fun bindViews() {
        title = findViewById(R.id.RennetroToolbarTitle)
        cashier = findViewById(R.id.RennetroToolbarCashier)
        notification = findViewById(R.id.RennetroToolbarNotification)
        zvtConnection = findViewById(R.id.RennetroToolbarZvtConnection)
        backButtonText = findViewById(R.id.RennetroBackBtnText)
        backButton = findViewById(R.id.RennetroBackBtn)
        menuButton = findViewById(R.id.RennetroMenuBtn)

        // Each listener reads its action field at click time, so the setters below may be called
        // before or after binding.
        menuButton.setOnClickListener { menuButtonAction?.onClick(it) }
        zvtConnection.setOnClickListener { paymentTerminalConnectivityAction?.onClick(zvtConnection) }
        notification.setOnClickListener {
            context.startActivity(Intent(context, NotificationCenterActivity::class.java))
        }
        // Tapping the cashier name logs out and stops terminal connectivity monitoring;
        // disableLogout turns this off by disabling the view.
        cashier.setOnClickListener {
            logOutInteractor.logOut()
            Zvt.get().stopMonitoringConnectivity()
        }
        // onClick returns Unit, so the elvis branch runs only when backButtonAction is null; that
        // fallback requires the bar's context to be an AppCompatActivity.
        backButton.setOnClickListener { backButtonAction?.onClick(backButton) ?: (context as AppCompatActivity).onBackPressed() }
        backButtonText.setOnClickListener { backButtonAction?.onClick(backButtonText) ?: (context as AppCompatActivity).onBackPressed() }
    }

    private fun showInstallAppDialog() {
        UpdateWarningDialog.startActivity(context)
    }

    private fun enableCashierName() {
        // With no logged-in user the text becomes empty; otherwise the MenuUsername string is
        // formatted with the first and last name.
        cashier.text = applicationState.loggedInUser?.run {
            context.getString(R.string.MenuUsername, firstName, lastName)
        } ?: ""
    }

    fun setOnPaymentTerminalConnectivityClicked(action: OnClickListener?) {
        this.paymentTerminalConnectivityAction = action
    }

    fun showMenu() {
        menuButton.visibility = View.VISIBLE
        backButton.visibility = View.GONE
        backButtonText.visibility = View.GONE
    }

    fun showBackButton() {
        backButton.visibility = View.VISIBLE
        backButtonText.visibility = View.VISIBLE
        menuButton.visibility = View.GONE
    }

    /**
     * All three navigation controls are hidden, leaving the bar without a way back or to the menu.
     */
    fun hideBackButton() {
        backButton.visibility = View.GONE
        backButtonText.visibility = View.GONE
        menuButton.visibility = View.GONE
    }

    /**
     * After a download finishes, the install dialog is shown and this bar is passed to
     * checkForUpdates.
     */
    override fun onDownloadComplete() {
        showInstallAppDialog()
        applicationState.checkForUpdates(this)
    }

    fun setTitle(titleText: CharSequence?) {
        title.text = titleText
    }

    fun setOnBackButtonClickedAction(backButtonAction: OnClickListener?) {
        this.backButtonAction = backButtonAction
    }

    fun setOnMenuButtonClickedAction(menuButtonAction: OnClickListener?) {
        this.menuButtonAction = menuButtonAction
    }

    fun disableLogout() {
        cashier.isEnabled = false
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            // Each time the window becomes visible, the subscription follows the stored choice,
            // the terminal icon is hidden and the cashier name is reread.
            View.VISIBLE -> {
                observeNotifications(notificationsEnabled)
                zvtVisibility(false)
                enableCashierName()
            }
            // The subscription is dropped while the window is hidden, but the badge view itself is
            // left as it is.
            View.INVISIBLE, View.GONE -> {
                observeNotifications(false)
            }
        }
    }

    /**
     * Applies visibility and subscription at once and stores the choice for later window
     * visibility changes.
     */
    fun showNotifications(show: Boolean) {
        notificationsEnabled = show
        notificationVisibility(show)
        observeNotifications(show)
    }

    private fun notificationVisibility(visible: Boolean) {
        notification.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun observeNotifications(observe: Boolean) {
        if (observe) {
            // Registering also fetches the current count once, so the badge is correct before the
            // first NotificationsChanged event arrives.
            NotificationCenter.register(this)
            NotificationCenter.getInstance().notificationCount {
                updateNotificationCount(it.toInt())
            }
        } else {
            NotificationCenter.unregister(this)
        }
    }

    private fun observeZvt(observeZvt: Boolean) {
    }

    fun showZvt(showZvt: Boolean) {
    }

    private fun zvtVisibility(visible: Boolean) {
        // The current connectivity is queried only when the icon is shown; its activated state
        // marks a connected terminal.
        zvtConnection.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val currentConnectivity = Zvt.get().currentConnectivity()
            zvtConnection.isActivated = zvtHelper.fromConnectivityState(currentConnectivity) == AppZvtState.CONNECTED
        }
    }

    /**
     * Called by the event bus on the main thread only while this bar is registered through
     * observeNotifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationCountChanged(notifications: NotificationsChanged) {
        updateNotificationCount(notifications.count.toInt())
    }

    private fun updateNotificationCount(count: Int) {
        // Both the count callback and the event handler route through this method, so badge
        // updates always go through LocaThread.mainThread.
        LocaThread.mainThread {
            notification.setBadgeValue(count)
        }
    }

    /**
     * Resolved on every access from the application context rather than cached.
     */
    private val applicationState: ApplicationState
        get() = context.applicationContext as ApplicationState

    companion object {
        /**
         * @param context themed context
         * @return the ActionBar's height in pixels, or 0 if it cannot be resolved
         */
        fun actionBarHeight(context: Context): Int {
            val value = TypedValue()
            // The attribute is resolved through references, then converted for the display
            // density, for example 56dp at density 2 gives 112 pixels.
            return if (context.theme.resolveAttribute(R.attr.actionBarSize, value, true)) {
                TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
            } else 0
        }
    }
}
