package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.tse.model.data.velnoren.VelnorenSignResponseList
import java.io.IOException

/**
 * JSON converter for a list of [VelnorenSignResponse] objects
 */
class VelnorenSignResponseListJsonConverter : TypeAdapter<VelnorenSignResponseList>() {

    /**
     * Write the sign transaction response list as an empty JSON array
     *
     * @param out the JSON writer
     * @param argTransactionList the value to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, argTransactionList: VelnorenSignResponseList?) {

        // Always writes an empty array, whatever the list holds and even when it is null.
        out.apply {
            beginArray()
            endArray()
        }
    }

    /**
     * Read the given JSON into a [VelnorenSignResponseList] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenSignResponseList] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenSignResponseList {

        // The input must be a JSON array whose elements are all objects; a null or primitive
        // element makes asJsonObject throw. An empty array gives an empty list, and element order
        // is kept.
        val transactionList = VelnorenSignResponseList()

        // Parse the JSON array and iterate over its entries
        JsonParser().parse(`in`)
            .asJsonArray
            .map { it.asJsonObject }
            .forEach { signObject ->

                // Read the VelnorenSignResponse from the JSON object and add it to the
                // list
                transactionList.add(VelnorenSignResponseJsonConverter.readFromObject(signObject))
            }

        // Return the list of signature transaction responses
        return transactionList
    }

}
