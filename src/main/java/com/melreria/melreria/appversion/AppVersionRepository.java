/*
 * Reads and writes app version rows in the app_version SQLite table through static methods, each
 * of which takes a connection from DbPool, runs one query or write, and closes any cursor it
 * opened. The sync code reads the newest changed_at as its starting point, then inserts or updates
 * versions keyed by version_id. getLatestVersion picks the version to offer as an update.
 * buildAppVersion and appVersionToValues map between rows and AppVersion objects over the same
 * twelve columns. Errors are reported and logged rather than thrown: readers fall back to 0 or
 * null, and writers return false.
 */
package com.melreria.melreria.appversion;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;

 public class AppVersionRepository {

    private static final String LOG_TAG = "APP_VERSION_REPOSITORY";

    /**
     * Returns the largest changed_at stored, which the sync uses as the point to fetch changes
     * from; it stays 0 if the query fails or yields no first row.
     */
    public static long getLastAppVersionSync() {
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        long lastAppVersionSync = 0;

        try {
            cursor = db.rawQuery("SELECT MAX(changed_at) FROM app_version", null);
            if (cursor.moveToFirst()) {
                lastAppVersionSync = cursor.getLong(0);
            }
        } catch (Exception ex) {
            ExceptionReporter.recordException(ex);
            Log.e(LOG_TAG, ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lastAppVersionSync;
    }

    /**
     * Returns the row with this version_id as an AppVersion, or null when no row matches or the
     * read fails; the sync treats null as "not stored yet".
     */
    public static AppVersion getById(Long versionId) {
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        AppVersion appVersion = null;

        try {
            cursor = db.query(
                    "app_version",
                null,
                "version_id=?",
                new String[] { String.valueOf(versionId)},
                null,
                null,
                null);
            if (cursor.moveToFirst()) {
                appVersion = buildAppVersion(cursor);
            }
        } catch (Exception ex) {
            ExceptionReporter.recordException(ex);
            Log.e(LOG_TAG, ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appVersion;
    }

    /**
     * Scans this app's versions from the highest app_version_code down and returns the first one
     * that is valid now and counts as an update, or null if none does. The application context
     * must be an ApplicationState, and that cast sits outside the try.
     */
    public static AppVersion getLatestVersion(Context context) {
        final ApplicationState applicationState = (ApplicationState) context.getApplicationContext();
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        AppVersion appVersion = null;

        try {
            cursor = db.query(
                    "app_version",
                    null,
                    "app_id=?",
                    new String[] { applicationState.getApplicationId()},
                    null,
                    null,
                    "app_version_code desc ");
            while (cursor.moveToNext()) {
                final AppVersion nextAppVersion = buildAppVersion(cursor);
                // The window includes valid_from and excludes valid_to, and a missing valid_from
                // rules the row out. Example: from=1000, to=2000: at now=1500 the row is kept, at
                // now=2000 it is skipped, and with no to it stays valid from 1000 onward.
                if (nextAppVersion.getValidFromTimestamp() != null && nextAppVersion.getValidFromTimestamp().compareTo(System.currentTimeMillis()) <= 0) {
                    if (nextAppVersion.getValidToTimestamp() != null && nextAppVersion.getValidToTimestamp().compareTo(System.currentTimeMillis()) <= 0) {
                        continue;
                    }
                    // An in-window version that is not an update does not end the scan, so lower
                    // version codes are still checked.
                    if (nextAppVersion.isAnUpdate()) {
                        appVersion = nextAppVersion;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionReporter.recordException(ex);
            Log.e(LOG_TAG, ex.getMessage(), ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appVersion;
    }

    /**
     * True only when SQLiteDatabase.insert gives a row id; insert returns -1 on failure, and a
     * thrown exception also yields false.
     */
    public static boolean add(AppVersion appVersion) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        long rowId;

        try {
            rowId = db.insert("app_version", null, appVersionToValues(appVersion));
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
            return false;
        }

        return rowId != -1;
    }

    /**
     * Matches on version_id, so a version with no stored row gives 0 updated rows and returns
     * false.
     */
    public static boolean update(AppVersion appVersion) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();
        int updatedRowCount;

        try {
            updatedRowCount = db.update("app_version", appVersionToValues(appVersion), "version_id=?", new String[]{String.valueOf(appVersion.getVersionId())});
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
            return false;
        }

        return updatedRowCount > 0;
    }

    /**
     * Expects the cursor to sit on a row; getColumnIndexOrThrow throws if a column is missing, and
     * the calling method catches it.
     */
    private static AppVersion buildAppVersion(Cursor cursor) {
        final AppVersion appVersion = new AppVersion();

        appVersion.setVersionId(cursor.getLong(cursor.getColumnIndexOrThrow("version_id")));
        appVersion.setAppId(cursor.getString(cursor.getColumnIndexOrThrow("app_id")));
        appVersion.setVersionCode(cursor.getInt(cursor.getColumnIndexOrThrow("app_version_code")));
        appVersion.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("app_version_name")));
        appVersion.setCreationTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
        // changed_at is stored in the field reached through setValidToClosedTimestamp, the same
        // field appVersionToValues writes back.
        appVersion.setValidToClosedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("changed_at")));
        final int validFromIndex = cursor.getColumnIndexOrThrow("valid_from_incl");
        // A NULL valid_from_incl leaves the field null, which makes getLatestVersion skip the
        // version.
        if (!cursor.isNull(validFromIndex)) {
            appVersion.setValidFromTimestamp(cursor.getLong(validFromIndex));
        }
        final long validToExclusive = cursor.getLong(cursor.getColumnIndexOrThrow("valid_to_excl"));
        // A valid_to_excl of 0 is treated as no end date, so the field stays unset and the version
        // stays valid from its start onward.
        if (validToExclusive != 0) {
            appVersion.setValidToTimestamp(validToExclusive);
        }
        appVersion.setApkUri(cursor.getString(cursor.getColumnIndexOrThrow("apk_uri")));

        appVersion.setManualUri(cursor.getString(cursor.getColumnIndexOrThrow("manual_uri")));
        appVersion.setReleaseNotesUri(cursor.getString(cursor.getColumnIndexOrThrow("release_notes_uri")));
        appVersion.setLocalApkUri(cursor.getString(cursor.getColumnIndexOrThrow("local_apk_uri")));

        return appVersion;
    }

    private static ContentValues appVersionToValues(AppVersion appVersion) {
        final ContentValues values = new ContentValues();

        values.put("version_id", appVersion.getVersionId());
        values.put("app_id", appVersion.getAppId());
        values.put("app_version_code", appVersion.getVersionCode());
        values.put("app_version_name", appVersion.getVersionName());
        values.put("created_at", appVersion.getCreationTimestamp());
        values.put("changed_at", appVersion.getValidToClosedTimestamp());
        values.put("valid_from_incl", appVersion.getValidFromTimestamp());
        values.put("valid_to_excl", appVersion.getValidToTimestamp());
        values.put("apk_uri", appVersion.getApkUri());
        values.put("release_notes_uri", appVersion.getReleaseNotesUri());
        values.put("manual_uri", appVersion.getManualUri());
        values.put("local_apk_uri", appVersion.getLocalApkUri());

        return values;
    }

}
