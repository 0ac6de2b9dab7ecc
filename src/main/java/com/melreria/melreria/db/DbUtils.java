package com.melreria.melreria.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class DbUtils {

    // maximum number of bound parameters used per query
    private static final int MAX_PARAMS = 900;

    /**
     * In opposite to database relations you can't simply use 'IN'
     * as prepared Statement to search in a variable list of values. This requires a custom SQL-String
     * <p>
     * So this is what we need: <p>
     * 'x IN (?, ?, ?, ?, ?, ?)'
     *
     * @param columnName  name of the column you want to query (e.g. "p_id")
     * @param valuesCount count of the objects you want to check as replacement parameters
     * @param negate      whether to build a 'NOT IN' expression
     * @return prepared query part
     */
    public static String createInExpression(final String columnName, final int valuesCount, final boolean negate) {
        // Example: ("p_id", 3, false) gives " p_id IN (?,?,?) ". With negate the text holds extra
        // spaces around NOT. A count of 0 gives "()".
        StringBuilder paramString = new StringBuilder(" ");

        paramString.append(columnName);
        if (negate) {
            paramString.append(" NOT ");
        }
        paramString.append(" IN (");

        //add question mark params
        for (int i = 0; i < valuesCount; i++) {
            paramString.append('?');
            // A comma follows every placeholder except the last.
            if (i < (valuesCount - 1)) {
                paramString.append(',');
            }
        }
        return paramString.append(") ").toString();
    }

    /**
     * Splits a list particular inner lists with max <i>argLimit</i> entries each
     *
     * @param toSplit  list to split
     * @param argLimit max number of elements in the inner lists
     * @param <T>      element type
     * @return the inner lists
     */
    public static <T> Collection<Collection<T>> splitToLimit(final Collection<T> toSplit, final long argLimit) {
        // A limit below 1 would never close an inner list, so it is rejected.
        if (argLimit < 1) {
            throw new IllegalArgumentException("argLimit must not be lower than 1");
        }
        Collection<Collection<T>> parts = new ArrayList<>();
        // Null or empty input yields an empty collection, never null.
        if (toSplit != null) {
            Collection<T> actual = new ArrayList<>();
            for (T object : toSplit) {
                actual.add(object);
                // Example: 5 elements with limit 2 give inner lists of sizes 2, 2 and 1.
                if (actual.size() == argLimit) {
                    parts.add(actual);
                    actual = new ArrayList<>();
                }
            }
            // The remainder list is added only when it holds elements, so no list is empty.
            if (!actual.isEmpty()) {
                parts.add(actual);
            }
        }
        return parts;
    }

    public static <T> Collection<Collection<T>> splitToDbParamLimit(final Collection<T> toSplit) {
        return splitToLimit(toSplit, MAX_PARAMS);
    }

    public static Boolean columnExists(String tableName, String columnName, SQLiteDatabase db) {
        String query = "PRAGMA table_info(" + tableName + ")";
        try (Cursor cursor = db.rawQuery(query, null)) {
            int columnIndex = cursor.getColumnIndex("name");
            // Without a "name" column there is nothing to match, so the answer is false.
            if (columnIndex == -1) {
                return false;
            }
            while (cursor.moveToNext()) {
                if (Objects.equals(cursor.getString(columnIndex), columnName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
