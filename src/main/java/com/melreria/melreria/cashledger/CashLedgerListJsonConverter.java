/*
 * Reads a JSON array into a CashLedgerList. It parses each element as an object with
 * CashLedgerJsonConverter.readFromObject and keeps array order. Writing a list always throws, so
 * this adapter only reads.
 */
package com.melreria.melreria.cashledger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Iterator;

public class CashLedgerListJsonConverter extends TypeAdapter<CashLedgerList> {

    /**
     * Every call throws IllegalStateException, whatever list is passed.
     */
    @Override
    public void write(JsonWriter out, CashLedgerList value) throws IOException {
        // is not used.
        throw new IllegalStateException("Not implemented. Is not used.");
    }

    @Override
    public CashLedgerList read(JsonReader in) throws IOException {

        CashLedgerList result = new CashLedgerList();
        JsonElement source = new JsonParser().parse(in);

        // A top-level value that is not an array makes getAsJsonArray throw.
        JsonArray arr = source.getAsJsonArray();
        Iterator iter = arr.iterator();
        while (iter.hasNext()) {
            // Each element must be a JSON object, or getAsJsonObject throws. An empty array gives
            // an empty list.
            JsonElement json = (JsonElement) iter.next();

            // Each element is parsed by CashLedgerJsonConverter's rules: id is required, and
            // referenceNumber and cashRegisterId may be absent or null.
            CashLedgerEntry entry = CashLedgerJsonConverter.readFromObject(json.getAsJsonObject());

            result.add(entry);
        }

        return result;
    }
}
