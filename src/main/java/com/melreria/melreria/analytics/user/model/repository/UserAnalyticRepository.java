/*
 * Stores user analytic events in SQLite through DbPool and tracks whether each has been synced.
 * insert writes all five fields of an event as a new row. getNotSynced returns the rows whose sync
 * column is null or 0. setSyncDone stamps the current time into a row by id, which takes that row
 * out of later getNotSynced results. Each method catches exceptions, logs them and reports them to
 * ExceptionReporter, so callers get false, null or a possibly partial list instead of an
 * exception.
 */
package com.melreria.melreria.analytics.user.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.CursorHelper;
import com.melreria.melreria.analytics.user.model.data.UserAnalytics;
import com.melreria.melreria.analytics.user.model.data.UserAnalyticsDbMeta;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

public class UserAnalyticRepository {

    private static final String LOG_TAG = "UserAnalyticRepository";

    /**
     * Returns false for a null event or on any exception. The insert runs in its own transaction,
     * which is committed only if setTransactionSuccessful is reached.
     */
    public static boolean insert(UserAnalytics userAnalyticEvent) {
        if (userAnalyticEvent == null)
            return false;

        SQLiteDatabase db = DbPool.getWritableDatabase();
        boolean ok = false;
        try {
            db.beginTransaction();
            long rowId = db.insertOrThrow(UserAnalyticsDbMeta.TABLE_NAME, null, toContentValues(userAnalyticEvent));
            ok = rowId != -1;
            db.setTransactionSuccessful();
            return ok;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        } finally {
            // Runs on every path; when the success mark was not set, the transaction rolls back
            // instead of committing.
            db.endTransaction();
        }
    }

    /**
     * Sets the sync column of the row whose id equals data's id to the current time in millis.
     * Returns true only if at least one row matched. A null data throws inside the try, so the
     * error is logged and reported and the method returns false.
     */
    public static boolean setSyncDone(UserAnalytics data) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            long timestamp = System.currentTimeMillis();
            values.put(UserAnalyticsDbMeta.Column.SYNC_TIMESTAMP, timestamp);
            String whereClause = UserAnalyticsDbMeta.Column.ID + "=?";

            int rowsAffected = db.update(UserAnalyticsDbMeta.TABLE_NAME, values, whereClause, new String[]{data.getId()});
            return rowsAffected > 0;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
    }

    /**
     * With a null or empty sessionId no WHERE clause is added, so the first row the query yields
     * is returned, whichever it is. Otherwise the id is bound as a parameter. Returns null when no
     * row matches or on error.
     */
    public static UserAnalytics get(String sessionId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        UserAnalytics result = null;
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder("SELECT * FROM " + UserAnalyticsDbMeta.TABLE_NAME);
            String[] args = null;
            if (sessionId != null && !sessionId.isEmpty()) {
                sb.append(" WHERE " + UserAnalyticsDbMeta.Column.ID + " =? ");
                args = new String[] { sessionId };
            }
            String query = sb.toString();

            cursor = db.rawQuery(query, args);
            if (cursor.moveToNext())
                result = build(cursor);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            // Closes the cursor on success and on failure; it stays null if the query itself
            // threw.
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Rows whose sync column is null or 0 count as not synced. On an error the rows built so far
     * are still returned, so the list can be partial rather than empty.
     */
    public static List<UserAnalytics> getNotSynced()  {
        List<UserAnalytics> sessions = new ArrayList<>();

        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor c = null;

        try {
            // The two conditions are joined by OR, so with no other filter a row qualifies if
            // either one holds.
            String where = UserAnalyticsDbMeta.Column.SYNC_TIMESTAMP + " IS NULL OR " +  UserAnalyticsDbMeta.Column.SYNC_TIMESTAMP +" = 0 ";
            c = db.query(UserAnalyticsDbMeta.TABLE_NAME, null,
                    where, null, null, null, null);

            while (c.moveToNext()) {
                UserAnalytics session = build(c);
                sessions.add(session);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return sessions;
    }


    /**
     * Copies every model field, the sync value included. An event inserted with a sync time other
     * than null or 0 is therefore never returned by getNotSynced.
     */
    private static ContentValues toContentValues(UserAnalytics userAnalytics) {
        ContentValues values = new ContentValues();
        values.put(UserAnalyticsDbMeta.Column.ID, userAnalytics.getId());
        values.put(UserAnalyticsDbMeta.Column.USER_NAME, userAnalytics.getUserName());
        values.put(UserAnalyticsDbMeta.Column.TYPE, userAnalytics.getType());
        values.put(UserAnalyticsDbMeta.Column.TIMESTAMP, userAnalytics.getTimestamp());
        values.put(UserAnalyticsDbMeta.Column.SYNC_TIMESTAMP, userAnalytics.getSyncTimestamp());
        return values;
    }


    /**
     * Reads the cursor's current row by column name through CursorHelper, so it fits both the
     * SELECT * query and the query with a null projection. The caller positions the cursor and
     * closes it.
     */
    private static UserAnalytics build(Cursor c) {
        CursorHelper cursorHelper = new CursorHelper(c);
        return new UserAnalytics.Builder()
                .id(cursorHelper.getString(UserAnalyticsDbMeta.Column.ID))
                .userName(cursorHelper.getString(UserAnalyticsDbMeta.Column.USER_NAME))
                .type(cursorHelper.getString(UserAnalyticsDbMeta.Column.TYPE))
                .timestamp(cursorHelper.getLong(UserAnalyticsDbMeta.Column.TIMESTAMP))
                .syncTimestamp(cursorHelper.getLong(UserAnalyticsDbMeta.Column.SYNC_TIMESTAMP))
                .build();
    }
}
