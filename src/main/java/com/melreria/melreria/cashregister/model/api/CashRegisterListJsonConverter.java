/*
 * Gson adapter that turns a JSON array of cash register objects into a CashRegisterList, handing
 * each element to CashRegisterJsonConverter.fromJsonObject and keeping array order. Serialising
 * writes an empty array whatever the list holds.
 */
package com.melreria.melreria.cashregister.model.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.cashregister.model.data.CashRegisterList;

import java.io.IOException;

public class CashRegisterListJsonConverter extends TypeAdapter<CashRegisterList> {

    @Override
    public void write(JsonWriter out, CashRegisterList value) throws IOException {
        out.beginArray();
        out.endArray();
    }

    @Override
    public CashRegisterList read(JsonReader in) throws IOException {
        CashRegisterList list = new CashRegisterList();
        JsonElement jsonElement = new JsonParser().parse(in);

        // Gson's getAsJsonArray throws IllegalStateException unless the whole payload is a JSON
        // array, so a bare object or null response fails here.
        JsonArray array = jsonElement.getAsJsonArray();

        for (JsonElement cashRegisterElement : array) {
            // Each element must be a JSON object, because getAsJsonObject throws otherwise and
            // aborts the whole list.
            list.add(CashRegisterJsonConverter.fromJsonObject(cashRegisterElement.getAsJsonObject()));
        }

        return list;
    }
}
