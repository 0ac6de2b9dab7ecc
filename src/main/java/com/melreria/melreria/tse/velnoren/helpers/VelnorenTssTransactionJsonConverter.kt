/*
 * Maps a TSS transaction between a Gson JsonObject and the VelnorenTssTransaction model.
 * readFromJson reads the flat fields itself, hands the nested signature, schema.raw and state
 * parts to getSignature, getRawSchema and getState, and scales both times by 1000. writeToJson
 * works the other way: it adds only non-null fields, takes the nested schema from
 * getRawSchemaJsonObject and returns the JSON as a string. The class holds no state, so its
 * methods can be called in any order, and all JSON keys are constants in the companion object.
 */
package com.melreria.melreria.tse.velnoren.helpers

import com.google.gson.JsonObject
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeObject
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransaction
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransactionSchema
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransactionSignature
import com.melreria.melreria.tse.velnoren.models.VelnorenTssTransactionState

/**
 * Converts velnoren TSS transaction JSON to VelnorenTssTransaction and back. Every field goes
 * through the getSafe helpers, so any model field may be null.
 */
class VelnorenTssTransactionJsonConverter {
    fun readFromJson(tssTransactionObject: JsonObject): VelnorenTssTransaction{
        val number = tssTransactionObject.getSafeLong(TSS_TRANSACTION_NUMBER)
        // seconds to milliseconds
        val timeStart = tssTransactionObject.getSafeLong(TSS_TRANSACTION_TIME_START)?.times(
            1000
        )
        // Same scaling as timeStart: a time_end of 1700000500 becomes 1700000500000, and a missing
        // value stays null because of the safe call.
        val timeEnd = tssTransactionObject.getSafeLong(TSS_TRANSACTION_TIME_END)?.times(1000)
        val qrCodeData = tssTransactionObject.getSafeString(TSS_TRANSACTION_QR_CODE_DATA)
        val clientId = tssTransactionObject.getSafeString(TSS_TRANSACTION_CLIENT_ID)
        val tssId = tssTransactionObject.getSafeString(TSS_TRANSACTION_TSS_ID)
        val signature = getSignature(tssTransactionObject)
        val schema = getRawSchema(tssTransactionObject)
        val state = getState(tssTransactionObject)

        return VelnorenTssTransaction(number, timeStart, timeEnd, qrCodeData, state, clientId, tssId, signature, schema)
    }

    fun writeToJson(velnorenTssTransaction: VelnorenTssTransaction?): String {
        val tssTransactionObject = JsonObject()
        // A null transaction yields the empty object, which Gson prints as "{}", rather than null.
        if(velnorenTssTransaction == null){
            return tssTransactionObject.toString()
        }
        if(velnorenTssTransaction.number != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_NUMBER, velnorenTssTransaction.number)
        }

