/*
 * Serializes a TseTransaction into the JSON object sent on upload. Most local tss-prefixed fields
 * are renamed to tse-prefixed keys, the public key keeps the key tssPublicKey, and the type is
 * written as its json string. TseTransactionSyncronization passes this adapter to getServiceFor,
 * so every upload body goes through write.
 */
package com.melreria.melreria.tse_transaction.sync

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.tse_transaction.model.TseTransaction

class TseTransactionJsonConverter : TypeAdapter<TseTransaction>() {
    /**
     * If either the writer or the value is null, nothing is written at all, not even a JSON null.
     */
    override fun write(out: JsonWriter?, value: TseTransaction?) {
        out?.let { writer ->
            value?.let { tseTransaction ->
                writer.beginObject()
                writer.name("id").value(tseTransaction.tseTransactionId)
                writer.name("cashPeriodId").value(tseTransaction.cashPeriodId)
                writer.name("cashRegisterId").value(tseTransaction.cashRegisterId)
                writer.name("tseModuleId").value(tseTransaction.tssModuleId)
                // Nullable fields pass null to value(), which writes a JSON null. When the
                // writer's serializeNulls is off, Gson's JsonWriter drops the whole name/value
                // pair instead.
                writer.name("transactionId").value(tseTransaction.transactionId)

                writer.name("tseTransactionNumber").value(tseTransaction.tssTransactionNumber)
                writer.name("tseTransactionStartTimestamp").value(tseTransaction.tssStartTransactionLogTime)
                writer.name("tseTransactionFinishTimestamp").value(tseTransaction.tssFinishTransactionLogTime)
                writer.name("tseProcessType").value(tseTransaction.tssFinishTransactionProcessType?.value)
                writer.name("tseSignatureCounter").value(tseTransaction.tssFinishTransactionSignatureCounter)
                writer.name("tseSignature").value(tseTransaction.tssFinishTransactionSignature)
                writer.name("tseErrorDescription").value(tseTransaction.tssErrorDescription)
                writer.name("tseProcessDataEncoding").value(tseTransaction.tssProcessDataEncoding)
                writer.name("tseQrCode").value(tseTransaction.tssQrCode)
                writer.name("tseProcessData").value(tseTransaction.tssProcessData)
                writer.name("tseLogTimeFormat").value(tseTransaction.tssLogTimeFormat)
                writer.name("tseSignatureAlgorithm").value(tseTransaction.tssSignatureAlgorithm)
                writer.name("tssPublicKey").value(tseTransaction.tssPublicKey)
                // Uses the json property rather than the enum name; for both current constants the
                // two strings are the same.
                writer.name("type").value(tseTransaction.tssTransactionType.json)
                writer.endObject()
            }
        }
    }

    override fun read(reader: JsonReader?): TseTransaction? {
        return null
    }
}
