/*
 * Maps rows of the images table onto Image objects and keeps the stored image of a product or
 * variant in step with the one held in memory. Batch lookups go through Db.QueryBuilder with a
 * callback over the cursor, while single lookups and writes use raw queries and ContentValues. The
 * updateImage methods find the stored image with the single-row lookups and compare it by thumb
 * URI. They delete the local files of images they drop or, for products, replace. Errors are
 * logged and come back as empty results, null or false rather than being thrown.
 */
package com.melreria.melreria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.entity.Image;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ImageRepository {

    final private static String LOG_TAG = "IMAGE_REPOSITORY";

    /**
     * Groups the images of the given products into lists keyed by product id; products without
     * images get no entry. Null or empty input returns an empty map without opening the database.
     * If the query fails partway, the images collected so far are still returned.
     */
    public static Map<String, List<Image>> getImagesByProductIds(Collection<String> productIds) {
        Map<String, List<Image>> byProductId = new HashMap<>();
        if (productIds == null || productIds.isEmpty()) {
            return byProductId;
        }
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try {
            new Db.QueryBuilder()
                    .select("*", "images")
                    .where("i_product_id", productIds)
                    .execute(db, result -> {
                        while (result.moveToNext()) {
                            Image image = new Image();
                            image.setId(result.getLong(result.getColumnIndexOrThrow("i_id")));
                            image.setAltText(result.getString(result.getColumnIndexOrThrow("i_alt_text")));
                            image.setThumbUri(result.getString(result.getColumnIndexOrThrow("i_thumb_uri")));
                            image.setLocalPath(result.getString(result.getColumnIndexOrThrow("i_local_path")));
                            image.setProductId(result.getString(result.getColumnIndexOrThrow("i_product_id")));
                            image.setVariantId(result.getString(result.getColumnIndexOrThrow("i_variant_id")));
                            // A list is created for a product id on its first image, so later rows
                            // of the same product are appended in cursor order.
                            if (image.getProductId() != null && !byProductId.containsKey(image.getProductId())) {
                                byProductId.put(image.getProductId(), new ArrayList<>());
                            }
                            byProductId.get(image.getProductId()).add(image);
                        }
                        return null;
                    });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return byProductId;
    }

    /**
     * Returns the product-level image: a row of this product whose variant id is null, empty or
     * equal to the product id. For product P1, a row with variant V2 is skipped, but a row with
     * variant P1 matches. The query has no ORDER BY, so when several rows qualify, which one comes
     * back is not fixed. Null means no match or a failed query.
     */
    public static Image getByProductId(String productId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor result = null;
        Image image = null;
        try {
            result = db.rawQuery("SELECT * FROM images WHERE i_product_id=? AND (i_variant_id IS NULL OR i_variant_id = '' " +
                    "OR i_variant_id = ?) LIMIT 1",
                    new String[]{productId, productId});
            if (result.moveToFirst()) {
                image = new Image();
                image.setId(result.getLong(result.getColumnIndexOrThrow("i_id")));
                image.setAltText(result.getString(result.getColumnIndexOrThrow("i_alt_text")));
                image.setThumbUri(result.getString(result.getColumnIndexOrThrow("i_thumb_uri")));
                image.setLocalPath(result.getString(result.getColumnIndexOrThrow("i_local_path")));
                image.setProductId(result.getString(result.getColumnIndexOrThrow("i_product_id")));
                image.setVariantId(result.getString(result.getColumnIndexOrThrow("i_variant_id")));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (result != null) result.close();
        }
        return image;
    }

    /**
     * Returns the first row stored for this variant id, or null when there is none. On error the
     * exception is only logged, not sent to ExceptionReporter, and null comes back as if no image
     * existed.
     */
    public static Image getByVariantId(String variantId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor result = null;
        try {
            result = db.rawQuery("SELECT * FROM images WHERE i_variant_id=?",
                    new String[]{variantId});
            if (result.moveToFirst()) {
                Image image = new Image();
                image.setId(result.getLong(result.getColumnIndexOrThrow("i_id")));
                image.setAltText(result.getString(result.getColumnIndexOrThrow("i_alt_text")));
                image.setThumbUri(result.getString(result.getColumnIndexOrThrow("i_thumb_uri")));
                image.setLocalPath(result.getString(result.getColumnIndexOrThrow("i_local_path")));
                image.setProductId(result.getString(result.getColumnIndexOrThrow("i_product_id")));
                image.setVariantId(result.getString(result.getColumnIndexOrThrow("i_variant_id")));
                return image;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            return null;
        } finally {
            if (result != null) result.close();
        }
    }

    /**
     * Looks up images for the single given variants and adds them.
     *
     * @param db       db to use
     * @param variants variants to fill
     */
    public static void appendImages(SQLiteDatabase db, Collection<Variant> variants) {
        // Keyed by variant id in input order. If two variants share an id, the later one replaces
        // the earlier one and is the only one that can receive an image.
        Map<String, Variant> variantById = new LinkedHashMap<>();
        if (variants != null) {
            for (Variant variant : variants) {
                variantById.put(variant.getVariantId(), variant);
            }
        }
        // Tracks variants that already received an image, so when one variant has several rows,
        // only the first row from the cursor is applied. Variants with no matching row keep
        // whatever image they already held.
        final Set<String> alreadyFilled = new HashSet<>();
        try {
            new Db.QueryBuilder()
                    .select("*", "images")
                    .where("i_variant_id", variantById.keySet())
                    .execute(db, result -> {
                        while (result.moveToNext()) {
                            Image image = new Image();
                            image.setId(result.getLong(result.getColumnIndexOrThrow("i_id")));
                            image.setAltText(result.getString(result.getColumnIndexOrThrow("i_alt_text")));
                            image.setThumbUri(result.getString(result.getColumnIndexOrThrow("i_thumb_uri")));
                            image.setLocalPath(result.getString(result.getColumnIndexOrThrow("i_local_path")));
                            image.setProductId(result.getString(result.getColumnIndexOrThrow("i_product_id")));
                            image.setVariantId(result.getString(result.getColumnIndexOrThrow("i_variant_id")));
                            if (image.getVariantId() != null) {
                                if (variantById.containsKey(image.getVariantId())
                                        && !alreadyFilled.contains(image.getVariantId())) {
                                    variantById.get(image.getVariantId()).setImage(image);
                                    alreadyFilled.add(image.getVariantId());
                                }
                            }
                        }
                        return null;
                    });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    /**
     * Inserts a row without i_id, so the database assigns the key, which is written back into the
     * image on success. insert returns -1 on failure, and that, like a thrown exception, yields
     * false.
     */
    public static boolean add(Image image) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("i_alt_text", image.getAltText());
            values.put("i_thumb_uri", image.getThumbUri());
            values.put("i_local_path", image.getLocalPath());
            values.put("i_product_id", image.getProductId());
            values.put("i_variant_id", image.getVariantId());
            long id = db.insert("images", null, values);
            if (id != -1) {
                image.setId(id);
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

    /**
     * Deletes by i_id and returns true only when exactly one row was removed; a row that no longer
     * exists gives false.
     */
    public static boolean delete(Image image) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            long count = db.delete("images", "i_id=?",
                    new String[]{Long.toString(image.getId())});
            if (count == 1) {
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

    /**
     * Rewrites all five data columns of the row with this image's id, including product and
     * variant ids. Returns true only when exactly one row changed.
     */
    public static boolean update(Image image) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("i_alt_text", image.getAltText());
            values.put("i_thumb_uri", image.getThumbUri());
            values.put("i_local_path", image.getLocalPath());
            values.put("i_product_id", image.getProductId());
            values.put("i_variant_id", image.getVariantId());
            long count = db.update("images", values, "i_id=?",
                    new String[]{String.valueOf(image.getId())});
            if (count == 1) {
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }


    /**
     * Makes the stored product-level image match product.getImage(). The new image is first tied
     * to the product id. With no stored image it is inserted, and the result of add is not
     * checked, so true is returned whenever no exception is thrown. Because getByProductId returns
     * null on its own errors, a failed lookup also takes the insert branch.
     */
    public static boolean updateImage(Product product) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            Image image = product.getImage();
            Image dbImage = getByProductId(product.getProductId());

            if (image != null) {
                image.setProductId(product.getProductId());
                if (dbImage == null) {
                    add(image);
                } else {
                    // The stored row changes only when the thumb URI differs, so a new alt text
                    // with the same URI is not saved. Example: stored thumb a with local path /x,
                    // new thumb b: /x is deleted from disk, then the alt text, thumb URI and local
                    // path are overwritten from the new image.
                    if (!Objects.equals(image.getThumbUri(), dbImage.getThumbUri())) {
                        deleteFile(dbImage.getLocalPath());
                        ContentValues values = new ContentValues();
                        values.put("i_alt_text", image.getAltText());
                        values.put("i_thumb_uri", image.getThumbUri());
                        values.put("i_local_path", image.getLocalPath());
                        // Only the stored product-level row found above is updated; ids are
                        // left unchanged.
                        db.update("images", values, "i_id=?",
                                new String[]{String.valueOf(dbImage.getId())});
                    }
                }
            } else {
                // The product no longer has an image, so the stored row and its local file are
                // both removed.
                if (dbImage != null) {
                    delete(dbImage);
                    deleteFile(dbImage.getLocalPath());
                }
            }

            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
    }

    /**
     * Variant counterpart of the product method, keyed by variant id. A new image is tied to both
     * the variant and its product before insert. When the thumb URI differs, every row with this
     * variant id is overwritten and the previous local file stays on disk; only removing the image
     * deletes the file.
     */
    public static boolean updateImage(Variant variant) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            Image image = variant.getImage();
            Image dbImage = getByVariantId(variant.getVariantId());

            if (image != null) {
                if (dbImage == null) {
                    image.setVariantId(variant.getVariantId());
                    image.setProductId(variant.getProductId());
                    add(image);
                } else {
                    if (!Objects.equals(image.getThumbUri(), dbImage.getThumbUri())) {
                        ContentValues values = new ContentValues();
                        values.put("i_alt_text", image.getAltText());
                        values.put("i_thumb_uri", image.getThumbUri());
                        values.put("i_local_path", image.getLocalPath());
                        db.update("images", values, "i_variant_id=?",
                                new String[]{String.valueOf(variant.getVariantId())});
                    }
                }
            } else {
                if (dbImage != null) {
                    delete(dbImage);
                    deleteFile(dbImage.getLocalPath());
                }
            }

            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
    }

    /**
     * Returns true when there is nothing to delete (a null path or no file); otherwise returns the
     * result of File.delete, which callers here ignore.
     */
    private static boolean deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return file.delete();
            }
        }
        return true;
    }

}
