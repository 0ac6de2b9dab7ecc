/*
 * A Gson deserializer that maps an object with "name" and "displayName" fields to the matching
 * PaymentType constant and stores the display name on it. An unknown name is logged and yields
 * null, which the list converter skips.
 */
package com.melreria.melreria.payment;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PaymentTypeJsonConverter implements JsonDeserializer<PaymentType> {

    @Override
    public PaymentType deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        PaymentType rv = null;

        // These reads sit outside the try, so a non-object element or a missing field propagates
        // as an exception instead of yielding null.
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        final String typeName = jsonObject.get("name").getAsString();
        final String displayName = jsonObject.get("displayName").getAsString();

        try{
            // valueOf throws IllegalArgumentException for an unknown name, which is caught here;
            // setDisplayName changes the shared constant for the whole app.
            rv = PaymentType.valueOf(typeName);
            rv.setDisplayName(displayName);
        } catch (Exception e) {
            Log.e("PaymentType", "Unknown payment type: " + typeName, e);
        }

        return rv;
    }
}
