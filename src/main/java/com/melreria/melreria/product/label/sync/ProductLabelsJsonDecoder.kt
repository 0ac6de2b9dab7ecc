/*
 * Turns a JSON array of label objects into a ProductLabels list, adding one ProductLabel per
 * element in array order; writing is not supported.
 */
package com.melreria.melreria.product.label.sync

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeBigDecimal
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.product.label.model.ProductLabel
import com.melreria.melreria.product.label.model.ProductLabelType
import com.melreria.melreria.product.label.model.ProductLabels
import java.math.BigDecimal

class ProductLabelsJsonDecoder : TypeAdapter<ProductLabels>() {
    override fun write(out: JsonWriter?, value: ProductLabels?) {
        throw NotImplementedError("Not required")
    }

    override fun read(reader: JsonReader?): ProductLabels {
        // The body must be a top-level array; any other shape makes asJsonArray throw.
        val jsonArray = JsonParser.parseReader(reader).asJsonArray

        val productLabels = ProductLabels()
        val iterator = jsonArray.iterator()

        while (iterator.hasNext()) {
            val productLabelItem = iterator.next()
            val jsonObject = productLabelItem.asJsonObject
            // id and label are required strings; if either is absent, get returns null and the
            // read throws.
            val id = jsonObject.get("id").asString
            val label = jsonObject.get("label").asString
            val type = ProductLabelType.fromString(jsonObject.getSafeString("type", null))
            // A missing amount becomes zero, and the elvis also covers a null result from the
            // helper.
            val amount = jsonObject.getSafeBigDecimal("amount", BigDecimal.ZERO) ?: BigDecimal.ZERO

            productLabels.add(ProductLabel(id, label, type, amount))
        }

        return productLabels
    }
}
