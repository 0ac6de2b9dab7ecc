package com.melreria.melreria.transaction.model.engine.type;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.transaction.model.data.type.TransactionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Static access to the transaction_types table, keyed by tt_name. Every method catches and reports
 * its own exceptions, so callers get null, a partial map or false instead of a throw.
 */
public class TransactionTypeRepository {

	/** Log tag for Android logging */
	private static final String LOG_TAG = "TransactionTypeRepo";

	/**
	 * Looks up a {@link TransactionType} by its name
	 * 
	 * @param name The name
	 * @return The matching {@link TransactionType} or null, if no matching entry
	 *         could be found
	 */
	public static TransactionType getByName(String name) {
		// Null is returned both when no row matches and when the query throws; callers cannot tell
		// the two apart.
		TransactionType result = null;
		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor query = null;
		try {
			query = db.rawQuery("SELECT * FROM transaction_types WHERE tt_name=?", new String[] { name });
			// If several rows share a tt_name, only the first one is used.
			if (query.moveToFirst()) {
				result = buildTransactionType(query);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return result;
	}

	/**
	 * Returns all current {@link TransactionType} entities with its name as key
	 * and the entity as value
	 * 
	 * @return A map with all current items
	 */
	public static Map<String, TransactionType> getAllTransactionTypes() {
		Map<String, TransactionType> result = new HashMap<String, TransactionType>();
		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor query = null;
		try {
			query = db.query("transaction_types", null, null, null, null, null, null);
			// An exception part way through stops the loop and returns the entries built so far.
			while (query.moveToNext()) {
				TransactionType type = buildTransactionType(query);
				// The key is name(), the value written to tt_name, so a later row with the same
				// name replaces an earlier one.
				result.put(type.name(), type);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return result;
	}

	/**
	 * Inserts a new {@link TransactionType} entity into the DB
	 * 
	 * @param object The new entity
	 * @return True on success, false otherwise
	 */
	public static boolean insert(TransactionType object) {
		SQLiteDatabase db = DbPool.getWritableDatabase();
		// Stays -1 when insert throws, and SQLiteDatabase.insert also returns -1 when the insert
		// fails, so both cases give false.
		long rowId = -1L;
		try {
			ContentValues values = transactionTypeToValues(object);
			rowId = db.insert("transaction_types", null, values);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}
		return rowId != -1L;
	}

	/**
	 * Updates the values of an existing {@link TransactionType} entity in the DB
	 * 
	 * @param object The entity
	 * @return True on success, false otherwise
	 */
	public static boolean update(TransactionType object) {
		SQLiteDatabase db = DbPool.getWritableDatabase();
		long rowId = -1L;
		try {
			ContentValues values = transactionTypeToValues(object);
			rowId = db.update("transaction_types", values, "tt_name=?", new String[] { object.name() });
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}
		// update returns the count of affected rows, so this is true only when exactly one row has
		// this name; zero rows or an exception give false.
		return rowId == 1L;
	}

	/**
	 * Builds a {@link TransactionType} entity based on a cursor
	 * 
	 * @param query The cursor that contains the values of the entity
	 * @return The entity
	 */
	public static TransactionType buildTransactionType(Cursor query) {
		// The cursor must already be positioned on a row; getColumnIndexOrThrow throws if the
		// result set lacks either column.
		String name = query.getString(query.getColumnIndexOrThrow("tt_name"));
		String displayName = query.getString(query.getColumnIndexOrThrow("tt_display_name"));
		TransactionType result = TransactionType.valueOf(name);
		result.setDisplayName(displayName);
		return result;
	}

	/**
	 * Encodes a {@link TransactionType} entity into a value container
	 * 
	 * @param object The entity
	 * @return The value container
	 */
	private static ContentValues transactionTypeToValues(TransactionType object) {
		ContentValues result = new ContentValues();
		result.put("tt_name", object.name());
		result.put("tt_display_name", object.getDisplayName());
		return result;
	}
}
