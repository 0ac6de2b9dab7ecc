/*
 * Static SQLite access for the payment_types table, reading rows back into PaymentType constants
 * and writing name and display-name pairs. Each method gets a database from DbPool, catches any
 * exception, logs and reports it, and returns a fallback (null, a possibly partial map, or false)
 * instead of throwing. Building a type from a row sets the display name on the shared enum
 * constant, so every read also updates the in-memory value.
 */
package com.melreria.melreria.payment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.HashMap;
import java.util.Map;

public class PaymentTypeRepository {

    private static final String LOG_TAG = "PaymentTypeRepository";

    /** @return null when not found */
    public static PaymentType getByName(String name){

        SQLiteDatabase db = DbPool.getReadableDatabase();

        Cursor cursor = null;
        PaymentType rv = null;
        try {
            // The name is bound as a parameter, and only the first matching row is used.
            cursor = db.rawQuery("SELECT * FROM "+ PaymentType.TABLE_NAME +" WHERE "+ PaymentType.COLUMN_NAME +"=?",
                    new String[]{name});

            if (cursor.moveToFirst()) {
                rv = buildPaymentType(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            // Errors and missing rows both return null, which the sync treats as absent and
            // answers with an insert.
            rv = null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return rv;
    }

    public static Map<String, PaymentType> getAllPaymentTypes(){

        Map<String, PaymentType> rv = new HashMap<>();

        SQLiteDatabase db = DbPool.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query(PaymentType.TABLE_NAME, null, null, null, null, null, null);

            // An error mid-loop keeps the rows already read; since the map is keyed by constant
            // name, duplicate rows collapse to the last one read.
            while (cursor.moveToNext()) {
                PaymentType pt = buildPaymentType(cursor);
                rv.put(pt.name(), pt);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rv;
    }

    public static boolean insert(PaymentType paymentType){
        SQLiteDatabase db = DbPool.getWritableDatabase();

        long lastInsertId = -1;
        try {
            lastInsertId = db.insert(PaymentType.TABLE_NAME, null, paymentTypeTypeToValues(paymentType));
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        // SQLiteDatabase.insert returns -1 on failure, so a row id such as 3 gives true.
        return lastInsertId != -1;
    }


    public static boolean update(PaymentType paymentType){
        SQLiteDatabase db = DbPool.getWritableDatabase();

        long affectedRows = 0;
        try {
            affectedRows = db.update(PaymentType.TABLE_NAME,
                                 paymentTypeTypeToValues(paymentType),
                                 PaymentType.COLUMN_NAME+"=?",
                                 new String[]{paymentType.name()});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        // True only when exactly one row matched; zero or several matches give false.
        return affectedRows == 1;
    }

    /**
     * valueOf throws IllegalArgumentException if the stored name matches no constant; both read
     * methods in this class catch it.
     */
    public static PaymentType buildPaymentType(Cursor cursor) {
        String rvName = cursor.getString(cursor.getColumnIndexOrThrow(PaymentType.COLUMN_NAME));
        String rvDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(PaymentType.COLUMN_DISPLAY_NAME));

        PaymentType rv = PaymentType.valueOf(rvName);
        rv.setDisplayName(rvDisplayName);

        return rv;
    }
    
    private static ContentValues paymentTypeTypeToValues(PaymentType paymentType){

        ContentValues values = new ContentValues();

        values.put(PaymentType.COLUMN_NAME, paymentType.name());
        // The display name is taken from the shared constant, so whatever value was last set on it
        // is written.
        values.put(PaymentType.COLUMN_DISPLAY_NAME, paymentType.getDisplayName());

        return values;
    }
}
