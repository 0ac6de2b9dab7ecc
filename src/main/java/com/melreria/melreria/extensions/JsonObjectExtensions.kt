package com.melreria.melreria.extensions

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melreria.melreria.commons.utils.DateUtils

import java.math.BigDecimal

/**
 * The default replaces only absent or null values; a present value that cannot convert throws
 * instead.
 */
fun JsonObject.getSafeString(key: String, defaultValue: String? = null): String? {
    return getElementOrNull(key)?.asString ?: defaultValue
}

fun JsonObject.getSafeLong(key: String, defaultValue: Long? = null): Long? {
    return getElementOrNull(key)?.asLong ?: defaultValue
}

fun JsonObject.getSafeInt(key: String, defaultValue: Int?): Int? {
    return getElementOrNull(key)?.asInt ?: defaultValue
}

fun JsonObject.getSafeBoolean(key: String, defaultValue: Boolean?): Boolean? {
    return getElementOrNull(key)?.asBoolean ?: defaultValue
}

fun JsonObject.getSafeBigDecimal(key: String, defaultValue: BigDecimal?): BigDecimal? {
    return getElementOrNull(key)?.asBigDecimal ?: defaultValue
}

/**
 * An absent key and an explicit JSON null are treated the same.
 */
fun JsonObject.getElementOrNull(key: String): JsonElement? {
    return if(this.get(key) == null || this.get(key).isJsonNull)
        null
    else
        get(key)
}

/**
 * getAsJsonObject casts, so a present non-object value throws rather than returning the default.
 */
fun JsonObject.getSafeObject(key: String, defaultValue: JsonObject?): JsonObject? {
    return if(this.get(key) == null || this.get(key).isJsonNull)
        defaultValue
    else
        getAsJsonObject(key)
}

fun JsonObject.getSafeArray(key: String, defaultValue: JsonArray?): JsonArray? {
    return if(this.get(key) == null || this.get(key).isJsonNull)
        defaultValue
    else
        getAsJsonArray(key)
}

fun JsonObject.getSafeTimestampFromIsoDate(key: String, defaultValue: Long?): Long? {
    return if(this.get(key) == null || this.get(key).isJsonNull)
        defaultValue
    else {
        val timeStamp = DateUtils.getInstance().parseJsonApiIsoDateToMillis(this.get(key).asString)
        // The parser reports failure as -1, which falls back to the default.
        if(timeStamp != -1L)
            timeStamp
        else
            defaultValue
    }
}
