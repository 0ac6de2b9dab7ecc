/*
 * Gson adapter used only for serializing FcmToken. It writes a single-field object such as
 * {"fcmToken":"abc"}, and read() throws IllegalStateException.
 */
package com.melreria.melreria.messaging;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FcmTokenJsonConverter extends TypeAdapter<FcmToken> {

    @Override
    public void write(JsonWriter out, FcmToken value) throws IOException {
        out.beginObject();
        out.name("fcmToken").value(value.getFcmToken());
        out.endObject();
    }

    @Override
    public FcmToken read(JsonReader in) throws IOException {
        throw new IllegalStateException("Not implemented. Is not used.");
    }
}
