/*
 * Takes incoming push messages from FCM or MQTT, turns their string key-value payload into a typed
 * ReceivedNotification, and either runs a matching fetch or sync action or stores the notification
 * and announces it. Both entry points parse the payload into a Map, then hand it to
 * notificationReceived, which reads the tenant from ConfigRepository and dispatches on the
 * notification type. Display-only notifications are inserted into NotificationCenterRepository on
 * an IO coroutine, posted on the default EventBus, and followed by a sticky NotificationsChanged
 * event with the new stored count. initialize must run before getInstance, and listeners that call
 * register get the latest count posted again.
 */
package com.melreria.melreria.notification_center

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.eventbus_event.NotificationsChanged
import com.melreria.melreria.logging.ExceptionReporter
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.db.NotificationCenterRepository
import com.melreria.melreria.notification_center.model.ReceivedNotification
import com.melreria.melreria.notification_center.notification.FetchCashRegisterNotification
import com.melreria.melreria.notification_center.notification.FetchCategoryNotification
import com.melreria.melreria.notification_center.notification.FetchCustomerNotification
import com.melreria.melreria.notification_center.notification.FetchProductLabelsNotification
import com.melreria.melreria.notification_center.notification.FetchProductNotification
import com.melreria.melreria.notification_center.notification.FetchSecurityRolesNotification
import com.melreria.melreria.notification_center.notification.FetchUserNotification
import com.melreria.melreria.notification_center.notification.ForceNewReleaseNotification
import com.melreria.melreria.notification_center.notification.PermissionsChangedNotification
import com.melreria.melreria.notification_center.notification.QualityCheckNotification
import com.melreria.melreria.notification_center.notification.SyncCustomerNotification
import com.melreria.melreria.notification_center.notification.SyncProductAndPriceNotification
import com.melreria.melreria.notification_center.notification.SyncStoreNotification
import com.melreria.melreria.notification_center.notification.UpdateInventoryNotification
import com.melreria.melreria.notification_center.notification.UpdateTseCashRegisterLinkingNotification
import com.melreria.melreria.notification_center.notification.UpdateVoucherNotification
import com.melreria.melreria.util.DispatchProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Instances hold no fields; every storage call builds a fresh NotificationCenterRepository, so all
 * state lives in that repository and in EventBus's sticky event.
 */
class NotificationCenter {

