/*
 * Maps one category JSON object onto a Category: id, German name, hierarchy position and ancestor
 * path, deleted flag and change time. Path entries become Category objects that hold only an id.
 * Any exception, such as a missing key or a wrong value type, is reported and the method returns
 * null, which CategoriesJsonConverter skips.
 */
package com.melreria.melreria.product.category.model.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.category.model.data.Category;

import java.lang.reflect.Type;

public class CategoryJsonConverter implements JsonDeserializer<Category> {

    @Override
    public Category deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Category result = new Category();

        try {
            JsonObject data = json.getAsJsonObject();
            result.setCategoryId(data.get("id").getAsString());
            result.setName(data.get("name").getAsJsonObject().get("de_DE").getAsString());
            JsonObject hierarchy = data.get("hierarchy").getAsJsonObject();
            // The key must exist. Only an explicit JSON null is tolerated, and it leaves the
            // position unset, as with deleted and changeDate below.
            if (!hierarchy.get("position").isJsonNull()) {
                result.setPosition(hierarchy.get("position").getAsLong());
            }
            for (JsonElement element : hierarchy.get("path").getAsJsonArray()) {
                JsonObject pathData = element.getAsJsonObject();
                Category categoryPath = new Category();
                categoryPath.setCategoryId(pathData.get("id").getAsString());
                result.getPath().add(categoryPath);
            }
            // The second-to-last path id becomes the parent, the last being this category: ids [A,
            // B, C] give parent B, while a path of zero or one entry leaves the parent null.
            if (result.getPath().size() > 1) {
                result.setParentId(result.getPath().get(result.getPath().size() - 2).getCategoryId());
            }

            if (!data.get("deleted").isJsonNull()) {
                result.setDeleted(data.get("deleted").getAsBoolean());
            }
            if (!data.get("changeDate").isJsonNull()) {
                final String changeDateStr = data.get("changeDate").getAsString();
                long changeTime = DateUtils.getInstance().parseJsonApiIsoDateToMillis(changeDateStr);
                // -1 signals an unparseable date, and lastChange then stays unset.
                if(changeTime != -1) {
                    result.setLastChange(changeTime);
                }
            }
        } catch (Exception ex) {
            ExceptionReporter.recordException(ex);
            return null;
        }

        return result;
    }
}
