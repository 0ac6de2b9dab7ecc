package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeString
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessData
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignProcessDataType
import java.io.IOException

/**
 * JSON converter for the [VelnorenSignProcessData] model class
 */
class VelnorenSignProcessDataJsonConverter : TypeAdapter<VelnorenSignProcessData>() {

    /**
     * Write the process data into a JSON object
     *
     * @param out the JSON writer
     * @param processData the process data to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, processData: VelnorenSignProcessData) {

        // Emits the same two keys that readFromObject reads, with the type written as its code, so
        // a written object reads back to an equal value.
        out.apply {
            beginObject()
            name("process_type").value(processData.processType.code)
            name("process_data").value(processData.processData)
            endObject()
        }
    }

    /**
     * Read the given JSON into a [VelnorenSignProcessData] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenSignProcessData] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenSignProcessData {

        // Parse the JSON object
        val defaultJsonObject = JsonParser.parseReader(`in`).asJsonObject

        // Return the process data
        return readFromObject(defaultJsonObject)

    }

    /**
     * Exposed statically so the schema converter can parse the nested "raw" object directly,
     * without a JsonReader.
     */
    companion object {

        /**
         * Read the process data object
         *
         * @param processDataObject the process data as JSON object
         * @return The process data object
         */
        @JvmStatic
        fun readFromObject(processDataObject: JsonObject): VelnorenSignProcessData {

            // The cast to a non-null String throws if the lookup yields null; the empty-string
            // default is what keeps a missing key from reaching it.
            val processData = processDataObject.getSafeString(
                "process_data",
                ""
            ) as String

            // Left nullable on purpose: an absent process_type is handed to fromString as null,
            // and that method decides the fallback type.
            val processTypeCode =
                processDataObject.getSafeString("process_type", null)
            val processType = VelnorenSignProcessDataType.fromString(processTypeCode)

            // Return the process data
            return VelnorenSignProcessData(
                processData = processData,
                processType = processType
            )
        }

    }

}