    companion object {
        @Volatile
        private var instance: NotificationCenter? = null

        /**
         * Payload key whose value names the notification type, read in dataToNotification.
         */
        private const val UPDATE_TYPE = "type"
        @JvmStatic
        fun initialize(context: ApplicationState) {
            // Each call replaces the singleton and registers the channel again; Android treats an
            // existing channel id as an update of its name and description, not a second channel.
            instance = NotificationCenter()
            registerChannel(context)
        }

        private fun registerChannel(context: ApplicationState) {
            val name = context.getString(R.string.notification_channel_name)
            val descriptionText = context.getString(R.string.notification_channel_description)
            // Lowest importance that is still shown, so notifications in this channel make no
            // sound and do not interrupt the user.
            val importance = NotificationManager.IMPORTANCE_MIN
            val mChannel = NotificationChannel("Retailhub", name, importance)
            mChannel.description = descriptionText
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }

        @JvmStatic
        fun getInstance(): NotificationCenter{
            // Throws NullPointerException if initialize has not been called yet.
            return instance!!
        }

        @JvmStatic
        fun register(listener: Any) {
            // EventBus throws if a subscriber is registered twice, so the check lets screens call
            // register repeatedly.
            if (!EventBus.getDefault().isRegistered(listener)) {
                EventBus.getDefault().register(listener)
            }
            // Posting the last sticky count again as a plain event sends it to every registered
            // subscriber, including handlers that are not marked sticky, so a new listener can
            // show the count at once.
            val stickyEvent =
                EventBus.getDefault().getStickyEvent(NotificationsChanged::class.java)
            if (stickyEvent != null) {
                EventBus.getDefault().post(stickyEvent)
            }
        }

        @JvmStatic
        fun unregister(listener: Any) {
            EventBus.getDefault().unregister(listener)
        }

        private fun dataToNotification(map: Map<String, String>): ReceivedNotification? {
            // Returns null when the map has no "type" key or when fromString yields null for its
            // value; both cases drop the message in notificationReceived.
            val notificationType = NotificationType.fromString(map[UPDATE_TYPE] ?: return null) ?: return null
            // The whole map, type key included, is wrapped as the notification's data for the
            // actions to read.
            return ReceivedNotification(type = notificationType, data = NotificationData(map))
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun fcmNotificationReceived(message: RemoteMessage, appState: ApplicationState) {
        var map: Map<String, String>? = message.data
        // If there is no data payload, the notification body is tried as a JSON object of strings;
        // a null body or a parse error leaves map null.
        if (map!!.isEmpty()) {
            // No data payload: try to read the notification body as a JSON map instead
            map = null
            val type = object : TypeToken<Map<String, String>>() {}.type
            try {
                // A parse exception is swallowed on purpose, so a non-JSON body just ends in the
                // return below.
                map = Gson().fromJson(message.notification?.body, type) as Map<String, String>?
            } catch (exception: Exception) {}
        }
        if (map == null) {
            return
        }
        // Only messages that parsed are logged.
        logFcmMessage(message)
        this.notificationReceived(map, appState)
    }

    @Suppress("UNCHECKED_CAST")
    fun mqttNotificationReceived(message: String, appState: ApplicationState) {
        var map: Map<String, String>? = null
        val type = object : TypeToken<Map<String, String>>() {}.type
        try {
            // Malformed JSON is swallowed, and the literal text "null" parses to null; in both
            // cases the message is dropped without a log line.
            map = Gson().fromJson(message, type) as Map<String, String>?
        } catch (exception: Exception) {}
        if (map == null) {
            return
        }
        logMqttMessage(message)
        this.notificationReceived(map, appState)
    }

    private fun notificationReceived(map: Map<String, String>, applicationState: ApplicationState) {
        // With no tenant configured, every message is dropped before its type is even read;
        // ConfigRepository must already be set up, or the !! throws.
        val tenant = ConfigRepository.getInstance()!!.getString("tenant") ?: return
        val notification = dataToNotification(map) ?: return
        when (notification.type) {
            NotificationType.INVENTORY_UPDATE_TYPE -> {
                val action = UpdateInventoryNotification(notification.data)
                // Most actions get the tenant as text; the branches below that call toLongOrNull
                // need it as a number instead.
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenant)
                return
            }
            NotificationType.PRICE_UPDATE_TYPE -> {
                // The price and voucher actions are built without the notification data, so only
                // the message type triggers them.
                SyncProductAndPriceNotification().performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenant, applicationState.logger)
                return
            }
            NotificationType.VOUCHER_UPDATE_TYPE -> {
                UpdateVoucherNotification().performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenant, applicationState.logger)
                return
            }
            NotificationType.PRODUCT_UPDATE_TYPE -> {
                val action = FetchProductNotification(notification.data)
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenant)
                return
            }
            NotificationType.CUSTOMER_UPDATE_TYPE -> {
                val action = FetchCustomerNotification(notification.data)
                // This fetch gets neither the tenant nor the HTTP client from here.
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler)
                return
            }
            NotificationType.CUSTOMERS_UPDATE_TO_BACKEND_PUSH -> {
                // These actions need the tenant as a number. For example, "42" gives 42, while a
                // non-numeric tenant drops the message silently.
                val tenantId = tenant.toLongOrNull() ?: return
                val action = SyncCustomerNotification()
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.logger, tenantId, applicationState.okHttpClient)
                return
            }
            NotificationType.CATEGORY_UPDATE_TYPE -> {
                val action = FetchCategoryNotification(notification.data)
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenant)
                return
            }
            NotificationType.QUALITY_CHECK_TYPE -> {
                val action = QualityCheckNotification()
                action.performAction(applicationState)
                return
            }
            NotificationType.USER_UPDATE_TYPE -> {
                val action = FetchUserNotification(notification.data)
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient)
                return
            }
            NotificationType.UPDATE_TSE_CASH_REGISTER_LINKING -> {
                // This branch passes the ExceptionReporter object rather than the app's
                // remoteCrashExceptionHandler.
                UpdateTseCashRegisterLinkingNotification().performAction(applicationState, ExceptionReporter)
                return
            }
            NotificationType.FORCE_NEW_RELEASE -> {
                // This receives the payload but no tenant or client; any work it does is in its
                // performAction.
                ForceNewReleaseNotification(notification.data).performAction(applicationState)
                return
            }
            NotificationType.SECURITY_ROLES_UPDATE -> {
                val tenantId = tenant.toLongOrNull() ?: return
                FetchSecurityRolesNotification().performAction(applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenantId, applicationState.logger)
                return
            }
            NotificationType.PRODUCT_LABEL_UPDATE -> {
                val tenantId = tenant.toLongOrNull() ?: return
                FetchProductLabelsNotification().performAction(applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenantId)
                return
            }
            NotificationType.PERMISSIONS_UPDATED -> {
                val tenantId = tenant.toLongOrNull() ?: return
                PermissionsChangedNotification().performAction(applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenantId, applicationState.logger)
                return
            }
            NotificationType.STORE_UPDATED -> {
                val tenantId = tenant.toLongOrNull() ?: return
                SyncStoreNotification().performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenantId)
                return
            }
            // These types run no sync action; they are only stored and broadcast so the user can
            // see them in the notification list.
            NotificationType.INFORMATION,
            NotificationType.MAINTENANCE,
            NotificationType.NEW_RELEASE,
            NotificationType.TSE_EXPIRED,
            NotificationType.TSE_EXPIRING,
            NotificationType.TSE_SIGNATURES_EXPIRED,
            NotificationType.TSE_SIGNATURES_EXPIRING,
            NotificationType.TSE_INSTALL,
            NotificationType.SUMUP_REAUTH_NEEDED -> {
                postAndStoreNotification(notification)
                return
            }
            NotificationType.CASH_REGISTER_UPDATE -> {
                // As in the other numeric branches, a tenant like "42" becomes 42, and a
                // non-numeric tenant drops the message.
                val tenantId = tenant.toLongOrNull() ?: return
                val action = FetchCashRegisterNotification(notification.data)
                action.performAction(applicationState, applicationState.remoteCrashExceptionHandler, applicationState.okHttpClient, tenantId, applicationState.logger)
            }
        }
    }

    /**
     * title, description and actionTitle are string resource ids resolved by the builder; the
     * action title is set only when given.
     */
    fun postNotification(type: NotificationType, appState: ApplicationState, title: Int, description: Int, actionTitle: Int? = null) {
        val builder = ReceivedNotification.Builder(appState, type)
            .title(title)
            .description(description)
        if (actionTitle != null) {
            builder.actionTitle(actionTitle)
        }
        postNotification(builder.build())
    }

    /**
     * Both public overloads end in postAndStoreNotification, so locally made notifications are
     * stored and counted the same way as received ones.
     */
    fun postNotification(notification: ReceivedNotification) {
        postAndStoreNotification(notification)
    }

    /**
     * The callback is invoked inside the coroutine launched on DispatchProvider.io(), so it runs
     * on whatever thread that dispatcher provides, and callers that touch the UI must switch
     * threads themselves.
     */
    fun getNotifications(callback: (List<ReceivedNotification>) -> Unit) {
        CoroutineScope(DispatchProvider.io()).launch {
            callback(NotificationCenterRepository().getAll())
        }
    }

    private fun postAndStoreNotification(notification: ReceivedNotification) {
        // A new scope is created for each call and nothing keeps it, so the work cannot be
        // cancelled by the caller.
        CoroutineScope(DispatchProvider.io()).launch {
            // When insert reports false, neither the notification nor a new count is posted.
            if (NotificationCenterRepository().insert(notification)) {
                // The notification itself is posted first, then the updated count as a sticky
                // event.
                EventBus.getDefault().post(notification)
                getCountAndBroadcast()
            }
        }
    }

    /**
     * Runs the repository count directly, so callers here invoke it only from IO coroutines; the
     * sticky post lets register hand the latest count to listeners added later.
     */
    internal fun getCountAndBroadcast(): Long {
        val count = NotificationCenterRepository().count()
        EventBus.getDefault().postSticky(NotificationsChanged(count))
        return count
    }

    fun removeNotification(notificationId: String) {
        CoroutineScope(DispatchProvider.io()).launch {
            // The count is broadcast again only after a successful removal; a failed removal
            // leaves the last sticky count unchanged.
            val success = NotificationCenterRepository().remove(notificationId)
            if (success) {
                getCountAndBroadcast()
            }
        }
    }

    fun notificationCount(callback: (Long) -> Unit) {
        CoroutineScope(DispatchProvider.io()).launch {
            // Besides returning the count to the callback, this also posts it as the sticky
            // NotificationsChanged event.
            callback(getCountAndBroadcast())
        }
    }

    private fun logFcmMessage(message: RemoteMessage) {
        // Both FCM and MQTT messages are logged under CloudMessagingReceiver's class name as the
        // tag, with the full payload in debug output.
        Log.d(CloudMessagingReceiver::class.java.name, "FCM Msg: ${message.data}")
        message.notification?.body?.let {
            Log.d(CloudMessagingReceiver::class.java.name, "FCM Notification: $it")
        }
    }

    private fun logMqttMessage(message: String) {
        Log.d(CloudMessagingReceiver::class.java.name, "MQTT Msg: $message")
    }
}
