/*
 * Holds the single DbHelper that every repository here uses to open the database. init or
 * initDbHelper must run before either getter, since both dereference the helper.
 */
package com.melreria.melreria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.utils.InternalKeyStorage;

public class DbPool {

    private static String key;
    private static DbHelper dbHelper;

    public static synchronized void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
            // A stored internal key means the database is still encrypted. It is decrypted with
            // that key, and the key is then deleted so later starts skip this step.
            if (isDatabaseEncrypted(context)) {
                String internalKey = InternalKeyStorage.getOrCreateInternalKey(context);
                dbHelper.decrypt(internalKey);
                InternalKeyStorage.deleteKey(context);
            }
            getWritableDatabase().enableWriteAheadLogging();
        }
    }

    public static SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return dbHelper.getWritableDatabase();
    }

    private static boolean isDatabaseEncrypted(Context context) {
        return InternalKeyStorage.doesKeyExist(context);
    }

    public static void initDbHelper(DbHelper helper) {
        dbHelper = helper;
    }
}
