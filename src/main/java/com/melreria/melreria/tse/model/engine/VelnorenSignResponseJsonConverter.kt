package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeBoolean
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeObject
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponse
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionLog
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionSchema
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionSignature
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionStatus
import java.io.IOException

/**
 * JSON converter for the [VelnorenSignResponse] model class
 */
class VelnorenSignResponseJsonConverter : TypeAdapter<VelnorenSignResponse>() {

    /**
     * Write the sign transaction response as an empty JSON object
     *
     * @param out the JSON writer
     * @param signData the value to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, signData: VelnorenSignResponse) {

        // Only the read direction carries data; serialising a response writes an empty object, and
        // all fields are dropped.
        out.apply {
            beginObject()
            endObject()
        }
    }

    /**
     * Read the given JSON into a [VelnorenSignResponse] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenSignResponse] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenSignResponse {

        // Parse the JSON object
        val defaultJsonObject = JsonParser.parseReader(`in`).asJsonObject

        // Return the signature transaction response
        return readFromObject(defaultJsonObject)
    }

    /**
     * Shared with the list converter, which calls it once per array element.
     */
    companion object {

        /**
         * Read the VelnorenSignResponse transaction data object
         *
         * @param signObject the sign transaction response as JSON object
         * @return The signature transaction response data object
         */
        @JvmStatic
        fun readFromObject(signObject: JsonObject): VelnorenSignResponse {

            // We allow all fields in this object to be null
            val id = signObject.getSafeString("_id", null)
            // The underscore-prefixed keys are metadata; like every field here they become null
            // when absent, so no missing key makes parsing fail.
            val type = signObject.getSafeString("_type", null)
            val environment = signObject.getSafeString("_env", null)
            val version = signObject.getSafeString("_version", null)
            // The JSON key "number" is stored as transactionNumber.
            val number = signObject.getSafeLong("number", null)
            val timeStart = signObject.getSafeLong("time_start", null)
            val timeEnd = signObject.getSafeLong("time_end", null)
            val qrCodeData = signObject.getSafeString("qr_code_data", null)
            val clientId = signObject.getSafeString("client_id", null)
            val clientSerialNumber =
                signObject.getSafeString("client_serial_number", null)
            // The JSON keys say "tss" while the locals say "tse"; both map to the tss-named model
            // fields.
            val tseId = signObject.getSafeString("tss_id", null)
            val tseSerialNumber = signObject.getSafeString("tss_serial_number", null)
            val revision = signObject.getSafeLong("revision", null)
            val latestRevision = signObject.getSafeLong("latest_revision", null)
            val tseMessage = signObject.getSafeString("tss_message", null)
            // A missing or null is_success counts as false, so the model never holds null here.
            val isSuccess = signObject.getSafeBoolean("is_success", null) ?: false
            val stateRaw = signObject.getSafeString("state", null)
            // A missing state reaches fromString as null, and that method decides the fallback.
            val state = VelnorenTransactionStatus.fromString(stateRaw)

            // Create the sub objects with the JSON fields
            val log: VelnorenTransactionLog? =
                signObject.getSafeObject("log", null)
                    ?.let { logObject ->
                        VelnorenTransactionLogJsonConverter.readFromObject(logObject)
                    }
            // Only parsed when present, but the signature converter requires all four of its
            // fields, so a partial signature object throws instead of giving null.
            val signature: VelnorenTransactionSignature? =
                signObject.getSafeObject("signature", null)
                    ?.let { signatureObject ->
                        VelnorenTransactionSignatureJsonConverter.readFromObject(signatureObject)
                    }
            // Can be null even when "schema" exists: the schema converter returns null if it has
            // no "raw" object.
            val schema: VelnorenTransactionSchema? =
                signObject.getSafeObject("schema", null)
                    ?.let { schemaObject ->
                        VelnorenTransactionSchemaJsonConverter.readFromObject(schemaObject)
                    }

            // Return the signature transaction response
            return VelnorenSignResponse(
                id = id,
                type = type,
                environment = environment,
                version = version,
                tssId = tseId,
                tssSerialNumber = tseSerialNumber,
                clientId = clientId,
                clientSerialNumber = clientSerialNumber,
                number = number,
                timeStart = timeStart,
                timeEnd = timeEnd,
                state = state,
                revision = revision,
                latestRevision = latestRevision,
                isSuccess = isSuccess,
                tssMessage = tseMessage,
                log = log,
                signature = signature,
                schema = schema,
                qrCodeData = qrCodeData
            )
        }

    }

}
