/*
 * Describes a variant's tax rate change as a pretty-printed JSON object, built fresh each time
 * toString is called.
 */
package com.melreria.melreria.product.management2.report

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.math.BigDecimal

class VariantTaxRateChangeReportPayload(
    private val tenantId: Long,
    private val originalTaxRate: BigDecimal,
    private val updatedTaxRate: BigDecimal,
    private val variantId: String,
    private val variantName: String,
    private val productId: String,
    private val productName: String
) {
    override fun toString(): String {

        val logPayload = JsonObject()
        logPayload.addProperty("Title", "Variant Tax Rate Changed")
        // Keys are written exactly as given, trailing colons included, and productId is stored
        // under variantsProductId:, so anything reading these logs must match those names.
        logPayload.addProperty("tenantId:", tenantId)
        logPayload.addProperty("originalTaxRate:", originalTaxRate)
        logPayload.addProperty("updatedTaxRate:", updatedTaxRate)
        logPayload.addProperty("variantId:", variantId)
        logPayload.addProperty("variantName:", variantName)
        logPayload.addProperty("variantsProductId:", productId)
        logPayload.addProperty("productName:", productName)

        return GsonBuilder().setPrettyPrinting().create().toJson(logPayload)
    }
}
