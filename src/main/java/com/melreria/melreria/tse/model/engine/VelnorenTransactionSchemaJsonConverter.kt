package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.extensions.getSafeObject
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionSchema
import java.io.IOException

/**
 * JSON converter for the [VelnorenTransactionSchema] model class
 */
class VelnorenTransactionSchemaJsonConverter : TypeAdapter<VelnorenTransactionSchema>() {

    /**
     * Write the schema as an empty JSON object
     *
     * @param out the JSON writer
     * @param schemaData the value to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, schemaData: VelnorenTransactionSchema) {

        // Only the read direction carries data; the process data is not written back.
        out.apply {
            beginObject()
            endObject()
        }
    }

    /**
     * Read the given JSON into a [VelnorenTransactionSchema] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenTransactionSchema] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenTransactionSchema? {

        // Parse the JSON and return the transaction schema
        val schemaObject = JsonParser.parseReader(`in`).asJsonObject
        // A null return is allowed here, so Gson yields null for a schema object that has no "raw"
        // entry.
        return readFromObject(schemaObject)

    }

    /**
     * Shared with the sign response converter for its nested "schema" object.
     */
    companion object {

        /**
         * Read the transaction schema object
         *
         * @param schemaObject the transaction data schema as JSON object
         * @return The transaction schema data object or [null] if no raw data is given
         */
        @JvmStatic
        fun readFromObject(schemaObject: JsonObject): VelnorenTransactionSchema? {

            // Return null if there is no raw process data in this object
            val processData =
                schemaObject.getSafeObject("raw", null)
                    ?.let { processDataObject ->
                        VelnorenSignProcessDataJsonConverter.readFromObject(processDataObject)
                    }
                    ?: return null

            // Reached only when "raw" held an object; it carries process_type and process_data.
            return VelnorenTransactionSchema(processData)
        }

    }

}
