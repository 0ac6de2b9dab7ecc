/*
 * Static SQLite access to the categories table and to category_path, which holds one row per
 * (ancestor, category) pair with their distance, including a distance-0 row for the category
 * itself. add and update write the category row and rebuild its path rows through savePath inside
 * one transaction. getAll and getById build Category objects with buildCategory and attach the
 * chain read back by getPath. calculateProductCount rewrites c_products_count, which getAll uses
 * to hide categories without counted products. Query and write methods log and report errors, then
 * fall back to an empty or partial list, null, 0 or false instead of throwing.
 */
package com.melreria.melreria.product.category.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.product.category.model.data.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CategoryRepository {

    private static final String LOG_TAG = "CATEGORY_REPOSITORY";

    /**
     * Lists the direct children of parentId, or the roots when it is null, sorted by c_position.
     * Only rows whose c_products_count is above 0, as last written by calculateProductCount, are
     * kept. Each row costs one further getPath query, and on error the categories read so far are
     * returned.
     */
    public static List<Category> getAll(String parentId) {
        List<Category> categories = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            List<String> args = new ArrayList<>();
            String sql;
            // A null parent needs IS NULL, because c_parent_id=? never matches a NULL column in
            // SQL.
            if (parentId != null) {
                args.add(parentId);
                sql = "SELECT * FROM categories cats WHERE c_products_count > 0 AND c_parent_id=? ";
            } else {
                sql = "SELECT * FROM categories cats WHERE c_products_count > 0 AND c_parent_id IS NULL ";
            }
            sql += " ORDER BY c_position";
            cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));

            while(cursor.moveToNext()) {
                Category category = buildCategory(cursor);
                category.setPath(CategoryRepository.getPath(category.getCategoryId()));
                categories.add(category);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return categories;
    }

    /**
     * Returns null without querying for a null or empty id, and also when no row matches or the
     * query fails. A found category carries its path from getPath.
     */
    public static Category getById(final String categoryId) {
        Category category = null;

        if (categoryId == null || categoryId.isEmpty()) {
            return category;
        }

        Cursor cursor = null;
        SQLiteDatabase db = DbPool.getReadableDatabase();

        try {
            cursor = db.rawQuery("SELECT * FROM categories WHERE c_category_id=?",
                    Arrays.asList(categoryId).toArray(new String[1]));
            if(cursor.moveToFirst()) {
                category = buildCategory(cursor);
                category.setPath(CategoryRepository.getPath(category.getCategoryId()));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return category;
    }

    /**
     * Counts direct children only and ignores product counts. A null or empty id counts root
     * categories, and an error yields 0.
     */
    public static int getCategoryChildCount(final String categoryId) {
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try {
            List<String> args = new ArrayList<>();
            String sql;
            if (categoryId == null || categoryId.isEmpty()) {
                sql = "SELECT COUNT(*) FROM categories WHERE c_parent_id IS NULL";
            } else {
                sql = "SELECT COUNT(*) FROM categories WHERE c_parent_id=?";
                args.add(categoryId);
            }

            cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
            cursor.moveToFirst();
            result = cursor.getInt(0);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing on failure. In that case savePath is
     * skipped, the transaction is not marked successful and endTransaction rolls it back, leaving
     * neither the row nor its path. c_products_count is not written, so a new row starts with the
     * column default.
     */
    public static boolean add(final Category category) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean result = false;
        try {
            db.beginTransaction();

            final ContentValues values = categoryToValues(category);
            final long id = db.insert("categories", null, values);
            if (id != -1) {
                result = savePath(category, db);
            }

            if (result) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Succeeds only when exactly one row has this id. An unknown id updates nothing and returns
     * false, so new categories must go through add, which the synchronization code chooses by
     * checking getById first.
     */
    public static boolean update(final Category category) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean result = false;
        try {
            db.beginTransaction();

            final ContentValues values = categoryToValues(category);
            long id = db.update("categories", values, "c_category_id=?", new String[]{category.getCategoryId()});
            if (id == 1) {
                result = savePath(category, db);
            }

            if (result) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Rebuilds this category's category_path rows within the caller's transaction. It deletes
     * every row pointing to the category, then writes the category itself at distance 0 and each
     * ancestor reached by following parent ids through its own path list. Example, with path
     * entries that carry parent ids: category C with parent B, B with parent A and path [A, B, C]
     * gives rows (C,0), (B,1) and (A,2).
     */
    private static boolean savePath(final Category category, final SQLiteDatabase db) {
        db.delete("category_path", "path_category_to=?", new String[] {category.getCategoryId()});
        Map<Integer, String> entires = new TreeMap<>();
        entires.put(0, category.getCategoryId());

        Map<String, Category> pathMap = new HashMap<>();
        for (Category categoryPath : category.getPath()) {
            pathMap.put(categoryPath.getCategoryId(), categoryPath);
        }

        // Ancestors keyed by their distance to this category
        Category pathEntry;
        int counter = 1;
        if (category.getParentId() != null) {
            pathEntry = pathMap.get(category.getParentId());
        } else {
            pathEntry = null;
        }
        // The walk stops when a parent id is not in the path, or after path size minus one
        // ancestors, so the three-entry path above records at most two.
        while (pathEntry != null && counter < category.getPath().size()) {
            entires.put(counter, pathEntry.getCategoryId());
            if (pathEntry.getParentId() != null) {
                pathEntry = pathMap.get(pathEntry.getParentId());
            }
            counter++;
        }

        // The TreeMap yields ascending distances. CONFLICT_IGNORE skips a row that would break a
        // table constraint instead of aborting the transaction.
        for (Map.Entry<Integer, String> entry : entires.entrySet()) {
            ContentValues cValues = new ContentValues();
            cValues.put("path_category_from", entry.getValue());
            cValues.put("path_category_to", category.getCategoryId());
            cValues.put("path_length", entry.getKey());
            db.insertWithOnConflict("category_path", null, cValues, SQLiteDatabase.CONFLICT_IGNORE);
        }

        // Reports success regardless of the outcome of each insert.
        return true;
    }

    /**
     * Returns the full category rows of the ancestors down to the category itself, ordered by
     * falling path_length. Distances A=2, B=1, C=0 give [A, B, C], the same root-first order
     * CategoryJsonConverter reads. An id without path rows gives an empty list.
     */
    public static List<Category> getPath(final String categoryId) {
        List<Category> path = new ArrayList<>();

        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * " +
                    "FROM category_path path " +
                    "INNER JOIN categories cat ON path.path_category_from= cat.c_category_id " +
                    "WHERE path.path_category_to=? " +
                    "ORDER BY path.path_category_to asc, path.path_length desc", new String[] {categoryId});
            while (cursor.moveToNext()) {
                path.add(buildCategory(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Returns the newest stored c_change_date, the starting point for CategorySynchronization's
     * incremental fetch. It returns 0 when no row comes back or the query fails.
     */
    public static long getLastSync() {
        long lastSyncDate = 0;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT MAX(c_change_date) FROM categories", null);

            if (!cursor.moveToFirst()) {
                return 0;
            }
            lastSyncDate = cursor.getLong(0);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastSyncDate;
    }


    /**
     * The recursive CTE pairs every category (c_category_id) with itself and with each ancestor
     * (ParentCatId), so a product counts toward its own category and every category above it. Only
     * products with a variant where v_active=1 are counted, and COUNT(DISTINCT) counts a product
     * once per category even when it has several such variants. Example: product P in C, C under B
     * and B under A yields CTE rows (C,C), (B,C) and (A,C), so A, B and C each get 1.
     */
    public static boolean calculateProductCount() {
        boolean result = false;

        Cursor cursor = null;
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            cursor = db.rawQuery(
                "WITH cte " +
                "    AS " +
                "    ( " +
                "        SELECT c_category_id ParentCatId, " +
                "               c_name, " +
                "               c_name  AS ParentName, " +
                "               c_parent_id, " +
                "               c_category_id " +
                "        FROM categories " +
                "        UNION ALL " +
                "        SELECT c.c_category_id    AS ParentCatId, " +
                "               cte.c_name, " +
                "               c.c_name  AS ParentName, " +
                "               c.c_parent_id, " +
                "               cte.c_category_id " +
                "        FROM cte " +
                "               INNER JOIN Categories c " +
                "                    ON  c.c_category_id = cte.c_parent_id " +
                "    ) " +
                "  SELECT c.ParentCatId, " +
                "  COUNT( Distinct p.p_product_id) AS ProductsCount " +
                "  FROM   cte c " +
                "  LEFT OUTER JOIN products p " +
                "       ON  c.c_category_id = p.p_category  " +
                "   INNER JOIN variants v ON v.v_product_id = p.p_product_id " +
                "   WHERE v.v_active=1 " +
                "  GROUP BY " +
                "  c.ParentCatId " +
                "  ORDER BY " +
                "  c.ParentName", null);


            // Maps each category id to its counted products. Categories without active products
            // are absent from the query result.
            Map<String, Integer> products = new HashMap<>();
            while (cursor.moveToNext()) {
                products.put(cursor.getString(0), cursor.getInt(1));
            }

            // All counts are reset first, so categories missing from the result end at 0 instead
            // of keeping an old count.
            ContentValues cValues = new ContentValues();
            cValues.put("c_products_count", 0);
            db.update("categories", cValues, null, null);

            String[] args = new String[1];
            for (Map.Entry<String, Integer> entry : products.entrySet()) {
                cValues = new ContentValues();
                cValues.put("c_products_count", entry.getValue());
                args[0] = entry.getKey();
                db.update("categories", cValues, "c_category_id=?", args);
            }

            result = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * c_products_count is left out, so inserts take the column default and updates keep the stored
     * count. The path is stored separately by savePath.
     */
    private static ContentValues categoryToValues(final Category category) {
        ContentValues content = new ContentValues();
        content.put("c_category_id", category.getCategoryId());
        content.put("c_name", category.getName());
        content.put("c_position", category.getPosition());
        content.put("c_favorite", category.isFavorite());
        content.put("c_change_date", category.getLastChange());
        content.put("c_parent_id", category.getParentId());

        return content;
    }

    /**
     * Reads the current cursor row by column name, so it works both on plain categories rows and
     * on getPath's join with category_path. getColumnIndexOrThrow throws IllegalArgumentException
     * when a column is missing. The path is not filled here, and callers attach it via getPath.
     */
    public static Category buildCategory(final Cursor cursor) {
        Category category = new Category();
        category.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("c_category_id")));
        category.setName(cursor.getString(cursor.getColumnIndexOrThrow("c_name")));
        category.setPosition(cursor.getLong(cursor.getColumnIndexOrThrow("c_position")));
        category.setLastChange(cursor.getLong(cursor.getColumnIndexOrThrow("c_change_date")));
        category.setProductsCount(cursor.getInt(cursor.getColumnIndexOrThrow("c_products_count")));
        category.setParentId(cursor.getString(cursor.getColumnIndexOrThrow("c_parent_id")));
        category.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("c_favorite")) > 0);

        return category;
    }

    /**
     * Returns false only when the delete throws. An id that matches no row still returns true.
     */
    public static boolean delete(final Category category) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean success = true;
        try {
            db.delete("categories", "c_category_id=?", new String[]{category.getCategoryId()});
        } catch (Exception e) {
            success = false;
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return success;
    }

    /**
     * True only when a row with this id exists and its c_parent_id is not NULL. A null id, an
     * unknown id or a query error gives false.
     */
    public static boolean isSubcategory(final String categoryId) {
        if (categoryId == null) {
            return false;
        }
        boolean result = false;

        Cursor cursor = null;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try {
            db.beginTransaction();

            cursor = db.rawQuery(
               "SELECT " +
               " * " +
               " FROM categories WHERE c_category_id =? AND c_parent_id NOT NULL", new String[]{categoryId});

            result = cursor.moveToFirst();

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }


        return result;
    }
}
