/*
 * Persists vouchers in the SQLite voucher table through connections from DbPool, mapping a Voucher
 * to columns with voucherToValues and a row back to a Voucher with buildVoucher. Money amounts are
 * stored as long integers and read back with scale 4. Vouchers from the backend go through
 * updateOrInsertVoucher, which inserts unknown IDs with a sync timestamp and replaces known ones
 * only when their lastChange is newer. Locally created vouchers get a unique number in
 * createVoucher and keep a null sync timestamp until setVoucherSyncDone marks them, which is the
 * flag getAllVouchersForSync selects on. The static queries and updates catch exceptions, report
 * them through ExceptionReporter and return false, null, 0 or an empty result, while the instance
 * methods let exceptions propagate.
 */
package com.melreria.melreria.voucher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VoucherRepository {

    private static final String LOG_TAG = "VOUCHER_REPOSITORY";

    private static final String PLACEHOLDER = "?";
    private static final String TABLE_VOUCHER = "voucher";

    /**
     * Builds the full column set for an insert. An amount column is left out when that amount is
     * null; each present amount is rounded with roundForDatabase and stored as its unscaled long,
     * and buildVoucher reads it back with scale 4, so a stored 125000 becomes 12.5000.
     * getCurrency() must be non-null, or toString throws.
     */
    private static ContentValues voucherToValues(Voucher voucher)
    {
        Rounding rounding = new Rounding();
        ContentValues contentValues = new ContentValues();
        contentValues.put("v_voucher_id", voucher.getVoucherId());
        contentValues.put("v_tenant_id", voucher.getTenantId());
        if( voucher.getOriginalAmount() != null)
            contentValues.put("v_original_amount", rounding.roundForDatabase(voucher.getOriginalAmount()).unscaledValue().longValue());
        if( voucher.getCurrentAmount() != null)
            contentValues.put("v_current_amount", rounding.roundForDatabase(voucher.getCurrentAmount()).unscaledValue().longValue());
        if( voucher.getUsedAmount() != null)
            contentValues.put("v_used_amount", rounding.roundForDatabase(voucher.getUsedAmount()).unscaledValue().longValue());
        contentValues.put("v_created_at", voucher.getCreatedAt());
        contentValues.put("v_last_change", voucher.getLastChange());
        contentValues.put("v_created_by", voucher.getCreatedBy());
        contentValues.put("v_last_change_by", voucher.getLastChangeBy());
        contentValues.put("v_origin_store", voucher.getOriginStore());
        contentValues.put("v_currency", voucher.getCurrency().toString());
        contentValues.put("v_voucher_number", voucher.getVoucherNumber());
        contentValues.put("v_voucher_sync_timestamp", voucher.getSyncTimestamp());
        contentValues.put("v_status", voucher.getVoucherStatus());
        contentValues.put("v_note", voucher.getVoucherNote());
        return contentValues;
    }

    /**
     * Maps the cursor's current row to a Voucher, so the caller must already have moved onto a
     * row. Columns are looked up by name, so a missing column throws, and Currency.valueOf throws
     * for stored text that names no constant. The sync timestamp is set only when the column is
     * non-null, so unsynced rows keep the Voucher's default for that field.
     */
    private static Voucher buildVoucher(Cursor cursor)
    {
        Voucher voucher = new Voucher();
        voucher.setVoucherId(cursor.getString(cursor.getColumnIndexOrThrow("v_voucher_id")));
        voucher.setTenantId(cursor.getLong(cursor.getColumnIndexOrThrow("v_tenant_id")));
        voucher.setOriginalAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("v_original_amount")),4));
        voucher.setCurrentAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("v_current_amount")),4));
        voucher.setUsedAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("v_used_amount")),4));
        voucher.setCreatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("v_created_at")));
        voucher.setLastChange(cursor.getLong(cursor.getColumnIndexOrThrow("v_last_change")));
        voucher.setCreatedBy(cursor.getString(cursor.getColumnIndexOrThrow("v_created_by")));
        voucher.setLastChangeBy(cursor.getString(cursor.getColumnIndexOrThrow("v_last_change_by")));
        voucher.setOriginStore(cursor.getString(cursor.getColumnIndexOrThrow("v_origin_store")));
        voucher.setCurrency(Currency.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("v_currency"))));
        voucher.setVoucherNumber(cursor.getInt(cursor.getColumnIndexOrThrow("v_voucher_number")));
        voucher.setVoucherStatus(cursor.getString(cursor.getColumnIndexOrThrow("v_status")));
        voucher.setVoucherNote(cursor.getString(cursor.getColumnIndexOrThrow("v_note")));
        int columnIndex = cursor.getColumnIndexOrThrow("v_voucher_sync_timestamp");
        if(!cursor.isNull(columnIndex))
            voucher.setSyncTimestamp(cursor.getLong(columnIndex));
        return  voucher;
    }

    /**
     * Merges a voucher received from the backend. A known ID is overwritten only when the incoming
     * lastChange is strictly greater: stored 1000 with incoming 1000 leaves the row as it is,
     * while incoming 1001 updates it.
     */
    public static void updateOrInsertVoucher(Voucher voucher)
    {
        //get voucher from database
        Voucher vouchersFromDb = getVoucherByVoucherId(voucher.getVoucherId());
        if(vouchersFromDb == null)
        {
            // Setting the sync timestamp before inserting keeps getAllVouchersForSync from
            // uploading a voucher that came from the backend.
            voucher.setSyncTimestamp(System.currentTimeMillis());
            insertVoucher(voucher);
        }
        else if( vouchersFromDb.getLastChange() < voucher.getLastChange())
        {
            updateVoucher(voucher);
        }
    }

    /**
     * SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing; that
     * result and any thrown exception both give false.
     */
    public static boolean insertVoucher(Voucher voucher)
    {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean success;
        long id;
        try {
            id = db.insert(TABLE_VOUCHER, null, voucherToValues(voucher));
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }

        success = id != -1;

        return success;
    }

    /**
     * Returns null for a null ID, when no row matches, or after a failed query. Only the first
     * matching row is used, and the cursor is closed by try-with-resources.
     */
    public static Voucher getVoucherByVoucherId(String voucherId) {
        if(voucherId == null) return null;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        List<String> selectionArgs = Collections.singletonList(voucherId);
        Voucher voucher = null;
        try (Cursor c = db.query(
                TABLE_VOUCHER,
                null,
                "v_voucher_id" + "=" + PLACEHOLDER,
                selectionArgs.toArray(new String[selectionArgs.size()]),
                null,
                null,
                null
        );) {
            if(c.moveToFirst())
            {
                voucher = buildVoucher(c);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return voucher;
    }

    /**
     * Same lookup by v_voucher_number through a raw query, with the number bound as a string
     * parameter. The cursor is closed in finally, because it is not opened in a
     * try-with-resources.
     */
    public static Voucher getVoucherByVoucherNumber(String voucherNumber) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor c = null;
        List<String> selectionArgs = Collections.singletonList(voucherNumber);
        Voucher voucher = null;
        try {
            String sql = "SELECT * FROM " + TABLE_VOUCHER + " WHERE v_voucher_number" + "=" + PLACEHOLDER;
            c = db.rawQuery(
                    sql,
                    selectionArgs.toArray(new String[selectionArgs.size()])
            );
            if (c.moveToFirst()) {
                voucher = buildVoucher(c);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return voucher;
    }

    /**
     * Applies one VoucherChange to the stored balances. A null db falls back to the pool's
     * writable database, so a caller can run the update on its own connection. The current values
     * are read through getVoucherByVoucherId, which uses the pool's readable database rather than
     * db. Returns false when the voucher is not stored, no row is updated or an exception occurs.
     */
    public static boolean updateVoucherWithVoucherChange(SQLiteDatabase db, VoucherChange voucherChange)
    {
        if(db == null) { db = DbPool.getWritableDatabase(); }
        boolean success = false;
        try {
            Voucher vouchersFromDb = getVoucherByVoucherId(voucherChange.getVoucherId());
            if(vouchersFromDb!=null)
            {
                ContentValues contentValues = new ContentValues();
                Rounding rounding = new Rounding();
                // The change amount is added as given. For a USAGE the same amount is subtracted
                // from the used amount, so a reduced balance raises the used total.
                contentValues.put("v_current_amount", rounding.roundForDatabase(vouchersFromDb.getCurrentAmount().add(voucherChange.getAmount())).unscaledValue().longValue());
                // Example: stored current 50.0000 and used 0.0000 with a USAGE change of -20 give
                // current 30.0000 and used 20.0000; other change types move only the current
                // amount.
                if(VoucherChangeType.USAGE.equals(voucherChange.getChangeType()))
                {
                    contentValues.put("v_used_amount", rounding.roundForDatabase(vouchersFromDb.getUsedAmount().subtract(voucherChange.getAmount())).unscaledValue().longValue());
                }
                // Only the balances and last-change fields are written; the sync timestamp stays
                // as stored.
                contentValues.put("v_last_change", voucherChange.getVoucherChangeTimestamp());
                contentValues.put("v_last_change_by", voucherChange.getCashierName());
                int row = db.update(TABLE_VOUCHER, contentValues, "v_voucher_id=?", new String[]{voucherChange.getVoucherId()});
                success = (row > 0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return success;
    }

    /**
     * Overwrites the editable columns of the row with this voucher ID. Creation data, tenant,
     * origin store and sync timestamp stay as stored. Current and original amounts must be
     * non-null, since a null there throws inside the try and yields false. Returns false when no
     * row has that ID.
     */
    public static boolean updateVoucher(Voucher voucher) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean success = false;
        try {
            ContentValues contentValues = new ContentValues();
            Rounding rounding = new Rounding();
            contentValues.put("v_current_amount", rounding.roundForDatabase(voucher.getCurrentAmount()).unscaledValue().longValue());
            // A null used amount is stored as zero.
            contentValues.put("v_used_amount", voucher.getUsedAmount() == null ? rounding.roundForDatabase(BigDecimal.ZERO).longValue() : rounding.roundForDatabase(voucher.getUsedAmount()).unscaledValue().longValue());
            contentValues.put("v_original_amount", rounding.roundForDatabase(voucher.getOriginalAmount()).unscaledValue().longValue());
            contentValues.put("v_last_change", voucher.getLastChange());
            contentValues.put("v_last_change_by", voucher.getLastChangeBy());
            contentValues.put("v_currency", voucher.getCurrency().toString());
            contentValues.put("v_voucher_number", voucher.getVoucherNumber());
            contentValues.put("v_status", voucher.getVoucherStatus());
            contentValues.put("v_note", voucher.getVoucherNote());
            int row = db.update(TABLE_VOUCHER, contentValues, "v_voucher_id=?", new String[]{voucher.getVoucherId()});
            success = (row > 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return success;
    }

    /**
     * Creates a locally made voucher on the given db, which must be non-null. setVoucherNumber
     * runs first because it may replace the voucher's ID, and the insert must use the final ID and
     * number. A null voucher or any exception, including a constraint failure from insertOrThrow,
     * gives false.
     */
    public static boolean createVoucher(Context context, SQLiteDatabase db, Voucher voucher) {
        boolean success = false;
        if (voucher != null)
        {
            try {
                setVoucherNumber(context, db, voucher);
                long insertedId = db.insertOrThrow(TABLE_VOUCHER, null, voucherToValues(voucher));
                if (insertedId > 0) {
                    success = true;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                ExceptionReporter.recordException(e);
                return false;
            }
        }
        return success;
    }

    /**
     * Derives the voucher number from the absolute hash code of the voucher ID and checks whether
     * a row already has that number. On a clash the voucher gets a new random UUID as its ID and
     * the loop retries with that ID's hash, so the caller's voucher may come back with a different
     * ID. The loop ends only once a free number is found. With a null context or voucher, nothing
     * is set.
     */
    private static void setVoucherNumber(Context context, SQLiteDatabase db, Voucher voucher) {
        if (context != null && voucher != null) {
            boolean available = false;
            while (!available) {
                int voucherNumber = Math.abs(voucher.getVoucherId().hashCode());
                try (Cursor cursor = db.query(
                    TABLE_VOUCHER,
                    new String[]{"v_voucher_id"},
                    "v_voucher_number" + "=?",
                    new String[]{String.valueOf(voucherNumber)},
                    null,
                    null,
                    null
                );) {
                    available = !cursor.moveToFirst();
                    if (available) {
                        voucher.setVoucherNumber(voucherNumber);
                    } else {
                        String voucherId = UUID.randomUUID().toString();
                        voucher.setVoucherId(voucherId);
                    }
                }
            }
        }
    }

    /**
     * Collects every row whose sync timestamp is null, that is, every row neither marked by
     * setVoucherSyncDone nor inserted by updateOrInsertVoucher. A failure partway through returns
     * the vouchers read so far.
     */
    public static List<Voucher> getAllVouchersForSync() {
        List<Voucher> vouchers = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try (Cursor c = db.query(
                TABLE_VOUCHER,
                null,
                "v_voucher_sync_timestamp" + " IS NULL",
                null,
                null,
                null,
                null
        )) {
            while (c.moveToNext()) {
                Voucher voucher = buildVoucher(c);
                vouchers.add(voucher);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return vouchers;
    }

    /**
     * Marks an uploaded voucher with the current time. The IS NULL condition keeps an earlier sync
     * time, so a second call for the same ID updates nothing and returns false, as does an unknown
     * ID. A null db falls back to the pool's writable database.
     */
    public static boolean setVoucherSyncDone(SQLiteDatabase db, String voucherId) {
        boolean success = false;

        db = db == null ? DbPool.getWritableDatabase() : db;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("v_voucher_sync_timestamp", System.currentTimeMillis());
            int row = db.update(TABLE_VOUCHER, contentValues, "v_voucher_id=? AND v_voucher_sync_timestamp IS NULL ", new String[]{voucherId});
            success = (row > 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return success;
    }

    /**
     * Loads the vouchers whose IDs are in voucherIds with one query built by Db.QueryBuilder and
     * keys them by ID, so repeated input IDs give a single entry. IDs with no row are absent from
     * the map, and a failure returns whatever was collected so far.
     */
    public static Map<String, Voucher> getVouchersById(Collection<String> voucherIds) {
        Map<String, Voucher> vouchers = new HashMap<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        try {
            new Db.QueryBuilder()
                    .select("*", TABLE_VOUCHER)
                    .where("v_voucher_id", voucherIds)
                    .execute(db, c -> {
                        while (c.moveToNext()) {
                            Voucher voucher = buildVoucher(c);
                            if (voucher.getVoucherId() != null) {
                                vouchers.put(voucher.getVoucherId(), voucher);
                            }
                        }
                        return null;
                    });
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return vouchers;
    }

    /**
     * Returns the newest v_last_change, which the synchronization uses as the start of its
     * download window. MAX yields one row even for an empty table, holding NULL. An exception
     * gives 0.
     */
    public static long getLastSync() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        long time = 0;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT MAX(v_last_change) FROM " + TABLE_VOUCHER, null);
            if (c.moveToFirst()) {
                time = c.getLong(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return 0L;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return time;
    }

    /**
     * Returns the earliest v_created_at, or the current time when the table has no rows.
     */
    public Long firstCreatedVoucherTimestamp()
    {
        SQLiteDatabase readableDb = DbPool.getReadableDatabase();
        Long firstTimestamp = System.currentTimeMillis();
        try (Cursor cursor = readableDb.rawQuery(
                "SELECT v_created_at as time FROM voucher " +
                        "ORDER BY v_created_at ASC LIMIT 1 OFFSET 0", null);) {
            if(cursor.moveToFirst())
            {
                firstTimestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            }
        }
        return firstTimestamp;
    }

    /**
     * Counts vouchers in the half-open range: bounds 1000 and 2000 count a voucher created at 1000
     * but not one created at 2000. Both bounds are bound as strings.
     */
    public Long totalVouchersForTimePeriod(Long timeStartSelected, Long timeEndSelected)
    {
        SQLiteDatabase readableDb = DbPool.getReadableDatabase();
        Long count = 0L;
        try (Cursor cursor = readableDb.rawQuery(
                "SELECT count(*) as count FROM voucher " +
                        "WHERE v_created_at >= ? " +
                        "AND v_created_at < ?",new String[]{  String.valueOf(timeStartSelected),  String.valueOf(timeEndSelected)});) {
            if(cursor.moveToFirst())
            {
                count = cursor.getLong(cursor.getColumnIndexOrThrow("count"));
            }
        }
        return count;
    }

    /**
     * Returns vouchers created in the half-open range from startDate to endDate, also filtered on
     * their IDs by the expression DbUtils.createInExpression builds with one placeholder per ID.
     */
    public List<Voucher> getAllVouchersExcludingIds(
            String startDate,
            String endDate,
            String... vouchersId
    ) {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        String query = "SELECT * FROM voucher WHERE v_created_at >= ? AND v_created_at < ? AND " + DbUtils.createInExpression("v_voucher_id", vouchersId.length, true);

        // The argument array holds the two date bounds first and then the IDs in order, matching
        // the placeholder order in the query; three IDs give five arguments.
        String[] args = new String[vouchersId.length + 2];
        args[0] = startDate;
        args[1] = endDate;
        System.arraycopy(vouchersId, 0, args, 2, vouchersId.length);
        List<Voucher> vouchers = new ArrayList<>();
        try (
                Cursor cursor = db.rawQuery(
                        query,
                        args
                )
        ) {
            while (cursor.moveToNext()) {
                Voucher voucher = buildVoucher(cursor);
                vouchers.add(voucher);
            }
        }
        return vouchers;
    }

    /**
     * Selects v_voucher_id from rows that Db.QueryBuilder filters on the created-at bounds and on
     * vouchersId. Exceptions are not caught here.
     */
    public List<String> getAllVouchersIncludedInIds(
            String startDate,
            String endDate,
            String... vouchersId
    ) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        List<String> vouchersIdReturn = new ArrayList<>();
        new Db.QueryBuilder()
                .select("v_voucher_id", "voucher")
                .where("v_created_at",">=", startDate)
                .where("v_created_at","<", endDate)
                .where("v_voucher_id", Arrays.asList(vouchersId))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        String voucherId = cursor.getString(cursor.getColumnIndexOrThrow("v_voucher_id"));
                        vouchersIdReturn.add(voucherId);
                    }
                    return null;
                });
        return vouchersIdReturn;
    }

    /**
     * Same selection with only the ID filter and no date bounds.
     */
    public List<String> getAllVouchersIdsIncludedInIds(
            String... vouchersId
    ) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        List<String> vouchersIdReturn = new ArrayList<>();
        new Db.QueryBuilder()
                .select("v_voucher_id", "voucher")
                .where("v_voucher_id", Arrays.asList(vouchersId))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        String voucherId = cursor.getString(cursor.getColumnIndexOrThrow("v_voucher_id"));
                        vouchersIdReturn.add(voucherId);
                    }
                    return null;
                });
        return vouchersIdReturn;
    }

    /**
     * insertOrThrow lets any insert failure reach the caller as an exception instead of a -1
     * result.
     */
    public void insertVoucherIfMissing(Voucher voucher)
    {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        db.insertOrThrow(
                TABLE_VOUCHER,
                null,
                voucherToValues(voucher)
        );
    }

    //Checks whether any voucher has a current amount > 0
    public static boolean hasValidVouchers(){
        SQLiteDatabase db = DbPool.getReadableDatabase();
        // The query runs inside a transaction that finally always ends. One matching row is enough
        // to return true. An exception is reported without logging and gives false.
        db.beginTransaction();
        Cursor c = null;
        boolean hasValidVouchers = false;
        try {
            c = db.rawQuery("SELECT * FROM " + TABLE_VOUCHER + " WHERE v_current_amount > 0",null);
            if (c.moveToFirst()) {
                hasValidVouchers = true;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ExceptionReporter.recordException(e);
            return hasValidVouchers;
        } finally {
            if (c != null) {
                c.close();
            }
            db.endTransaction();
        }
        return hasValidVouchers;
    }
}
