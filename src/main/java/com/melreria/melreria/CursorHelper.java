package com.melreria.melreria;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * Reads the current row of a cursor by column name. A missing column throws
 * IllegalArgumentException; a NULL value gives null (or 0 / false for the primitive getters).
 * Amounts are stored as unscaled longs at the database scale of 4 decimals.
 */
public class CursorHelper {

    private static final int DATABASE_SCALE = 4;

    private final Cursor cursor;

    public CursorHelper(Cursor cursor) {
        this.cursor = cursor;
    }

    private int index(String column) {
        return cursor.getColumnIndexOrThrow(column);
    }

    public String getString(String column) {
        int index = index(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    public long getLong(String column) {
        int index = index(column);
        return cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    public int getInt(String column) {
        int index = index(column);
        return cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    /**
     * SQLite keeps booleans as 1 or 0; any non-zero value is true.
     */
    public boolean getBoolean(String column) {
        return getInt(column) != 0;
    }

    public BigDecimal getBigDecimal(String column) {
        int index = index(column);
        return cursor.isNull(index) ? null : BigDecimal.valueOf(cursor.getLong(index), DATABASE_SCALE);
    }
}
