/*
 * Reports a failed app download as an IOException. Its message is JSON text, built on every read
 * from the tenant id and a readable cause taken from a DownloadManager error code. Equality and
 * hash cover only those two values, so two instances for the same tenant and code compare equal
 * whatever their stack traces.
 */
package com.melreria.melreria.appversion

import android.app.DownloadManager

import com.google.gson.JsonObject

import java.io.IOException

class AppDownloadException(private val tenantId: String, private val errorCode: Int) : IOException() {

    override val message: String?
        get() = messageAsJson()

    private fun parseErrorCode(errorCode: Int): String {
        // Any code outside the listed DownloadManager errors maps to "Unknown".
        return when (errorCode) {
            DownloadManager.ERROR_FILE_ERROR -> "File error"
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "Unhandled HTTP code"
            DownloadManager.ERROR_HTTP_DATA_ERROR -> "HTTP data error"
            DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "Too many redirects"
            DownloadManager.ERROR_INSUFFICIENT_SPACE -> "Not enough storage space"
            DownloadManager.ERROR_DEVICE_NOT_FOUND -> "Device not found"
            DownloadManager.ERROR_CANNOT_RESUME -> "Cannot resume download"
            DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "File already exists"
            else -> "Unknown"
        }
    }

    /**
     * For tenant "t1" and ERROR_FILE_ERROR this yields {"tenantId":"t1","cause":"File error"}.
     */
    private fun messageAsJson(): String {
        val json = JsonObject()
        json.addProperty("tenantId", tenantId)
        json.addProperty("cause", parseErrorCode(errorCode))
        return json.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppDownloadException

        if (tenantId != other.tenantId) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = tenantId.hashCode()
        result = 31 * result + errorCode
        return result
    }
}