        if(velnorenTssTransaction.timeStart != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_TIME_START, velnorenTssTransaction.timeStart)
        }

        if(velnorenTssTransaction.timeEnd != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_TIME_END, velnorenTssTransaction.timeEnd)
        }

        if(velnorenTssTransaction.qrCodeData != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_QR_CODE_DATA, velnorenTssTransaction.qrCodeData)
        }

        // The enum name, such as "ACTIVE", is written rather than its lowercase value. fromString
        // lowercases its input, so getState still reads it back as ACTIVE. The !! only repeats the
        // check above, because state has a custom getter and cannot be smart-cast.
        if(velnorenTssTransaction.state != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_STATE, velnorenTssTransaction.state!!.name)
        }

        if(velnorenTssTransaction.clientId != null){
            tssTransactionObject.addProperty(TSS_TRANSACTION_CLIENT_ID, velnorenTssTransaction.clientId)
        }

        // Null when the model has no schema or both raw fields are null, and then no schema key is
        // written.
        val schemaObject = getRawSchemaJsonObject(velnorenTssTransaction)
        if(schemaObject != null){
            tssTransactionObject.add(TSS_TRANSACTION_SCHEMA, schemaObject)
        }

        return tssTransactionObject.toString()
    }

    fun getRawSchemaJsonObject(velnorenTssTransaction: VelnorenTssTransaction?): JsonObject?{
        val rawSchema = velnorenTssTransaction?.schema ?: return null

        val rawObject = JsonObject()
        if(rawSchema.processType != null){
            rawObject.addProperty(TSS_TRANSACTION_SCHEMA_RAW_PROCESS_TYPE, rawSchema.processType)
        }

        if(rawSchema.processData != null){
            rawObject.addProperty(TSS_TRANSACTION_SCHEMA_RAW_PROCESS_DATA, rawSchema.processData)
        }

        // An empty raw object counts as no schema, so a schema with both fields null is dropped
        // instead of being written as {"raw":{}}.
        if(rawObject.keySet().size <= 0){
            return null
        }

        // Produces {"raw": {...}}, and writeToJson nests it under the schema key, the same
        // schema.raw path that getRawSchema reads.
        val schemaObject = JsonObject()
        schemaObject.add(TSS_TRANSACTION_SCHEMA_RAW, rawObject)

        return schemaObject
    }

    fun getState(tssTransactionObject: JsonObject): VelnorenTssTransactionState?{
        val stateString = tssTransactionObject.getSafeString(TSS_TRANSACTION_STATE) ?: return null

        // Matching ignores case through fromString. An unknown string such as "open" gives null,
        // the same result as a missing key.
        return VelnorenTssTransactionState.fromString(stateString)
    }

    fun getRawSchema(tssTransactionObject: JsonObject): VelnorenTssTransactionSchema?{
        // Both levels must be objects, and if either schema or schema.raw is missing the whole
        // schema is null. Once raw exists, a schema is returned even if both of its fields are
        // null.
        val schemaObject = tssTransactionObject.getSafeObject(TSS_TRANSACTION_SCHEMA) ?: return null
        val rawSchemaObject = schemaObject.getSafeObject(TSS_TRANSACTION_SCHEMA_RAW) ?: return null

        val processType = rawSchemaObject.getSafeString(TSS_TRANSACTION_SCHEMA_RAW_PROCESS_TYPE)
        val processData = rawSchemaObject.getSafeString(TSS_TRANSACTION_SCHEMA_RAW_PROCESS_DATA)

        // The constructor takes processData first, the reverse of the order the values are read
        // above.
        return VelnorenTssTransactionSchema(processData, processType)
    }

    fun getSignature(tssTransactionObject: JsonObject): VelnorenTssTransactionSignature?{
        // Whenever the signature object is present a model is returned, and each of its four
        // fields is null when its key is absent.
        val signatureObject = tssTransactionObject.getSafeObject(TSS_TRANSACTION_SIGNATURE) ?: return null
        val signatureValue = signatureObject.getSafeString(TSS_TRANSACTION_SIGNATURE_VALUE)
        val signatureAlgorithm = signatureObject.getSafeString(TSS_TRANSACTION_SIGNATURE_ALGORITHM)
        val signatureCounter = signatureObject.getSafeLong(TSS_TRANSACTION_SIGNATURE_COUNTER)
        val signaturePublicKey = signatureObject.getSafeString(TSS_TRANSACTION_SIGNATURE_PUBLIC_KEY)
        return VelnorenTssTransactionSignature(signatureValue, signatureAlgorithm, signatureCounter, signaturePublicKey)
    }

    companion object {
        private const val TSS_TRANSACTION_NUMBER = "number"
        private const val TSS_TRANSACTION_TIME_START = "time_start"
        private const val TSS_TRANSACTION_TIME_END = "time_end"
        private const val TSS_TRANSACTION_QR_CODE_DATA = "qr_code_data"
        private const val TSS_TRANSACTION_STATE = "state"
        private const val TSS_TRANSACTION_CLIENT_ID = "client_id"
        private const val TSS_TRANSACTION_TSS_ID = "tss_id"

        private const val TSS_TRANSACTION_SIGNATURE = "signature"
        private const val TSS_TRANSACTION_SIGNATURE_VALUE = "value"
        private const val TSS_TRANSACTION_SIGNATURE_ALGORITHM = "algorithm"
        private const val TSS_TRANSACTION_SIGNATURE_COUNTER = "counter"
        private const val TSS_TRANSACTION_SIGNATURE_PUBLIC_KEY = "public_key"

        private const val TSS_TRANSACTION_SCHEMA = "schema"
        private const val TSS_TRANSACTION_SCHEMA_RAW = "raw"
        private const val TSS_TRANSACTION_SCHEMA_RAW_PROCESS_TYPE = "process_type"
        private const val TSS_TRANSACTION_SCHEMA_RAW_PROCESS_DATA = "process_data"
    }
}
