/*
 * Reads and writes cashier records in the SQLite "users" table, taking a connection from DbPool
 * for each call. Every read passes its rows through cursorToUser, and every insert or full update
 * builds its column values with contentValues, so the two must stay in step on column names.
 * Errors are logged and reported instead of thrown, so callers get an empty list, null or false.
 * The create method inserts first and then, if the user is already marked as logged in, sets that
 * flag in a second update keyed on the new row id.
 */
package com.melreria.melreria.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.CursorHelper;
import com.melreria.melreria.db.entity.Pin;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.logging.ExceptionReporter;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {

    /**
     * Tag used for every Log.e call in this class.
     */
    private static final String LOG_TAG = "USER_REPOSITORY";

    /**
     * Get a list of all available cashiers.
     *
     * @return a list of all cashiers in the database
     */
    public static List<User> getAll() {
        // Stays empty if the query fails, so callers never get null.
        List<User> list = new ArrayList<>();

        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Null columns select every column, and sorting by u_logged_in DESC lists users
            // flagged 1 before those flagged 0.
            cursor = db.query("users", null, null, null, null, null, "u_logged_in DESC");

            // moveToFirst is false on an empty table, so the do-while body never runs on a missing
            // row.
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToUser(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            // The cursor is still null if the query threw before it was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Filters the result of getAll in memory and keeps its order, treating a null active flag as
     * inactive.
     */
    public static List<User> getActive() {
        List<User> users = new ArrayList<>();
        List<User> allUsers = UserRepository.getAll();
        for(User user: allUsers) {
            if(user != null && user.getActive() != null && user.getActive()){
                users.add(user);
            }
        }
        return users;
    }


    /**
     * Returns true only when the insert yields a row id, and stores that id on the user before
     * setUserLoggedIn runs, because that update matches on u_id.
     */
    public static boolean create(User user) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails.
            long id = db.insert("users", null, contentValues(user));
            if (id != -1) {
                user.setId(id);
                // contentValues writes no u_logged_in column, so the flag needs this separate
                // update.
                if (user.hasLoggedIn()) {
                    setUserLoggedIn(user);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

    /**
     * Matches rows on the string u_user_id, not the numeric u_id, and overwrites every column from
     * contentValues except u_id and u_logged_in; it returns false when no row matches or the
     * update throws.
     */
    public static boolean update(User user) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            int affectedRows = db.update("users", contentValues(user),
                    "u_user_id= ?", new String[]{user.getUserId()});
            return affectedRows > 0;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return false;
    }

    /**
     * Only ever sets the flag to 1, matching on the numeric row id; a failure is logged and is not
     * reported to the caller.
     */
    public static void setUserLoggedIn(User user) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("u_logged_in", "1");
            db.update("users", values, "u_id=?", new String[]{String.valueOf(user
                    .getId())});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
    }

    /**
     * Maps a user to columns; a null pin writes NULL into all four pin columns, so an update
     * clears any stored pin, and a null active flag is stored as 0.
     */
    private static ContentValues contentValues(User user) {
        ContentValues values = new ContentValues();

        values.put("u_user_id", user.getUserId());
        values.put("u_user_name", user.getUserName());
        values.put("u_first_name", user.getFirstName());
        values.put("u_last_name", user.getLastName());
        values.put("u_email", user.getEmailAddress());

        Pin pin = user.getPin();
        if (pin != null) {
            values.put("u_hashed_pin", pin.getHashedPin());
            values.put("u_salt", pin.getSalt());
            values.put("u_iterations", pin.getIterations());
            values.put("u_algorithm", pin.getAlgorithm());

        } else {
            values.putNull("u_hashed_pin");
            values.putNull("u_salt");
            values.putNull("u_iterations");
            values.putNull("u_algorithm");
        }
        if(user.getActive()!=null){
        values.put("u_active", user.getActive() ? 1 : 0);}
        else {
            values.put("u_active", 0);
        }
        return values;
    }

    /**
     * Expects the cursor to sit on a row; u_active and u_logged_in become true for any value above
     * 0, so 1 maps to true and 0 to false.
     */
    private static User cursorToUser(Cursor cursor) {

        CursorHelper helper = new CursorHelper(cursor);

        User user = new User();
        user.setId(helper.getLong("u_id"));
        user.setUserId(helper.getString("u_user_id"));
        user.setUserName(helper.getString("u_user_name"));
        user.setFirstName(helper.getString("u_first_name"));
        user.setLastName(helper.getString("u_last_name"));
        user.setEmailAddress(helper.getString("u_email"));
        user.setActive((helper.getInt("u_active") > 0));
        user.hasLoggedIn((helper.getInt("u_logged_in") > 0));

        // A null or empty hash leaves the user without a Pin, matching the NULL pin columns that
        // contentValues writes for a user without one.
        String hashedPinString = helper.getString("u_hashed_pin");
        if (hashedPinString != null && !hashedPinString.isEmpty()) {
            Pin pin = new Pin();
            pin.setHashedPin(hashedPinString);
            pin.setSalt(helper.getString("u_salt"));
            pin.setIterations(helper.getInt("u_iterations"));
            pin.setAlgorithm(helper.getString("u_algorithm"));
            user.setPin(pin);
        }
        return user;
    }

    /**
     * Looks up by the string u_user_id, not the row id; null or empty input returns null without a
     * query, and a missing row or an error also gives null.
     */
    public static User getById(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        User user = null;
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;
        try {
            final String SQL_QUERY_BY_ID = "SELECT * FROM users WHERE u_user_id=?";
            cursor = db.rawQuery(SQL_QUERY_BY_ID, new String[]{uuid});
            // Only the first matching row is mapped, and any further rows are ignored.
            if (cursor.moveToFirst()) {
                user = cursorToUser(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }
}
