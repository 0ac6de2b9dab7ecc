/*
 * Reads and writes VAT rates in the vat_rates SQLite table through DbPool, turning rows into Vat
 * objects with build and back with toValues. The synchroniser's entry point is
 * insertOrUpdateAndPrune. Inside one transaction it snapshots the stored rows, re-keys each
 * incoming rate by its rate text, upserts it through getById, insert and update, and deletes rows
 * no longer present. Read methods log and report failures rather than throw, so callers see an
 * empty list or null.
 */
package com.melreria.melreria.vat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.CursorHelper;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class fetches and obtains VATs from the SQL table vat_rates.
 */

public class VatRepository {

    private static final String LOG_TAG = "VAT_RATES_REPOSITORY";

    /**
     * Rejects null with IllegalStateException. insertOrThrow also throws on a failed insert, which
     * insertOrUpdateAndPrune catches and turns into a rollback.
     */
    static void insert(Vat element) {
        if (element == null) {
            throw new IllegalStateException("Vat is null.");
        }
        DbPool.getWritableDatabase().insertOrThrow(VatMeta.TABLE_NAME, null, toValues(element));
    }

    private static void update(Vat element) {
        // Rewrites the row whose vat_id matches; if none matches, nothing changes.
        DbPool.getWritableDatabase().update(VatMeta.TABLE_NAME, toValues(element), VatMeta.COLUMN_VAT_ID + "=?",
                new String[] { element.getVatId() });
    }

