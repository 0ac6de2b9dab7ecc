/*
 * Reads and writes rows of the SQLite variants table and turns them into Variant objects and back.
 * Every variant lookup builds each row through buildVariant, which also loads the variant's
 * labels, and all but getAllIds then attach images and inventory through ImageRepository and
 * InventoryRepository. Writes go through variantToValues, with add and update also saving the
 * image and labels, while savePrice changes only the price columns. Money and quantity columns
 * hold long integers that buildVariant reads back at scale 4. Most lookups and saves catch their
 * own exceptions, log and report them, and return an empty, null, zero or false result instead of
 * throwing.
 */
package com.melreria.melreria.product.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.ImageRepository;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.inventory.InventoryRepository;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.product.label.database.VariantToProductLabelRepository;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.price.Price;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VariantRepository {

    private static final String LOG_TAG = "VARIANT_REPOSITORY";

    /**
     * Loads all variants whose v_product_id is in productIds and groups them per product id;
     * products with no rows get no key. Rows are gathered in one query, then images and inventory
     * are attached in one batch each over the flat list, which shares its objects with the grouped
     * lists. Null productIds gives an empty map. An exception is logged, and whatever was grouped
     * so far is returned, possibly without images or inventory. No v_active filter is applied.
     */
    static Map<String, List<Variant>> getByProductIds(SQLiteDatabase db, Collection<String> productIds) {

        Map<String, List<Variant>> allObservations = new HashMap<>(); // by product id
        List<Variant> allVariantsList = new ArrayList<>();
        if (productIds == null) {
            return allObservations;
        }

        try {
            new Db.QueryBuilder()
                .select("*", "variants")
                .where("v_product_id", productIds)
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        Variant v = buildVariant(cursor);
                        // Rows without a product id cannot be grouped and are dropped, so they are
                        // also left out of the image and inventory batch.
                        if (v != null && v.getProductId() != null) {
                            if (!allObservations.containsKey(v.getProductId())) {
                                allObservations.put(v.getProductId(), new ArrayList<>());
                            }
                            List<Variant> observations = allObservations.get(v.getProductId());
                            observations.add(v);
                            allVariantsList.add(v);
                        }
                    }
                    return null;
                });

            ImageRepository.appendImages(db, allVariantsList);
            InventoryRepository.appendVariantInventory(db, allVariantsList);

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return allObservations;
    }

    /**
     * Returns the first active variant with this GTIN, or null when none matches or on error. The
     * query has no ORDER BY, so when several active rows share the GTIN, SQLite's row order
     * decides which one is returned.
     */
    public static Variant getByGtin(String gtin) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Variant variant = null;
        try {
            cursor = db.rawQuery("SELECT * FROM variants WHERE v_gtin=? AND v_active = 1", new String[]{gtin});
            if (cursor.moveToFirst()) {
                variant = buildVariant(cursor);
            }
            if (variant != null) {
                // append image
                ImageRepository.appendImages(db, Collections.singletonList(variant));
                // append inventory
                InventoryRepository.appendVariantInventory(db, Collections.singletonList(variant));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return variant;
    }

    /**
     * Looks up variants by id in one query, including inactive ones, and attaches no images or
     * inventory. An empty collection returns at once; a null one throws, since isEmpty runs before
     * the try. On error the list holds the rows read so far.
     */
    public static List<Variant> getAllIds(Collection<String> variantIds) {
        List<Variant> allVariants = new ArrayList<>();
        if (variantIds.isEmpty()) {
            return allVariants;
        }

        try {
            SQLiteDatabase db = DbPool.getReadableDatabase();
            new Db.QueryBuilder()
                .select("*", "variants")
                .where("v_variant_id", variantIds)
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        allVariants.add(buildVariant(cursor));
                    }
                    return null;
                });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return allVariants;
    }

    /**
     * Returns every active variant with this GTIN, empty when none match or on error. Images and
     * inventory are appended per row, so n matches cost n separate calls to each repository
     * instead of one batch.
     */
    public static List<Variant> getAllByGtin(String gtin) {
        List<Variant> allVariants = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Variant currentVariant;
        try {
            cursor = db.rawQuery("SELECT * FROM variants WHERE v_gtin=? AND v_active = 1", new String[]{gtin});
            while (cursor.moveToNext()) {
                currentVariant = buildVariant(cursor);
                // append image
                ImageRepository.appendImages(db, Collections.singletonList(currentVariant));
                // append inventory
                InventoryRepository.appendVariantInventory(db, Collections.singletonList(currentVariant));

                allVariants.add(currentVariant);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allVariants;
    }

    /**
     * Matches on v_sku instead of GTIN and returns the first active row, or null when none matches
     * or on error.
     */
    public static Variant getBySku(String sku) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Variant variant = null;
        try {
            cursor = db.rawQuery("SELECT * FROM variants WHERE v_sku=? AND v_active = 1", new String[]{sku});
            if (cursor.moveToFirst()) {
                variant = buildVariant(cursor);
            }
            if (variant != null) {
                // append image
                ImageRepository.appendImages(db, Collections.singletonList(variant));
                // append inventory
                InventoryRepository.appendVariantInventory(db, Collections.singletonList(variant));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return variant;
    }


    /**
     * Returns every active variant with this SKU, empty when none match or on error, appending
     * images and inventory per row.
     */
    public static List<Variant> getAllBySku(String sku) {
        List<Variant> allVariants = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Variant currentVariant;
        try {
            cursor = db.rawQuery("SELECT * FROM variants WHERE v_sku=? AND v_active = 1", new String[]{sku});
            while (cursor.moveToNext()) {
                currentVariant = buildVariant(cursor);
                // append image
                ImageRepository.appendImages(db, Collections.singletonList(currentVariant));
                // append inventory
                InventoryRepository.appendVariantInventory(db, Collections.singletonList(currentVariant));

                allVariants.add(currentVariant);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allVariants;
    }

    /**
     * No v_active filter here, so inactive variants are returned too; null when the id is absent
     * or on error.
     */
    public static Variant getById(String variantId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        Variant variant = null;
        try {
            cursor = db.rawQuery("SELECT * FROM variants WHERE v_variant_id=?", Collections.singletonList(variantId).toArray(new String[1]));
            if (cursor.moveToFirst()) {
                variant = buildVariant(cursor);
            }
            if (variant != null) {
                // append image
                ImageRepository.appendImages(db, Collections.singletonList(variant));
                // append inventory
                InventoryRepository.appendVariantInventory(db, Collections.singletonList(variant));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return variant;
    }

    /**
     * Inserts the variant row, then its image and labels, and returns true only if the insert
     * produced a row. SQLiteDatabase.insert returns -1 on failure, and then neither image nor
     * labels are written. An exception from the image or label step after a successful insert
     * yields false, although the row stays in the table.
     */
    public static boolean add(Variant variant) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            long row = db.insert("variants", null, variantToValues(variant));
            if (row != -1) {
                // The image is stamped with this variant's product and variant ids before it is
                // stored, so it is linked to the new row.
                if (variant.getImage() != null) {
                    variant.getImage().setProductId(variant.getProductId());
                    variant.getImage().setVariantId(variant.getVariantId());
                    ImageRepository.add(variant.getImage());
                }
                new VariantToProductLabelRepository().updateLabels(variant);
                return true;
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

    /**
     * Rewrites the variant row matched by id with the values from variantToValues. Exactly one
     * matched row also refreshes the image and labels. Several matches are reported as corruption
     * and return true without touching image or labels. Zero matches, or an exception, return
     * false.
     */
    public static boolean update(Variant variant) {

        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            String[] variantIdStr = new String[1];
            variantIdStr[0] = variant.getVariantId();
            long updateRows = db.update("variants", variantToValues(variant), "v_variant_id=?", variantIdStr);
            if (updateRows == 1) {
                ImageRepository.updateImage(variant);
                new VariantToProductLabelRepository().updateLabels(variant);
                return true;
            } else if (updateRows > 1) {
                final String errMsg = "UpdateVariant: by id updated more then one Variant! There is probably some data corruption in the table.";
                Log.w(LOG_TAG, errMsg);
                ExceptionReporter.recordException(new Exception(errMsg));
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        return false;
    }

    /**
     * Writes only the price columns of an existing variant, leaving name, codes and other fields
     * untouched. Returns false for a null price, a null variant id, no matching row, or any
     * exception.
     */
    public static boolean savePrice(Price price) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        if (price == null) return false;

        try {
            if (price.getVariantId() != null) {
                try {
                    Rounding rounding = new Rounding();
                    ContentValues values = new ContentValues();
                    if (price.getGrossAmount() != null) {
                        // Example of the stored form: if roundForDatabase yields 19.9900 at scale
                        // 4, the unscaled value 199900 is stored, and buildVariant turns it back
                        // into 19.9900.
                        values.put("v_gross_amount", rounding.roundForDatabase(price.getGrossAmount()).unscaledValue().longValue());
                    }
                    if (price.getTaxRate() != null) {
                        values.put("v_tax_rate", rounding.roundForDatabase(price.getTaxRate()).unscaledValue().longValue());
                    }
                    if (price.getDeposit() != null) {
                        values.put("v_deposit", rounding.roundForDatabase(price.getDeposit()).unscaledValue().longValue());
                    }
                    // Currency is put without a null check, so a null currency throws here and
                    // ends in the inner catch; nothing is saved and false is returned.
                    values.put("v_currency", price.getCurrency().name());
                    if (price.getChangeDate() != null) {
                        values.put("v_price_change_date", price.getChangeDate());
                    }
                    if (price.getPurchaseNetPrice() != null) {
                        values.put("v_purchase_price_net", rounding.roundForDatabase(price.getPurchaseNetPrice()).unscaledValue().longValue());
                    }
                    // Columns whose value is null are left out and keep their stored value. Zero
                    // matched rows is not logged; it returns false.
                    long updateRows = db.update("variants", values, "v_variant_id=?", new String[]{String.valueOf(price.getVariantId())});
                    // More than one row per id means duplicate ids in the table; this is reported,
                    // but the price still counts as saved.
                    if (updateRows > 1) {
                        final String errMsg = "UpdatePrice: more than one Variant was updated by variantId! There is probably some data corruption in the table.";
                        Log.w(LOG_TAG, errMsg);
                        ExceptionReporter.recordException(new Exception(errMsg));
                    }
                    return updateRows > 0;
                } catch (Exception e) {
                    final String errMsg = "Unable to update price for Variant " + price.getVariantId() + " as it does not exists.";
                    Log.w(LOG_TAG, errMsg, e);
                    ExceptionReporter.recordException(new Exception(errMsg));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        // Reached only when the price could not be stored.
        return false;
    }

    /**
     * Returns the largest v_price_change_date over all variant rows, or 0 when the query fails or
     * yields no row.
     */
    public static long getLastPriceSync() {
        long lastSync = 0;
        SQLiteDatabase db = DbPool.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT MAX(v_price_change_date) FROM variants", null);
            if (cursor.moveToFirst()) {
                lastSync = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastSync;
    }

    /**
     * Constructs a Variant from a Cursor.
     */
    private static Variant buildVariant(Cursor cursor) {
        // Reads the single row at the cursor's current position; the caller moves the cursor.
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, which
        // reaches the callers' catch blocks.
        Variant variant = new Variant();
        variant.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("v_product_id")));
        variant.setVariantId(cursor.getString(cursor.getColumnIndexOrThrow("v_variant_id")));
        variant.setName(cursor.getString(cursor.getColumnIndexOrThrow("v_name")));
        variant.setAttributes(cursor.getString(cursor.getColumnIndexOrThrow("v_attributes")));
        variant.setSku(cursor.getString(cursor.getColumnIndexOrThrow("v_sku")));
        variant.setGtin(cursor.getString(cursor.getColumnIndexOrThrow("v_gtin")));
        variant.setMnu(cursor.getString(cursor.getColumnIndexOrThrow("v_mnu")));
        // v_unit must hold an InventoryUnit constant name: any other text makes valueOf throw,
        // while null leaves the unit unset.
        String unit = cursor.getString(cursor.getColumnIndexOrThrow("v_unit"));
        if (unit != null) {
            variant.setUnit(InventoryUnit.valueOf(unit));
        }
        // Numeric columns hold unscaled longs at scale 4, so a stored 25000 becomes 2.5000.
        variant.setUnitQty(
                BigDecimal.valueOf(
                        cursor.getLong(cursor.getColumnIndexOrThrow("v_unit_qty")), 4));
        // Only positive values count as active; the GTIN and SKU lookups, which filter on v_active
        // = 1, see only rows stored as 1.
        int isActive = cursor.getInt(cursor.getColumnIndexOrThrow("v_active"));
        variant.setActive(isActive > 0);
        variant.setGrossAmount(
                BigDecimal.valueOf(
                        cursor.getLong(cursor.getColumnIndexOrThrow("v_gross_amount")), 4));
        variant.setTaxRate(
                BigDecimal.valueOf(
                        cursor.getLong(cursor.getColumnIndexOrThrow("v_tax_rate")), 4));
        // Deposit is the only amount checked for NULL first, so a missing deposit leaves the
        // Variant's deposit unset.
        if (cursor.getString(cursor.getColumnIndexOrThrow("v_deposit")) != null) {
            variant.setDeposit(
                    BigDecimal.valueOf(
                            cursor.getLong(cursor.getColumnIndexOrThrow("v_deposit")), 4));
        }
        String currencyStr = cursor.getString(cursor.getColumnIndexOrThrow("v_currency"));
        // Null or empty currency text leaves the currency unset; any other text must be a Currency
        // constant name, or valueOf throws.
        if ((currencyStr != null) && !currencyStr.isEmpty()) {
            variant.setCurrency(Currency.valueOf(currencyStr));
        }
        variant.setContentQuantity(
                BigDecimal.valueOf(
                        cursor.getLong(cursor.getColumnIndexOrThrow("v_content_quantity")), 4));
        variant.setPurchasePriceNet(
                BigDecimal.valueOf(
                        cursor.getLong(cursor.getColumnIndexOrThrow("v_purchase_price_net")), 4));
        variant.setPriceChangeDate(
                cursor.getLong(cursor.getColumnIndexOrThrow("v_price_change_date")));
        // Labels come from a separate repository call for each row, so building n variants
        // triggers n label lookups.
        variant.setLabels(
                new VariantToProductLabelRepository().getLabels(variant.getVariantId()));

        variant.setMinimumAge(cursor.getInt(cursor.getColumnIndexOrThrow("v_minimum_age")));
        // v_verify_age is an integer flag; any non-zero value means true.
        variant.setVerifyAge(cursor.getInt(cursor.getColumnIndexOrThrow("v_verify_age")) != 0);

        variant.setIllicitAmount(BigDecimal.valueOf(
            cursor.getLong(cursor.getColumnIndexOrThrow("v_illicit_amount")),
            4));
        return variant;
    }

    /**
     * Converts the members of the Variant to ContentValues for the variants table.
     */
    private static ContentValues variantToValues(Variant variant) {
        // Null fields are left out of the values, so an insert gets the column defaults and an
        // update keeps the stored value. The ids, texts, active flag, price change date, age
        // fields and illicit amount are always put, so on update a null there overwrites the
        // column with NULL.
        Rounding rounding = new Rounding();
        ContentValues values = new ContentValues();
        values.put("v_product_id", variant.getProductId());
        values.put("v_variant_id", variant.getVariantId());
        values.put("v_name", variant.getName());
        values.put("v_attributes", variant.getAttributes());
        values.put("v_sku", variant.getSku());
        values.put("v_mnu", variant.getMnu());
        values.put("v_gtin", variant.getGtin());
        // v_keywords is written here, but buildVariant does not read it back, so a loaded Variant
        // carries no keywords from this column.
        values.put("v_keywords", variant.getKeywords());
        if (variant.getUnit() != null) {
            values.put("v_unit", variant.getUnit().name());
        }
        if (variant.getUnitQty() != null) {
            // Amounts become unscaled longs. buildVariant reads them back at scale 4, so a value
            // only round-trips when roundForDatabase yields scale 4.
            values.put("v_unit_qty",
                    rounding.roundForDatabase(variant.getUnitQty()).unscaledValue().longValue());
        }
        if (variant.getCurrency() != null) {
            values.put("v_currency", variant.getCurrency().name());
        }
        if (variant.getGrossAmount() != null) {
            values.put("v_gross_amount",
                    rounding.roundForDatabase(variant.getGrossAmount()).unscaledValue().longValue());
        }
        if (variant.getTaxRate() != null) {
            values.put("v_tax_rate",
                    rounding.roundForDatabase(variant.getTaxRate()).unscaledValue().longValue());
        }
        if (variant.getDeposit() != null) {
            values.put("v_deposit",
                    rounding.roundForDatabase(variant.getDeposit()).unscaledValue().longValue());
        }
        // SQLite stores the boolean as 1 or 0, which matches the v_active = 1 filters of the GTIN
        // and SKU lookups.
        values.put("v_active", variant.isActive());
        if (variant.getContentQuantity() != null) {
            values.put("v_content_quantity",
                    rounding.roundForDatabase(variant.getContentQuantity()).unscaledValue().longValue());
        }
        if (variant.getPurchasePriceNet() != null) {
            values.put("v_purchase_price_net",
                    rounding.roundForDatabase(variant.getPurchasePriceNet()).unscaledValue().longValue());
        }
        values.put("v_price_change_date", variant.getPriceChangeDate());
        values.put("v_minimum_age", variant.getMinimumAge());
        values.put("v_verify_age", variant.verifyAge());
        // Unlike the other amounts this has no null check, so getIllicitAmount must return a value
        // before a variant can be saved.
        values.put("v_illicit_amount", rounding.roundForDatabase(variant.getIllicitAmount()).unscaledValue().longValue());
        return values;
    }

    /**
     * Fills each product's variant list from one grouped query, keeping only variants whose
     * isValid() is true. Products are indexed by id, so with duplicate ids only the last product
     * of that id receives variants. Products without variant rows are not touched and keep
     * whatever list they had. A null db or an empty collection does nothing.
     */
    public static void appendVariants(SQLiteDatabase db, Collection<Product> products) {
        if (db == null || products == null || products.isEmpty()) {
            return;
        }
        Map<String, Product> productsByProductId = new HashMap<>();
        for (Product product : products) {
            productsByProductId.put(product.getProductId(), product);
        }
        // variants by product
        Map<String, List<Variant>> variantsByProductId = VariantRepository.getByProductIds(db, productsByProductId.keySet());
        for (Map.Entry<String, List<Variant>> entry : variantsByProductId.entrySet()) {
            Product product = productsByProductId.get(entry.getKey());
            List<Variant> variants = new ArrayList<>();
            for (Variant variant : entry.getValue()) {
                if (variant.isValid()) {
                    variants.add(variant);
                }
            }
            product.setVariants(variants);
        }
    }

    /**
     * Deletes variant rows of this product according to its current variant list. A null list does
     * nothing, while an empty list deletes every variant row of the product. Otherwise the where
     * clause adds an expression over the distinct variant ids built by DbUtils.createInExpression,
     * with one placeholder per id. Exceptions from delete are not caught here.
     */
    public static void deleteObsoleteVariants(SQLiteDatabase db, Product product) {

        if (product != null && db != null && product.getVariants() != null) {
            String where;
            List<String> args = new ArrayList<>();
            args.add(product.getProductId());
            // A set removes duplicate ids, so the placeholder count taken from validIds.size()
            // equals the number of ids appended to args.
            Set<String> validIds = new HashSet<>();
            if (!product.getVariants().isEmpty()) {
                for (Variant variant : product.getVariants()) {
                    validIds.add(variant.getVariantId());
                }
                where = "v_product_id=? AND " + DbUtils.createInExpression("v_variant_id", validIds.size(), true);
                // Args must follow placeholder order: the product id first, then the variant ids.
                args.addAll(validIds);
            } else {
                where = "v_product_id=?";
            }
            db.delete("variants", where, args.toArray(new String[args.size()]));
        }
    }

    /**
     * Deletes all variant rows of the product whatever its variant list holds; the list only has
     * to be non-null. SQLiteDatabase.delete returns the number of deleted rows, so the result is
     * true even when no row matched, and false comes only from null arguments.
     */
    public static boolean deleteVariantsFromProducts(SQLiteDatabase db, Product product) {

        if (product != null && db != null && product.getVariants() != null) {
            String where = "v_product_id=?";
            String[] args = new String[1];
            args[0] = product.getProductId();
            return db.delete("variants", where, args) != -1;
        }
        return false;
    }
}
