/*
 * IOException that carries a tenant id and a barcode, and reports both as a JSON object in its
 * message.
 */
package com.melreria.melreria.customer.model.data.loyalty

import com.google.gson.JsonObject

import java.io.IOException

class LoyaltyBarcodeMalformedException(
    val tenantId: String,
    val barcode: String
) : IOException() {
    override val message: String
        get() = buildExceptionMessage()

    /**
     * Built again on each read of message; tenant "7" and barcode "X1" give
     * {"tenantId":"7","barcode":"X1"}.
     */
    private fun buildExceptionMessage(): String {
        val json = JsonObject()
        json.addProperty("tenantId", tenantId)
        json.addProperty("barcode", barcode)
        return json.toString()
    }
}
