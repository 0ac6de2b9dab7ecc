package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionLog
import java.io.IOException

/**
 * JSON converter for the [VelnorenTransactionLog] model class
 */
class VelnorenTransactionLogJsonConverter : TypeAdapter<VelnorenTransactionLog>() {

    /**
     * Write the transaction log into a JSON object
     *
     * @param out the JSON writer
     * @param logData the value to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, logData: VelnorenTransactionLog) {

        // Writes the same three keys that readFromObject expects, so written logs read back.
        out.apply {
            beginObject()
            name("operation").value(logData.operation)
            name("timestamp").value(logData.timestamp)
            name("timestamp_format").value(logData.timestampFormat)
            endObject()
        }
    }

    /**
     * Read the given JSON into a [VelnorenTransactionLog] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenTransactionLog] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenTransactionLog {

        // Parse the JSON object and return the transaction log
        val logObject = JsonParser.parseReader(`in`).asJsonObject
        // Unlike the sign response fields, every log field is mandatory; see readFromObject.
        return readFromObject(logObject)
    }

    companion object {

        /**
         * Read the transaction log object
         *
         * @param logObject the transaction data log as JSON object
         * @return The transaction log data object
         */
        @JvmStatic
        fun readFromObject(logObject: JsonObject): VelnorenTransactionLog {
            // All three keys are required: a missing key makes the asString/asLong call throw, as
            // does a JSON null. The timestamp also accepts a numeric string, so "1700" reads as
            // 1700.
            return VelnorenTransactionLog(
                operation = logObject["operation"].asString,
                timestamp = logObject["timestamp"].asLong,
                timestampFormat = logObject["timestamp_format"].asString
            )
        }

    }

}
