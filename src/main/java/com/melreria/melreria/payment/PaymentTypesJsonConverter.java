/*
 * A Gson deserializer for a JSON array of payment types that delegates each element to
 * PaymentTypeJsonConverter and collects the results into a PaymentTypeList. Elements whose name
 * matches no constant come back null and are dropped, so the list can be shorter than the array.
 */
package com.melreria.melreria.payment;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PaymentTypesJsonConverter implements JsonDeserializer<PaymentTypeList> {

    @Override
    public PaymentTypeList deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        PaymentTypeList paymentTypeList = new PaymentTypeList();
        // getAsJsonArray throws IllegalStateException when the element is not an array.
        JsonArray paymentTypesJsonArr = jsonElement.getAsJsonArray();
        PaymentType paymentType;
        PaymentTypeJsonConverter paymentTypeJsonConverter = new PaymentTypeJsonConverter();

        for(JsonElement item : paymentTypesJsonArr) {
            // The list-level type is passed through, and the element converter does not use it.
            paymentType = paymentTypeJsonConverter.deserialize(item, type, jsonDeserializationContext);
            if (paymentType != null) {
                paymentTypeList.add(paymentType);
            }
        }

        return paymentTypeList;
    }
}
