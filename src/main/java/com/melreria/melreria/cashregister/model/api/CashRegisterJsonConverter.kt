/*
 * Builds CashRegister objects from server JSON for Gson. Gson calls read, which parses the whole
 * value into a JsonObject tree and passes it to fromJsonObject. fromJsonObject can also be called
 * directly with an object that is already parsed.
 */
package com.melreria.melreria.cashregister.model.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.melreria.melreria.cashregister.model.data.CashRegister
import com.melreria.melreria.cashregister.model.data.CashRegisterFiscalSystem
import com.melreria.melreria.extensions.getSafeLong
import com.melreria.melreria.extensions.getSafeString

class CashRegisterJsonConverter : TypeAdapter<CashRegister>() {

    override fun write(jsonWriter: JsonWriter?, cashRegister: CashRegister?) {
    }

    override fun read(jsonReader: JsonReader?): CashRegister {
        // The tree is parsed first so that fields can be looked up by key in any order; a value
        // that is not an object makes asJsonObject throw.
        val jsonObject = JsonParser.parseReader(jsonReader).asJsonObject
        return fromJsonObject(jsonObject)
    }

    companion object {

        @JvmStatic
        fun fromJsonObject(jsonObject: JsonObject): CashRegister {
            return CashRegister().apply {
                // cashRegisterId, cashRegisterName and storeId are read without guards, so a
                // missing or JSON-null field throws here. The later fields go through the getSafe
                // helpers with a null default.
                cashRegisterId = jsonObject["cashRegisterId"].asString
                cashRegisterName = jsonObject["cashRegisterName"].asString
                storeId = jsonObject["storeId"].asLong
                brand = jsonObject.getSafeString("brand", null)
                model = jsonObject.getSafeString("model", null)
                serialNumber = jsonObject.getSafeString("serialNumber", null)
                // The JSON key here is tseId, not tseDeviceId.
                tseDeviceId = jsonObject.getSafeLong("tseId", null)
                // Text that is null or matches no constant name becomes NONE.
                fiscalSystem = CashRegisterFiscalSystem.fromString(jsonObject.getSafeString("fiscalSystem", null))
                // Derived from the decommission date: any non-null dateDecommissioned string gives
                // true. Only a null result gives false.
                decommissioned = jsonObject.getSafeString("dateDecommissioned", null) != null
                cashRegisterNumber = jsonObject.getSafeLong("cashRegisterNumber", null)
            }
        }
    }

}
