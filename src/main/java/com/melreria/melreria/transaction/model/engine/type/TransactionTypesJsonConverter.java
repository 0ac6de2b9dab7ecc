/*
 * Gson deserializer for a JSON array of transaction types, registered by
 * TransactionTypeSynchronization for the TransactionTypeList response. Each element goes through
 * TransactionTypeJsonConverter, and the results are collected in array order.
 */
package com.melreria.melreria.transaction.model.engine.type;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.data.type.TransactionTypeList;

import java.lang.reflect.Type;

public class TransactionTypesJsonConverter implements JsonDeserializer<TransactionTypeList> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement,
	 * java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */
	@Override
	public TransactionTypeList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		TransactionTypeList result = new TransactionTypeList();
		// getAsJsonArray throws IllegalStateException if the body is not an array, and an empty
		// array yields an empty list.
		JsonArray transactionTypes = json.getAsJsonArray();
		TransactionTypeJsonConverter concreteConverter = new TransactionTypeJsonConverter();
		for (JsonElement transactionType : transactionTypes) {
			// typeOfT and context are passed on, though the element converter reads neither.
			TransactionType type = concreteConverter.deserialize(transactionType, typeOfT, context);
			if (type != null) {
				result.add(type);
			}
		}
		return result;
	}
}
