package com.melreria.melreria.commons.tracking

import android.content.Context
import android.util.Log
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.Logger

/**
 * Product-usage tracking. Every event is recorded with the tenant, store and cashier it belongs
 * to. No analytics service is configured for this app, so events go to the device log; a failure
 * is reported to the logger and never reaches the caller.
 */
class AnalyticsTrackingFactory private constructor(
    private val context: Context,
    private val logger: Logger,
    private val configRepository: ConfigRepository
) {

    @Volatile
    private var userId: String? = null

    fun logEvent(event: AnalyticsEvent) {
        logEvent(event, emptyMap())
    }

    fun logEvent(event: AnalyticsEvent, properties: Map<String, String>) {
        try {
            val record = LinkedHashMap<String, String?>()
            record["app"] = context.packageName
            record["tenant"] = configRepository.getString("tenant")
            record["store"] = configRepository.getString("store_id")
            record["user"] = userId
            record.putAll(properties)
            Log.i(TAG, "${event.name} $record")
        } catch (e: Exception) {
            logger.report(e)
        }
    }

    /**
     * The cashier the following events belong to; null when nobody is logged in.
     */
    fun setUserProperties(userId: String?) {
        this.userId = userId
    }

    companion object {
        private const val TAG = "Analytics"

        private var instance: AnalyticsTrackingFactory? = null

        @JvmStatic
        fun init(context: Context, logger: Logger, configRepository: ConfigRepository) {
            instance = AnalyticsTrackingFactory(context.applicationContext, logger, configRepository)
        }

        @JvmStatic
        fun get(): AnalyticsTrackingFactory =
            instance ?: throw IllegalStateException("AnalyticsTrackingFactory.init was not called")
    }
}
