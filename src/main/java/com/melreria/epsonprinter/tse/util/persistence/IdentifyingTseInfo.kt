/*
 * Holds four identifying TSE values and renders them as Gson JSON through toString, the form
 * AndroidPersistence stores.
 */
package com.melreria.epsonprinter.tse.util.persistence

import com.google.gson.Gson

import java.io.Serializable

class IdentifyingTseInfo(
    val serialNumber: String,
    val signatureAlgorithm: String,
    val logTimeFormat: String,
    val publicKey: String
) : Serializable {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
