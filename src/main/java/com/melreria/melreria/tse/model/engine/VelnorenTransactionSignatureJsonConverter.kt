package com.melreria.melreria.tse.model.engine

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.tse.model.data.velnoren.VelnorenTransactionSignature
import java.io.IOException

/**
 * JSON converter for the [VelnorenTransactionSignature] model class
 */
class VelnorenTransactionSignatureJsonConverter : TypeAdapter<VelnorenTransactionSignature>() {

    /**
     * Write the transaction signature into a JSON object
     *
     * @param out the JSON writer
     * @param signatureData the value to write
     */
    @Throws(IOException::class)
    override fun write(out: JsonWriter, signatureData: VelnorenTransactionSignature) {

        // Writes the same four keys that readFromObject requires, so written signatures read back.
        out.apply {
            beginObject()
            name("value").value(signatureData.value)
            name("algorithm").value(signatureData.algorithm)
            name("counter").value(signatureData.counter)
            name("public_key").value(signatureData.publicKey)
            endObject()
        }
    }

    /**
     * Read the given JSON into a [VelnorenTransactionSignature] object
     *
     * @param in JSON reader object
     * @return The parsed [VelnorenTransactionSignature] object
     */
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): VelnorenTransactionSignature {

        // Parse the JSON object
        val signatureObject = JsonParser.parseReader(`in`).asJsonObject

        // Return the transaction signature
        return readFromObject(signatureObject)
    }

    /**
     * Shared with the sign response converter for its nested "signature" object.
     */
    companion object {

        /**
         * Read the transaction signature object
         *
         * @param signatureObject the transaction data signature as JSON object
         * @return The transaction signature data object
         */
        @JvmStatic
        fun readFromObject(signatureObject: JsonObject): VelnorenTransactionSignature {

            // We expect all fields in this object to be present, if unsure use
            // the "getSafe..." extensions instead.
            val value = signatureObject["value"].asString
            // Each missing key makes asString throw, so a partial signature aborts the whole
            // enclosing response parse.
            val algorithm = signatureObject["algorithm"].asString
            // The counter is kept as text: asString also accepts a JSON number, so a counter of 42
            // becomes "42".
            val counter = signatureObject["counter"].asString
            val publicKey = signatureObject["public_key"].asString

            // Return the signature transaction data object
            return VelnorenTransactionSignature(
                value = value,
                algorithm = algorithm,
                counter = counter,
                publicKey = publicKey
            )

        }

    }

}
