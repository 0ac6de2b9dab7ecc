/*
 * Gson type adapter that turns one inventory change into the JSON object sent on upload: top-level
 * change fields plus a nested inventory object holding the store, product and variant ids.
 * InventorySynchronization registers it for writing the upload body.
 */
package com.melreria.melreria.product.inventory;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.melreria.melreria.product.inventory.data.InventoryChange;

import java.io.IOException;

public class InventoryChangeJsonConverter extends TypeAdapter<InventoryChange> {

    @Override
    public void write(JsonWriter writer, InventoryChange change) throws IOException {
        writer.beginObject();
        writer.name("referenceId").value(change.getReferenceId());
        // The three ids go into a nested object, not onto the top level, and it must be closed
        // before the remaining change fields are written.
        writer.name("inventory").beginObject();
        writer.name("storeId").value(change.getStoreId());
        writer.name("productId").value(change.getProductId());
        writer.name("variantId").value(change.getVariantId());
        writer.endObject();
        // The change type is sent as its toString text, so a null type throws here and aborts the
        // write.
        writer.name("changeType").value(change.getInventoryChangeType().toString());
        writer.name("changeAmount").value(change.getChangeAmount());
        // The unit is the fixed text PIECE for every change, whatever the change itself holds.
        writer.name("changeUnit").value("PIECE");
        writer.name("absoluteChange").value(change.getAbsoluteChange());
        writer.name("note").value(change.getNote());
        writer.name("createdBy").value(change.getCreatedBy());
        writer.name("createdTimestamp").value(change.getCreatedTimestamp());
        writer.endObject();
    }

    @Override
    public InventoryChange read(JsonReader reader) throws IOException {
        return null;
    }
}