    public static List<Vat> all() {
        final List<Vat> loadedVats = new ArrayList<Vat>();
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            // vat_amount holds the scaled integer written by toValues, so the cast orders rows by
            // numeric rate. On an error, the rows read so far are returned.
            String sql = "SELECT * FROM vat_rates ORDER BY CAST(vat_amount AS INTEGER)";
            cursor = db.rawQuery(sql, new String[] {});

            while (cursor.moveToNext()) {
                final Vat vat = VatRepository.build(cursor);
                loadedVats.add(vat);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return loadedVats;
    }

    public static Vat getById(String vatId) {
        final SQLiteDatabase db = DbPool.getReadableDatabase();

        Vat vat = null;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT * FROM vat_rates");
            if (vatId != null && !vatId.isEmpty()) {
                query.append(" WHERE vat_id =? ");
            }
            query.append(" ORDER BY vat_amount ASC");
            cursor = db.rawQuery(query.toString(), new String[] { vatId });

            // Only the first row is built; returns null when nothing matches or the query fails.
            if (cursor.moveToNext()) {
                vat = build(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vat;
    }

    public static Vat getDefaultVat() {
        final SQLiteDatabase db = DbPool.getReadableDatabase();

        Vat vat = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM vat_rates WHERE vat_default =? ";
            // Matches the flag stored from Vat.isDefault by toValues. With several flagged rows,
            // whichever comes first is returned.
            cursor = db.rawQuery(query, new String[] { "1" });

            if (cursor.moveToNext()) {
                vat = build(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vat;
    }

    public static void cleanVat() {

        final List<Vat> loadedVats = new ArrayList<Vat>();
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM vat_rates ORDER BY CAST(vat_amount AS INTEGER)";
            cursor = db.rawQuery(sql, new String[] {});

            while (cursor.moveToNext()) {
                final Vat vat = VatRepository.build(cursor);
                loadedVats.add(vat);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows are read as in all, then every id found by getDuplicateVatIds is deleted. A read
        // failure leaves the list short, so fewer rows are removed.
        final List<String> duplicateVatIds = getDuplicateVatIds(loadedVats);

        for (String ids: duplicateVatIds) {
            db.delete(VatMeta.TABLE_NAME, VatMeta.COLUMN_VAT_ID + "=?", new String[] { ids });
        }
    }

    public static void deleteVats(List<Vat> vatsToDelete) {
        if (vatsToDelete.isEmpty()) {
            return;
        }
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        List idsToDelete = new ArrayList<String>();
        for (Vat vat : vatsToDelete) {
            idsToDelete.add(vat.getVatId());
        }
        // Builds one placeholder per id, e.g. two vats give vat_id IN (?, ?) with their two ids
        // bound in order.
        db.delete(VatMeta.TABLE_NAME, VatMeta.COLUMN_VAT_ID + " IN (" + idsToDelete.stream().map(id -> "?").collect(Collectors.joining(", ")) + ")", (String[]) idsToDelete.toArray(new String[0]));
    }

    private static List<String> getDuplicateVatIds(List<Vat> loadedVats) {

        List<String> ids = new ArrayList<String>();
        HashMap<String, String> rates = new HashMap<String, String>();
        rates.put("0.0000", "0");
        rates.put("7.0000", "7");
        rates.put("19.0000", "19");
        rates.put("9.0000", "9");

        // A vat is flagged when its id equals one of the four keys and another loaded vat has the
        // paired short id. With rows "7.0000" and "7", only "7.0000" is returned, while a lone
        // "7.0000" is kept.
        for (Vat vat : loadedVats) {
            for (Map.Entry h: rates.entrySet()) {
                if (vat.getVatId().equals(h.getKey())) {
                    for (Vat v: loadedVats) {
                        if (v.getVatId().equals(h.getValue())) {
                            ids.add(vat.getVatId());
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * Insert or update all values of an vat collection to table and prune obsolete entries
     *
     * @param vatsToInsert the vats
     */
    public static void insertOrUpdateAndPrune(final Collection<Vat> vatsToInsert) {

        final SQLiteDatabase db = DbPool.getWritableDatabase();
        db.beginTransaction();

        try {
            // The snapshot is taken before any write, so it holds only rows that existed at the
            // start; if all fails it is empty and nothing is pruned.
            final List<Vat> vatsToDelete = all();
            for (final Vat vat : vatsToInsert) {
                // Mutates the caller's objects: the id becomes the rate's string form, so the row
                // key follows the rate value rather than any id the object arrived with.
                vat.setVatId(vat.getVatRate().toString());
                insertOrUpdate(vat);
            }
            // Relies on Vat.equals, which compares ids only, so every stored row whose id matches
            // no incoming rate is left for deletion.
            vatsToDelete.removeAll(vatsToInsert);
            if (!vatsToDelete.isEmpty()) {
                deleteVats(vatsToDelete);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure skips setTransactionSuccessful, so endTransaction rolls back every
            // insert, update and delete; the exception is not rethrown.
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Insert the value into the table or update it if it already exists.
     *
     * @param vat the vat to persist or update
     */
    static void insertOrUpdate(final Vat vat) {
        Vat existing = getById(vat.getVatId());
        // Stamps the current time on the passed object before writing, so the stored timestamp is
        // the time of this write.
        vat.setSyncTimestamp(System.currentTimeMillis());
        // A null from getById also covers a failed lookup, in which case an insert is attempted.
        if (existing == null) {
            insert(vat);
        } else {
            update(vat);
        }
    }

    private static Vat build(Cursor cursor) {
        final CursorHelper helper = new CursorHelper(cursor);

        // Going through the constructor rounds the amount read from vat_amount again.
        return new Vat(
                helper.getString(VatMeta.COLUMN_VAT_ID),
                helper.getBigDecimal(VatMeta.COLUMN_VAT_AMOUNT),
                helper.getBoolean(VatMeta.COLUMN_VAT_DEFAULT),
                helper.getLong(VatMeta.COLUMN_SYNC_TIMESTAMP)
        );
    }

    private static ContentValues toValues(Vat vatRate) {
        final ContentValues cv = new ContentValues();
        cv.put(VatMeta.COLUMN_VAT_ID, vatRate.getVatId());
        cv.put(VatMeta.COLUMN_VAT_AMOUNT, vatRate.getVatRateLong());
        cv.put(VatMeta.COLUMN_VAT_DEFAULT, vatRate.isDefault());
        cv.put(VatMeta.COLUMN_SYNC_TIMESTAMP, vatRate.getSyncTimestamp());
        return cv;
    }
}
