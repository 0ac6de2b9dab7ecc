/*
 * Static SQLite access to the local inventories table, one row per variant id with the amount held
 * as an unscaled long read back at scale 4. Synchronization writes rows through insertOrUpdate and
 * uses getLastInventorySync to choose the next fetch bound, while getById and
 * appendVariantInventory read rows back, the latter also adding changes not yet synchronized.
 * Failures inside each method's try block are logged and reported to ExceptionReporter rather than
 * thrown.
 */
package com.melreria.melreria.product.inventory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.inventory.data.Inventory;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventoryRepository {
    private static final String LOG_TAG = "INVENTORY_REPOSITORY";

    public static Inventory getById(String variantId) {
        Inventory inventory = null;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            List<String> params = new ArrayList<>();
            params.add(variantId);
            // Only the first matching row is used if several exist.
            cursor = db.rawQuery("SELECT * FROM inventories WHERE i_variant_id=?", params.toArray(new String[1]));
            if (cursor.moveToFirst()) {
                inventory = new Inventory();
                inventory.setVariantId(cursor.getString(cursor.getColumnIndexOrThrow("i_variant_id")));
                // The stored long is an unscaled value with four implied decimals, e.g. 123450
                // reads back as 12.3450.
                inventory.setAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("i_amount")), 4));
                inventory.setUnitSymbol(cursor.getString(cursor.getColumnIndexOrThrow("i_unit_symbol")));
                inventory.setLastChanged(cursor.getLong(cursor.getColumnIndexOrThrow("i_change_date")));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            // An error returns null, the same result as a variant with no row.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return inventory;
    }

    public static boolean insertOrUpdate(Inventory inventory) {
        try {
            List<Object> args = new ArrayList<>();
            Rounding rounding = new Rounding();
            args.add(inventory.getVariantId());
            // The amount is written as the unscaled value of the rounded BigDecimal, which readers
            // turn back into a BigDecimal at scale 4.
            args.add(rounding.roundForDatabase(inventory.getAmount()).unscaledValue().longValue());
            args.add(inventory.getUnitSymbol());
            args.add(inventory.getLastChanged());
            SQLiteDatabase db = DbPool.getWritableDatabase();
            // INSERT OR REPLACE removes any row that conflicts on a unique or primary key before
            // inserting, so a re-synced variant overwrites its row rather than duplicating it when
            // i_variant_id carries such a key.
            db.execSQL(
                    "INSERT OR REPLACE INTO inventories(i_variant_id, i_amount, i_unit_symbol, i_change_date) VALUES (?,?,?,?)",
                    args.toArray(new Object[args.size()])
            );
        } catch (Exception e) {
            // Any failure, including a null amount, is logged and reported as false.
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return true;
    }

    public static long getLastInventorySync() {
        // A writable handle is opened even though the method only reads.
        SQLiteDatabase db = DbPool.getWritableDatabase();
        Cursor cursor = null;
        long lastModDate = 0;
        try {
            // MAX over an empty table gives NULL, which getLong returns as 0, so an empty table or
            // an error both yield 0 and the next sync fetches from the start.
            cursor = db.rawQuery("SELECT MAX(i_change_date) FROM inventories", null);
            if (cursor.moveToFirst()) {
                lastModDate = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastModDate;
    }

    /**
     * Sets each variant's inventory from its stored row, then adds the net unsynchronized change;
     * variants are modified in place and nothing is returned.
     */
    public static void appendVariantInventory(SQLiteDatabase db, List<Variant> variants) {
        if (variants == null || variants.isEmpty()) {
            return;
        }
        // Keyed by variant id in input order; if two variants share an id, only the later one
        // receives the inventory.
        Map<String, Variant> variantMap = new LinkedHashMap<>();
        for (Variant variant : variants) {
            variantMap.put(variant.getVariantId(), variant);
        }
        try {
            // One query covers all requested ids rather than a lookup per variant.
            new Db.QueryBuilder()
                    .select("*", "inventories")
                    .where("i_variant_id", variantMap.keySet())
                    .execute(db, cursor -> {
                        while (cursor.moveToNext()) {
                            // lastChanged is not read here, so attached inventories carry only id,
                            // amount and unit.
                            Inventory inventory = new Inventory();
                            inventory.setVariantId(cursor.getString(cursor.getColumnIndexOrThrow("i_variant_id")));
                            inventory.setAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("i_amount")), 4));
                            inventory.setUnitSymbol(cursor.getString(cursor.getColumnIndexOrThrow("i_unit_symbol")));
                            if (variantMap.containsKey(inventory.getVariantId())) {
                                variantMap.get(inventory.getVariantId()).setInventory(inventory);
                            }
                        }
                        return null;
                    });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        // Runs outside the try, so it happens even when the row query failed, and an exception
        // from it reaches the caller.
        Map<String, BigDecimal> unsyncedInventoryChanges = TransactionRepository.getUnsynchronizedInventoryChanges(db, variantMap.keySet());
        for (Map.Entry<String, BigDecimal> amounts : unsyncedInventoryChanges.entrySet()) {
            if (variantMap.containsKey(amounts.getKey())) {
                Variant variant = variantMap.get(amounts.getKey());
                // Only variants that got a stored row with an amount are adjusted; e.g. stored
                // 10.0000 plus an unsynced -2 becomes 8.0000, while a variant without a row stays
                // without inventory.
                if ((variant.getInventory() != null) && (variant.getInventory().getAmount() != null)) {
                    variant.getInventory().setAmount(variant.getInventory().getAmount().add(amounts.getValue()));
                }
            }
        }
    }
}
