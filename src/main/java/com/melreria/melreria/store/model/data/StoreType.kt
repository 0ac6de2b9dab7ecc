/*
 * Gives each store type one string, used both as the Gson name and as the database value.
 */
package com.melreria.melreria.store.model.data

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmStatic

enum class StoreType {
    @SerializedName("RETAIL_STORE") RETAIL,
    @SerializedName("WAREHOUSE") WAREHOUSE;

    fun dbValue(): String {
        return when (this) {
            RETAIL -> "RETAIL_STORE"
            WAREHOUSE -> "WAREHOUSE"
        }
    }

    companion object {
        /**
         * Null or any unknown string falls back to RETAIL rather than failing.
         */
        @JvmStatic fun fromDbValue(value: String?): StoreType = when(value) {
            "RETAIL_STORE" -> RETAIL
            "WAREHOUSE" -> WAREHOUSE
            else -> RETAIL
        }
    }
}
