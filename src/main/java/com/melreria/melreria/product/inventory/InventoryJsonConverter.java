/*
 * Gson type adapter that reads a JSON array of inventory objects into an InventoryList, one
 * Inventory per element, using the key names declared on InventoryManagement; writing produces no
 * output.
 */
package com.melreria.melreria.product.inventory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.product.inventory.data.Inventory;

import java.io.IOException;

public class InventoryJsonConverter extends TypeAdapter<InventoryList> {

    @Override
    public void write(JsonWriter writer, InventoryList list) throws IOException {
        // No need to write
    }

    @Override
    public InventoryList read(JsonReader reader) throws IOException {
        InventoryList list = new InventoryList();
        // The whole response is parsed into a tree first, and the root must be an array or
        // getAsJsonArray throws.
        JsonElement rootElement = new JsonParser().parse(reader);
        //de-serialize root-object inside array-object
        for (JsonElement element : rootElement.getAsJsonArray()) {
            JsonObject jsonObject = element.getAsJsonObject();
            Inventory inventory = new Inventory();
            // variantId and unit must be present, since get returns null for a missing key and
            // getAsString on it would throw.
            JsonElement variantIdName = jsonObject.get(InventoryManagement.VARIANT_ID);
            inventory.setVariantId(variantIdName.getAsString());
            JsonElement unit = jsonObject.get(InventoryManagement.UNIT);
            inventory.setUnitSymbol(unit.getAsString());
            // The amount key must exist but may hold JSON null, which leaves the amount unset;
            // setScale(4) without a rounding mode pads, e.g. 12.5 becomes 12.5000, and throws
            // ArithmeticException when more than four decimals would have to be dropped.
            if (!jsonObject.get(InventoryManagement.AMOUNT).isJsonNull()) {
                inventory.setAmount(jsonObject.get(InventoryManagement.AMOUNT).getAsBigDecimal().setScale(4));
            }
            if (!jsonObject.get(InventoryManagement.AMOUNT).isJsonNull()) {
                inventory.setAmount(jsonObject.get(InventoryManagement.AMOUNT).getAsBigDecimal().setScale(4));
            }
            // lastChanged arrives as an ISO date string and is stored as epoch millis; a JSON null
            // leaves it unset.
            if (!jsonObject.get(InventoryManagement.LAST_CHANGED).isJsonNull()) {
                String lastModifiedDate = jsonObject.get(InventoryManagement.LAST_CHANGED).getAsString();
                inventory.setLastChanged(DateUtils.getInstance().parseJsonApiIsoDateToMillis(lastModifiedDate));
            }
            list.add(inventory);
        }
        return list;
    }
}
