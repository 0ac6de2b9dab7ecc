/*
 * Turns a JSON array into a CategoryList by passing each element to one CategoryJsonConverter and
 * keeping only non-null results, so an entry that fails to parse is dropped while the rest of the
 * list survives.
 */
package com.melreria.melreria.product.category.model.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.melreria.melreria.product.category.model.data.Category;

import java.lang.reflect.Type;

public class CategoriesJsonConverter implements JsonDeserializer<CategoryList> {
    @Override
    public CategoryList deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        CategoryList result = new CategoryList();
        // Throws IllegalStateException, which is not caught here, when the top-level element is
        // not an array.
        JsonArray data = json.getAsJsonArray();
        CategoryJsonConverter categoryConverter = new CategoryJsonConverter();
        for (JsonElement element : data) {
            Category category = categoryConverter.deserialize(element, typeOfT, context);
            if(category != null) {
                result.add(category);
            }
        }
        return result;
    }
}
