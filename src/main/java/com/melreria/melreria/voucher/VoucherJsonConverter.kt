/*
 * Maps Voucher objects to and from their JSON form for Gson. write emits the fields under the key
 * constants in the companion object, turning millisecond timestamps into ISO date strings and the
 * currency into its name. read parses the whole element and returns null for JSON null. Otherwise
 * it fills a fresh Voucher field by field, converting amounts to BigDecimal and dates back to
 * milliseconds.
 */
package com.melreria.melreria.voucher

import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.db.entity.Currency
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeString
import java.math.BigDecimal

internal class VoucherJsonConverter(
) : TypeAdapter<Voucher?>() {

    override fun write(out: JsonWriter, argVoucher: Voucher?) {
        out.apply {
            beginObject()
            // argVoucher must not be null; a null voucher throws here rather than being written as
            // JSON null.
            name(VOUCHER_ID).value(argVoucher!!.id)
            name(TENANT_ID).value(argVoucher.tenantId)
            name(ORIGINAL_AMOUNT).value(argVoucher.originalAmount)
            name(CURRENT_AMOUNT).value(argVoucher.currentAmount)
            name(USED_AMOUNT).value(argVoucher.usedAmount)
            // Timestamps are held as epoch milliseconds and sent as date strings formatted by
            // DateUtils.
            name(CREATED_AT).value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(argVoucher.createdAt))
            name(LAST_CHANGE).value(DateUtils.getInstance().formatMillisToJsonApiIsoDate(argVoucher.lastChange))
            name(CREATED_BY).value(argVoucher.createdBy)
            name(LAST_CHANGED_BY).value(argVoucher.lastChangeBy)
            name(ORIGIN_STORE).value(argVoucher.originStore)
            // Currency is written by its name, or as JSON null when absent; read maps the name
            // back with Currency.valueOf.
            name(CURRENCY).value(argVoucher.currency?.name)
            name(VOUCHER_NUMBER).value(argVoucher.voucherNumber)
            name(STATUS).value(argVoucher.voucherStatus)
            name(VOUCHER_NOTE).value(argVoucher.voucherNote)
            endObject()
        }
    }

    override fun read(reader: JsonReader): Voucher? {
        val voucher = Voucher()
        // The element is parsed whole so that JSON null can be told apart from an object; any
        // other non-object element makes asJsonObject throw.
        when (val jsonElement = JsonParser.parseReader(reader)) {
            is JsonNull -> return null
            else -> jsonElement.asJsonObject.let { jsonObject ->
                voucher.voucherId = jsonObject.getSafeString(VOUCHER_ID)
                voucher.tenantId = jsonObject.getSafeLong(TENANT_ID)
                // Amounts are read as strings and built with BigDecimal(String), which keeps exact
                // decimals such as "12.50"; a non-numeric string throws NumberFormatException.
                voucher.originalAmount = jsonObject.getSafeString(ORIGINAL_AMOUNT)?.let { BigDecimal(it) }
                voucher.currentAmount = jsonObject.getSafeString(CURRENT_AMOUNT)?.let { BigDecimal(it) }
                voucher.usedAmount = jsonObject.getSafeString(USED_AMOUNT)?.let { BigDecimal(it) }
                jsonObject.getSafeString(CREATED_AT)?.let {
                    // A result of -1 marks a date that could not be parsed, so the field keeps its
                    // default from Voucher() instead of becoming -1.
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(it).takeIf { millis -> millis != -1L }?.let { millis -> voucher.createdAt = millis }
                }
                jsonObject.getSafeString(LAST_CHANGE)?.let {
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(it).takeIf { millis -> millis != -1L }?.let { millis -> voucher.lastChange = millis }
                }
                voucher.createdBy = jsonObject.getSafeString(CREATED_BY)
                voucher.lastChangeBy = jsonObject.getSafeString(LAST_CHANGED_BY)
                voucher.originStore = jsonObject.getSafeString(ORIGIN_STORE)
                voucher.currency = jsonObject.getSafeString(CURRENCY)?.let { Currency.valueOf(it) }
                // The number is read as a long and narrowed to Int for the model.
                voucher.voucherNumber = jsonObject.getSafeLong(VOUCHER_NUMBER)?.toInt()
                voucher.voucherStatus = jsonObject.getSafeString(STATUS)
                voucher.voucherNote = jsonObject.getSafeString(VOUCHER_NOTE)

            }
        }
        return voucher
    }

    private companion object {
        private const val VOUCHER_ID = "voucherId"
        private const val TENANT_ID = "tenantId"
        private const val ORIGINAL_AMOUNT = "originalAmount"
        private const val CURRENT_AMOUNT = "currentAmount"
        private const val USED_AMOUNT = "usedAmount"
        private const val CREATED_AT = "createdAt"
        private const val LAST_CHANGE = "lastChange"
        private const val CREATED_BY = "createdBy"
        private const val LAST_CHANGED_BY = "lastChangeBy"
        private const val ORIGIN_STORE = "originStore"
        private const val CURRENCY = "currency"
        private const val VOUCHER_NUMBER = "voucherNumber"
        private const val STATUS = "status"
        private const val VOUCHER_NOTE = "voucherNote"
    }

}
