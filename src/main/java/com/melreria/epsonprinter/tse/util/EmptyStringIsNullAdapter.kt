package com.melreria.epsonprinter.tse.util

import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Used through @JsonAdapter on reply fields: the TSE sends "" for a value it does not have, which
 * is read as null. Any other value is read by Gson's own adapter for the field's type.
 */
class EmptyStringIsNullAdapter : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
        val delegate = gson.getAdapter(type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                delegate.write(out, value)
            }

            override fun read(reader: JsonReader): T? {
                if (reader.peek() != JsonToken.STRING) {
                    return delegate.read(reader)
                }
                val text = reader.nextString()
                return if (text.isEmpty()) null else delegate.fromJsonTree(JsonPrimitive(text))
            }
        }
    }
}
