/*
 * Gson TypeAdapter that reads a response object holding devices under "result" into a
 * TssDeviceList. Each element is converted with TssDeviceJsonConverter.readFromObject, and the
 * list keeps the array's order.
 */
package com.melreria.melreria.tse.model.engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.tse.model.data.TssDevice;
import com.melreria.melreria.tse.model.data.TssDeviceList;

import java.io.IOException;

public class TssDeviceListJsonConverter extends TypeAdapter<TssDeviceList> {


    @Override
    public void write(JsonWriter out, TssDeviceList value) throws IOException {
        out.beginArray();
        out.endArray();
    }

    @Override
    public TssDeviceList read(JsonReader in) throws IOException {
        TssDeviceList tssDeviceList = new TssDeviceList();
        // The whole value is parsed into a tree first; a top-level array or primitive makes this
        // cast throw ClassCastException.
        JsonObject resultObject = (JsonObject) new JsonParser().parse(in);
        // getAsJsonArray returns null when "result" is absent, and the loop below then throws
        // NullPointerException. An empty array gives an empty list.
        JsonArray tssDeviceJsonArray = resultObject.getAsJsonArray("result");
        for (JsonElement jsonTssDevice : tssDeviceJsonArray) {
            // getAsJsonObject throws IllegalStateException if an array element is not an object.
            TssDevice tssDevice = TssDeviceJsonConverter.readFromObject(jsonTssDevice.getAsJsonObject());
            tssDeviceList.add(tssDevice);
        }
        return tssDeviceList;
    }

}
