/*
 * Gson deserializer turning one JSON object with name and displayName into a TransactionType:
 * valueOf resolves the name, and the display name from the JSON is then set on the result.
 */
package com.melreria.melreria.transaction.model.engine.type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melreria.melreria.transaction.model.data.type.TransactionType;

import java.lang.reflect.Type;

public class TransactionTypeJsonConverter implements JsonDeserializer<TransactionType> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement,
	 * java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */
	@Override
	public TransactionType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject transactionType = json.getAsJsonObject();
		// Both fields are required: JsonObject.get returns null for a missing key, so getAsString
		// then throws a NullPointerException instead of a JsonParseException.
		String typeName = transactionType.get("name").getAsString();
		String displayName = transactionType.get("displayName").getAsString();
		TransactionType result = TransactionType.valueOf(typeName);
		result.setDisplayName(displayName);
		return result;
	}

}
