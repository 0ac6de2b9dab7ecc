/*
 * Parses a JSON array of cash period objects into a CashPeriodList, handing each element to
 * CashPeriodJsonConverter.readFromObject; writing a list is not supported and throws.
 */
package com.melreria.melreria.cashperiod.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.cashperiod.CashPeriodList;
import com.melreria.melreria.cashperiod.db.CashPeriod;

import java.io.IOException;

public class CashPeriodListJsonConverter extends TypeAdapter<CashPeriodList> {
    @Override
    public void write(JsonWriter out, CashPeriodList value) throws IOException {
        throw new IllegalStateException("Not implemented. Is not used.");
    }

    @Override
    public CashPeriodList read(JsonReader in) throws IOException {
        CashPeriodList cashPeriodList = new CashPeriodList();

        JsonParser parser = new JsonParser();
        // Reads the whole top-level value from the stream. getAsJsonArray fails if that value is
        // not an array.
        JsonArray cashPeriodsArray = parser.parse(in).getAsJsonArray();

        for (JsonElement elem : cashPeriodsArray) {
            // Each element must be an object, so a null or primitive element aborts the read; an
            // empty array yields an empty list.
            JsonObject obj = elem.getAsJsonObject();

            CashPeriod cashPeriod = CashPeriodJsonConverter.readFromObject(obj);
            cashPeriodList.add(cashPeriod);
        }

        return cashPeriodList;
    }
}
