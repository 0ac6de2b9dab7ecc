/*
 * Saves a CheckIn as a row of checkin_log, with its cashier id, its type stored by enum name, and
 * its time, then writes the generated row id back into the object.
 */
package com.melreria.melreria.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.entity.CheckIn;
import com.melreria.melreria.logging.ExceptionReporter;

public class CheckInRepository {

    private static final String LOG_TAG = "CHECKIN_REPOSITORY";

    /**
     * Returns true only when insert gives a row id. A -1 result, or an exception (logged and
     * reported), gives false.
     */
    public static boolean add(CheckIn checkIn) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("ch_cashier_id", checkIn.getCashierId());
            values.put("ch_type", checkIn.getCheckinType().name());
            values.put("ch_time", checkIn.getTime());

            long id = db.insert("checkin_log", null, values);
            if (id != -1) {
                checkIn.setId(id);
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

}
