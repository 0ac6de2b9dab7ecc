/*
 * Static SQLite access for cash registers: insert, update, upsert, lookup by id or by number, and
 * a full listing. Writes go through cashRegisterToValues and reads through buildCashRegister, so
 * those two must stay in step with each other and with CashRegisterMeta's columns. Database
 * handles come from DbPool. Most failures are caught, logged and sent to ExceptionReporter, then
 * turned into false, null or an empty or partial map.
 */
package com.melreria.melreria.cashregister.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.cashregister.model.data.CashRegister;
import com.melreria.melreria.cashregister.model.data.CashRegisterFiscalSystem;
import com.melreria.melreria.cashregister.model.data.CashRegisterMeta;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class CashRegisterRepository {
    private static final String LOG_TAG = "CASH_REGISTER_REPO";

    /**
     * A null argument is the only failure thrown to the caller; everything after opening the
     * database is caught and reported as false.
     */
    public static boolean insert(CashRegister cashRegister) {
        if (cashRegister == null) {
            throw new IllegalStateException("CashRegister is null.");
        }

        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = cashRegisterToValues(cashRegister);

            // insertOrThrow throws on constraint violations such as a duplicate key, so in
            // practice the catch block handles those cases rather than the -1 check.
            boolean insertSuccess = db.insertOrThrow(CashRegisterMeta.TABLE_NAME, null, values) != -1L;

            if (insertSuccess) {
                // The transaction commits only if it is marked successful before endTransaction;
                // any other path rolls back.
                db.setTransactionSuccessful();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        } finally {
            // Runs on every path, including the early returns, so the transaction is always
            // closed.
            db.endTransaction();
        }
    }

    /**
     * Matches rows by exact cash register id and returns true when at least one row changed. A
     * null argument, or a null fiscal system inside it, causes an exception that is caught here
     * and gives false.
     */
    public static boolean update(CashRegister cashRegister) {
        SQLiteDatabase db = DbPool.getWritableDatabase();

        try {
            return db.update(
                    CashRegisterMeta.TABLE_NAME,
                    cashRegisterToValues(cashRegister),
                    CashRegisterMeta.COLUMN_CASH_REGISTER_ID + "=?",
                    new String[]{cashRegister.getCashRegisterId()}) > 0;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }

    }

    /**
     * CONFLICT_REPLACE deletes any row that clashes on a unique or primary-key constraint and
     * inserts the new one. Failures are only logged and reported, so the caller cannot tell
     * whether the row was written.
     */
    public static void insertOrUpdate(CashRegister cashRegister) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            db.insertWithOnConflict(
                    CashRegisterMeta.TABLE_NAME,
                    null,
                    cashRegisterToValues(cashRegister),
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    public static CashRegister getById(String cashRegisterId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            StringBuilder selectQuery = new StringBuilder(
                    "SELECT * FROM " + CashRegisterMeta.TABLE_NAME
            );

            // The id filter is added only for a non-null, non-empty id.
            if (cashRegisterId != null && !cashRegisterId.isEmpty()) {
                selectQuery.append(" WHERE " + CashRegisterMeta.COLUMN_CASH_REGISTER_ID + " =? ");
            }
            cursor = db.rawQuery(selectQuery.toString(), new String[]{cashRegisterId});
            // Only the first matching row is used.
            if (cursor.moveToNext()) {
                return buildCashRegister(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached both when no row matched and after a caught exception, so null does not
        // distinguish the two.
        return null;
    }

    /**
     * A null number fails at toString inside the try and yields null after being reported. The
     * number is bound as text, for example 12 becomes "12".
     */
    public static CashRegister getByNumber(Long number) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            StringBuilder selectQuery = new StringBuilder(
                    "SELECT * FROM " + CashRegisterMeta.TABLE_NAME
            );

            selectQuery.append(" WHERE " + CashRegisterMeta.COLUMN_NUMBER + " =? ");

            cursor = db.rawQuery(selectQuery.toString(), new String[]{number.toString()});
            if (cursor.moveToNext()) {
                return buildCashRegister(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * A LinkedHashMap keyed by id keeps the query's ascending-name order. A repeated id keeps its
     * first position but holds the last row read. If an exception occurs partway through, the rows
     * read so far are still returned.
     */
    public static Map<String, CashRegister> all() {
        Map<String, CashRegister> cashRegisterMap = new LinkedHashMap<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {

            String selectQuery = "SELECT * FROM " + CashRegisterMeta.TABLE_NAME + " ORDER BY " +
                    CashRegisterMeta.COLUMN_CASH_REGISTER_NAME + " ASC ";

            cursor = db.rawQuery(selectQuery, new String[]{});

            while (cursor.moveToNext()) {
                CashRegister cashRegister = buildCashRegister(cursor);
                cashRegisterMap.put(cashRegister.getCashRegisterId(), cashRegister);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return cashRegisterMap;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first. Each nullable column is set only when its value is present, and otherwise the field
     * stays null.
     */
    static CashRegister buildCashRegister(Cursor cursor) {
        CashRegister cashRegister = new CashRegister();

        // The first four columns are tested with getString against null and the rest with isNull;
        // both leave the field unset for SQL NULL.
        if (cursor.getString(cursor.getColumnIndex(CashRegisterMeta.COLUMN_CASH_REGISTER_ID)) != null) {
            cashRegister.setCashRegisterId(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_CASH_REGISTER_ID)));
        }
        if (cursor.getString(cursor.getColumnIndex(CashRegisterMeta.COLUMN_CASH_REGISTER_NAME)) != null) {
            cashRegister.setCashRegisterName(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_CASH_REGISTER_NAME)));
        }
        if (cursor.getString(cursor.getColumnIndex(CashRegisterMeta.COLUMN_STORE_ID)) != null) {
            cashRegister.setStoreId(cursor.getLong(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_STORE_ID)));
        }
        if (cursor.getString(cursor.getColumnIndex(CashRegisterMeta.COLUMN_SYNC_TIMESTAMP)) != null) {
            cashRegister.setSyncTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_SYNC_TIMESTAMP)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_BRAND))) {
            cashRegister.setBrand(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_BRAND)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_MODEL))) {
            cashRegister.setModel(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_MODEL)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_SERIAL_NUMBER))) {
            cashRegister.setSerialNumber(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_SERIAL_NUMBER)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_TSE_DEVICE_ID))) {
            cashRegister.setTseDeviceId(cursor.getLong(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_TSE_DEVICE_ID)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_FISCAL_SYSTEM))) {
            // The stored text is turned back into the enum-like value by fromString, which must
            // accept what toString wrote in cashRegisterToValues.
            cashRegister.setFiscalSystem(CashRegisterFiscalSystem.Companion.fromString(cursor.getString(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_FISCAL_SYSTEM))));
        }
        // The flag is stored as an integer and read as true for any positive value, for example 1
        // is true and 0 is false.
        cashRegister.setDecommissioned(cursor.getInt(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_DECOMMISSIONED)) > 0);
        if (!cursor.isNull(cursor.getColumnIndex(CashRegisterMeta.COLUMN_NUMBER))) {
            cashRegister.setCashRegisterNumber(cursor.getLong(cursor.getColumnIndexOrThrow(CashRegisterMeta.COLUMN_NUMBER)));
        }

        return cashRegister;
    }

    /**
     * Maps every field to its column, and null Long or String fields become SQL NULL.
     */
    private static ContentValues cashRegisterToValues(CashRegister cashRegister) {
        ContentValues cashRegisterValues = new ContentValues();
        cashRegisterValues.put(CashRegisterMeta.COLUMN_CASH_REGISTER_ID, cashRegister.getCashRegisterId());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_CASH_REGISTER_NAME, cashRegister.getCashRegisterName());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_STORE_ID, cashRegister.getStoreId());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_SYNC_TIMESTAMP, cashRegister.getSyncTimestamp());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_BRAND, cashRegister.getBrand());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_MODEL, cashRegister.getModel());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_SERIAL_NUMBER, cashRegister.getSerialNumber());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_TSE_DEVICE_ID, cashRegister.getTseDeviceId());
        // toString is called directly, so a register with no fiscal system throws
        // NullPointerException here; each caller in this class catches it and reports a failed
        // write.
        cashRegisterValues.put(CashRegisterMeta.COLUMN_FISCAL_SYSTEM, cashRegister.getFiscalSystem().toString());
        // A Boolean in ContentValues is stored by SQLite as 1 or 0, which matches the
        // positive-value check in buildCashRegister.
        cashRegisterValues.put(CashRegisterMeta.COLUMN_DECOMMISSIONED, cashRegister.getDecommissioned());
        cashRegisterValues.put(CashRegisterMeta.COLUMN_NUMBER, cashRegister.getCashRegisterNumber());

        return cashRegisterValues;
    }

}
