/*
 * Converts TssDevice objects to and from Gson JSON objects whose keys are the property names
 * defined on TssDeviceManagement. write streams each field straight into a JsonWriter. read first
 * parses the whole value into a JsonObject tree and hands it to readFromObject, which the
 * companion also exposes to callers that already hold a parsed object. Dates are read as JSON API
 * ISO strings through DateUtils, and a -1 result from its parser counts as a failed parse that
 * leaves the device field unchanged. Every read also stamps the device with the current time as
 * its sync time.
 */
package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.commons.utils.DateUtils
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.tse.model.data.TssDeviceType

/**
 * JSON Converter for reading/writing TSS device data.
 */
class TssDeviceJsonConverter : TypeAdapter<TssDevice>() {

    /**
     * Fields are emitted in a fixed order through the JsonWriter value overloads, so a null
     * property goes through the writer's null handling: it is written as JSON null, or the name is
     * dropped with it when serializeNulls is off.
     */
    override fun write(out: JsonWriter, tssDevice: TssDevice) {
        out.beginObject()
        out.name(TssDeviceManagement.TSS_DEVICE_ID).value(tssDevice.id)
        out.name(TssDeviceManagement.TSS_SERIAL_NUMBER).value(tssDevice.serialNumber)
        out.name(TssDeviceManagement.TSS_SIGNATURE_ALGORITHM).value(tssDevice.signatureAlgorithm)
        out.name(TssDeviceManagement.TSS_LOG_TIME_FORMAT).value(tssDevice.logTimeFormat)
        out.name(TssDeviceManagement.TSS_PROCESS_DATA_ENCODING).value(tssDevice.processDataEncoding)
        out.name(TssDeviceManagement.TSS_CERTIFICATE).value(tssDevice.certificate)
        out.name(TssDeviceManagement.TSS_PUBLIC_KEY).value(tssDevice.publicKey)
        out.name(TssDeviceManagement.TSS_PIN).value(tssDevice.clientPin)
        out.name(TssDeviceManagement.TSS_ADMIN_PIN).value(tssDevice.adminPin)
        out.name(TssDeviceManagement.TSS_PUK).value(tssDevice.puk)
        out.name(TssDeviceManagement.TSS_SECRET).value(tssDevice.secret)
        out.name(TssDeviceManagement.TSS_CASH_REGISTER_ID).value(tssDevice.cashRegisterId)
        out.name(TssDeviceManagement.TSS_EXTERNAL_ID).value(tssDevice.externalId)
        out.name(TssDeviceManagement.TSS_EXTERNAL_CLIENT_ID).value(tssDevice.externalClientId)
        out.name(TssDeviceManagement.TSS_EXTERNAL_API_KEY).value(tssDevice.externalApiKey)
        out.name(TssDeviceManagement.TSS_EXTERNAL_API_SECRET).value(tssDevice.externalApiSecret)
        // The type is stored in its toString form, which readFromObject turns back into a type
        // through TssDeviceType.fromString.
        out.name(TssDeviceManagement.TSS_TYPE).value(tssDevice.tssDeviceType.toString())
        out.name(TssDeviceManagement.TSS_CREATED_TIMESTAMP).value(tssDevice.createdTimestamp)
        out.name(TssDeviceManagement.TSS_ACTIVATED_TIMESTAMP).value(tssDevice.activatedTimestamp)

        out.name(TssDeviceManagement.TSS_BSI_CERTIFICATION_ID).value(tssDevice.bsiCertificationId)

        // expiry date written as JSON API ISO date string
        out.name(TssDeviceManagement.TSS_EXPIRY_DATE).value(
            if (tssDevice.certificateExpiryDate != null) DateUtils.getInstance().formatMillisToJsonApiIsoDate(
                tssDevice.certificateExpiryDate
            ) else null
        )
        out.name(TssDeviceManagement.TSS_REMAINING_SIGNATURES).value(tssDevice.remainingSignatures)
        out.name(TssDeviceManagement.TSS_STORE_ID).value(tssDevice.storeId)
        out.name(TssDeviceManagement.TSS_CREATED_TIMESTAMP).value(tssDevice.createdTimestamp)
        out.name(TssDeviceManagement.TSS_ACTIVATED_TIMESTAMP).value(tssDevice.activatedTimestamp)
        out.endObject()
    }

    /**
     * The next value on the reader must be a JSON object, because asJsonObject throws
     * IllegalStateException for an array, a primitive or a JSON null.
     */
    override fun read(`in`: JsonReader): TssDevice {
        val tssDeviceObject = JsonParser.parseReader(`in`).asJsonObject
        return readFromObject(tssDeviceObject)
    }

