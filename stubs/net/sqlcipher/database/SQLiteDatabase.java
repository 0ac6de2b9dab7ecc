// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (android-database-sqlcipher needs
// native libraries built for Android ABIs only). It hands everything on to Android's own SQLite,
// so the files it opens are plain SQLite: the password is not applied, and an "ATTACH ... KEY"
// clause is taken by SQLite's own grammar and ignored. sqlcipher_export('db') is done here by
// copying the main database's schema and rows into the attached database.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLiteDatabase {

    private static final Pattern EXPORT =
            Pattern.compile("(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*\\)\\s*;?\\s*");

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The real one loads the native SQLCipher libraries; Android's SQLite needs none. */
    public static void loadLibs(Context context) {
    }

    public static SQLiteDatabase openOrCreateDatabase(File file, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, factory));
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    /** Runs a statement whose result rows, if any, are read and dropped. */
    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            export(export.group(1));
            return;
        }
        if (DatabaseUtils.getSqlStatementType(sql) == DatabaseUtils.STATEMENT_SELECT) {
            try (Cursor cursor = db.rawQuery(sql, null)) {
                cursor.moveToFirst();
            }
        } else {
            db.execSQL(sql);
        }
    }

    public void close() {
        db.close();
    }

    /**
     * Copies every table with its rows, then the indexes, views and triggers, from main into the
     * attached database named target.
     */
    private void export(String target) {
        List<String[]> objects = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(
                "SELECT type, name, sql FROM main.sqlite_master WHERE sql IS NOT NULL"
                        + " AND name NOT LIKE 'sqlite_%' ORDER BY CASE type WHEN 'table' THEN 0 ELSE 1 END",
                null)) {
            while (cursor.moveToNext()) {
                objects.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        String schema = quote(target);
        db.beginTransaction();
        try {
            for (String[] object : objects) {
                db.execSQL(qualify(object[0], object[2], schema));
                if ("table".equals(object[0])) {
                    db.execSQL("INSERT INTO " + schema + "." + quote(object[1]) + " SELECT * FROM main." + quote(object[1]));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Puts the schema name in front of the object's name in its CREATE statement. */
    private static String qualify(String type, String createSql, String schema) {
        Pattern create = Pattern.compile(
                "(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+|TEMP\\s+|TEMPORARY\\s+)?" + type.toUpperCase(Locale.ROOT)
                        + "\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)");
        Matcher m = create.matcher(createSql);
        if (!m.find()) {
            throw new IllegalStateException("Cannot export: " + createSql);
        }
        return m.group(1) + schema + "." + createSql.substring(m.end());
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
