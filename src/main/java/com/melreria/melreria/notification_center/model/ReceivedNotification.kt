/*
 * Models a stored notification as an id, a type and a map of strings, and builds one from string
 * resources in German and Spanish. The Builder resolves each resource id twice, once per language.
 * build() packs the texts under keys from NotificationData, then adds any extra pairs. When no id
 * is set, the constructor default gives a random UUID.
 */
package com.melreria.melreria.notification_center.model

import android.content.Context
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.notification_center.NotificationData
import com.melreria.melreria.notification_center.NotificationType
import java.util.UUID

class ReceivedNotification(
    val id: String = UUID.randomUUID().toString(),
    val type: NotificationType,
    val data: NotificationData
) : NotificationCenterMeta() {

    data class Builder(val context: Context, private val type: NotificationType) {

        /**
         * Falls back to the context's own resources when the language-specific lookup returns
         * null.
         */
        private val germanLocale = LocaLocale.getGermanResource(context) ?: context.resources
        private val spanishLocale = LocaLocale.getSpanishResource(context) ?: context.resources
        /**
         * title and description must both be called before build; otherwise reading these lateinit
         * fields there throws.
         */
        private lateinit var descriptionDe: String
        private lateinit var descriptionEs: String
        private lateinit var titleDe: String
        private lateinit var titleEs: String
        private var actionTitleDe: String? = null
        private var actionTitleEs: String? = null
        private var id: String? = null

        private val additionalData = mutableMapOf<String, String>()

        fun id(theId: String) = apply { this.id = theId }
        fun title(id: Int) = apply {
            titleDe = germanLocale.getString(id)
            titleEs = spanishLocale.getString(id)
        }

        fun description(id: Int) = apply {
            descriptionDe = germanLocale.getString(id)
            descriptionEs = spanishLocale.getString(id)
        }

        fun description(id: Int, quantity: Int) = apply {
            // quantity both picks the plural form and fills the format argument, so quantity 3
            // yields the text with 3 in place of its placeholder.
            descriptionDe =
                germanLocale.getQuantityString(id, quantity, quantity)
            descriptionEs = spanishLocale.getQuantityString(id, quantity, quantity)
        }

        fun actionTitle(id: Int) = apply {
            actionTitleDe = germanLocale.getString(id)
            actionTitleEs = spanishLocale.getString(id)
        }

        fun addData(key: String, value: String) = apply { additionalData[key] = value }

        fun build(): ReceivedNotification {
            val notificationData = mutableMapOf(
                NotificationData.getTitleKey(false) to titleDe,
                NotificationData.getTitleKey(true) to titleEs,
                NotificationData.getDescriptionKey(false) to descriptionDe,
                NotificationData.getDescriptionKey(true) to descriptionEs
            )

            actionTitleDe?.let { notificationData[NotificationData.getActionTitleKey(false)] = it }
            actionTitleEs?.let { notificationData[NotificationData.getActionTitleKey(true)] = it }
            // Added last, so an addData key equal to a title, description or action title key
            // replaces that text.
            notificationData.putAll(additionalData)

            return id?.let { ReceivedNotification(it, type, NotificationData(notificationData)) }
                ?: ReceivedNotification(
                    type = type,
                    data = NotificationData(notificationData)
                )
        }
    }
}
