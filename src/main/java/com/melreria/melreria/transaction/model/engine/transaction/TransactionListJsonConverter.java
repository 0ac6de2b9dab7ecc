/*
 * Gson adapter that reads a JSON array of transaction objects into a TransactionList, handing each
 * element to TransactionJsonConverter.readFromObject and keeping the array order.
 */
package com.melreria.melreria.transaction.model.engine.transaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.transaction.model.data.transaction.TransactionList;

import java.io.IOException;

public class TransactionListJsonConverter extends TypeAdapter<TransactionList> {

    @Override
    public void write(JsonWriter out, TransactionList value) throws IOException {
        // We only need to deserialize the Gson!
        out.beginArray();
        out.endArray();
    }

    @Override
    public TransactionList read(JsonReader in) throws IOException {
        TransactionList out = new TransactionList();

        JsonElement jsonElement = new JsonParser().parse(in);
        // getAsJsonArray throws IllegalStateException when the top-level value is not an array,
        // and getAsJsonObject does the same for any element that is not an object, including a
        // JSON null.
        JsonArray array = jsonElement.getAsJsonArray();

        for(JsonElement e : array){
            JsonObject object = e.getAsJsonObject();
            out.add(TransactionJsonConverter.readFromObject(object));
        }

        return out;
    }
}
