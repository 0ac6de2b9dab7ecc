package com.melreria.melreria.notification_center.notification

import android.util.Log

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.RemoteCrashExceptionHandler
import com.melreria.melreria.messaging.CloudMessagingReceiver
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.product.category.model.api.CategorySynchronization
import com.melreria.melreria.product.category.model.repository.CategoryRepository

import okhttp3.OkHttpClient

/**
 * Push "categoryUpdate": refreshes the one category named in the message.
 */
class FetchCategoryNotification(private val data: NotificationData) {

    fun performAction(applicationState: ApplicationState,
                      handler: RemoteCrashExceptionHandler,
                      httpClient: OkHttpClient,
                      tenantId: String) {
        Log.i(CloudMessagingReceiver::class.java.name, "Category-Received")

        val categoryId = data.getString(CATEGORY_ID)
        try {
            // An updated category gets the newest stored change date, so the next paged category
            // sync starts where it would have started anyway.
            CategorySynchronization.synchronizeCategory(applicationState, categoryId, CategoryRepository.getLastSync())
            // The home grid shows only categories with a product count, which a new one lacks.
            CategoryRepository.calculateProductCount()
        } catch (e: Exception) {
            Log.e("CategoryMessage", "Category sync failed: id={$categoryId}", e)
            handler.report(e)
        }
    }

    companion object {
        const val CATEGORY_ID = "c_category_id"
    }
}