    companion object {

        @JvmStatic
        fun readFromObject(tssDeviceObject: JsonObject): TssDevice {
            // The id is the only required key: get returns null when the key is absent and asLong
            // then fails, and a JSON null id fails too, so an object without a usable id cannot be
            // read at all.
            val tssDevice = TssDevice(tssDeviceObject.get(TssDeviceManagement.TSS_DEVICE_ID).asLong)
            // Every optional string field below is read with null passed to getSafeString as its
            // fallback.
            tssDevice.serialNumber = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_SERIAL_NUMBER, null)
            tssDevice.signatureAlgorithm = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_SIGNATURE_ALGORITHM, null)
            tssDevice.logTimeFormat = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_LOG_TIME_FORMAT, null)
            tssDevice.processDataEncoding = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_PROCESS_DATA_ENCODING, null)
            tssDevice.certificate = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_CERTIFICATE, null)
            tssDevice.publicKey = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_PUBLIC_KEY, null)
            tssDevice.clientPin = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_PIN, null)
            tssDevice.adminPin = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_ADMIN_PIN, null)
            tssDevice.puk = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_PUK, null)
            tssDevice.secret = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_SECRET, null)
            tssDevice.cashRegisterId = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_CASH_REGISTER_ID, null)
            tssDevice.externalId = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_EXTERNAL_ID, null)
            tssDevice.externalClientId = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_EXTERNAL_CLIENT_ID, null)
            tssDevice.externalApiKey = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_EXTERNAL_API_KEY, null)
            tssDevice.externalApiSecret = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_EXTERNAL_API_SECRET, null)

            // The expiry date is set only when the key holds a non-null value that the parser
            // turns into epoch millis; a missing key, a JSON null or a parser result of -1 all
            // keep the value TssDevice already had.
            val expiryDateElement = tssDeviceObject.get(TssDeviceManagement.TSS_EXPIRY_DATE)
            if (expiryDateElement != null && !expiryDateElement.isJsonNull) {
                val certificateExpiryDate =
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(
                        expiryDateElement.asString
                    )
                if (certificateExpiryDate != -1L) {
                    tssDevice.certificateExpiryDate = certificateExpiryDate
                }
            }

            // Numeric fields are read through getSafeLong, again with null as the fallback.
            tssDevice.remainingSignatures =
                tssDeviceObject.getSafeLong(TssDeviceManagement.TSS_REMAINING_SIGNATURES, null)
            tssDevice.storeId = tssDeviceObject.getSafeLong(TssDeviceManagement.TSS_STORE_ID, null)

            // A missing type reaches TssDeviceType.fromString as null, so what a device without a
            // type becomes is decided there.
            val tssDeviceTypeString = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_TYPE, null)
            tssDevice.tssDeviceType = TssDeviceType.fromString(tssDeviceTypeString)

            // add sync timestamp to know when the TSS device is synced
            tssDevice.syncTime = System.currentTimeMillis()

            // The created, activated and deactivation dates follow the same rule as the expiry
            // date: each is parsed from an ISO string, and a missing key or a -1 result keeps the
            // field's current value.
            val createdDateString = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_CREATED_TIMESTAMP, null)
            if (createdDateString != null) {
                val createdTimestamp =
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(createdDateString)
                if (createdTimestamp != -1L) {
                    tssDevice.createdTimestamp = createdTimestamp
                }
            }

            val activatedDateString = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_ACTIVATED_TIMESTAMP, null)
            if (activatedDateString != null) {
                val activatedTimestamp =
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(activatedDateString)
                if (activatedTimestamp != -1L) {
                    tssDevice.activatedTimestamp = activatedTimestamp
                }
            }

            tssDevice.bsiCertificationId = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_BSI_CERTIFICATION_ID, null)
            // The deactivation date is read here, but write emits no such key, so this value only
            // arrives in JSON produced elsewhere.
            val deactivatedDateString = tssDeviceObject.getSafeString(TssDeviceManagement.TSS_DEACTIVATION_TIMESTAMP, null)
            if (deactivatedDateString != null) {
                val deactivationTimestamp =
                    DateUtils.getInstance().parseJsonApiIsoDateToMillis(deactivatedDateString)
                if (deactivationTimestamp != -1L) {
                    tssDevice.deactivationTimestamp = deactivationTimestamp
                }
            }

            return tssDevice
        }
    }
}
