/*
 * Reads and writes rows of the open_hours table, mapping each row's day and two open/close time
 * pairs to an OpenHours object. getAll and getByDay open a readable database from DbPool
 * themselves and close their cursor in finally. insertOpenHours instead uses the database it is
 * given, so it can run inside the caller's transaction. getTodayOpenHours and getTomorrowOpenHours
 * pick a WeekDay from DateUtils and delegate to getByDay. Exceptions are logged and reported
 * rather than thrown, so callers get null or false instead.
 */
package com.melreria.melreria.store.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.store.model.data.OpenHours;
import com.melreria.melreria.store.model.data.OpenHoursHelper;
import com.melreria.melreria.store.model.data.OpenHoursValidator;
import com.melreria.melreria.store.model.data.WeekDay;

import java.util.ArrayList;
import java.util.List;

public class OpenHoursRepository {

	/**
	 * Tag used for every Log.e call in this class.
	 */
	private static final String LOG_TAG = "OPEN_HOURS_REPOSITORY";

	/**
	 * This method returns the list of all open hours of the store.
	 * 
	 * @return the list of all open hours of the store.
	 */
	public static List<OpenHours> getAll() {

		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;

		try {
			// Null columns and selection read every column of every row.
			cursor = db.query("open_hours", null, null, null, null, null, null);

			List<OpenHours> openHoursList = new ArrayList<>();
			// An empty table yields an empty list, not null; null is only returned after an
			// exception.
			if (cursor.moveToFirst()) {
				do {
					OpenHours openHours = new OpenHours();
					openHours.setId(cursor.getLong(cursor.getColumnIndexOrThrow("oh_id")));
					// valueOf throws if the stored day text matches no WeekDay constant; the catch
					// below then discards the whole list and the method returns null.
					openHours.setDay(WeekDay.valueOf(
							cursor.getString(cursor.getColumnIndexOrThrow("oh_day"))));
					openHours.setOpen1(
							cursor.getString(cursor.getColumnIndexOrThrow("oh_open1")));
					openHours.setClose1(
							cursor.getString(cursor.getColumnIndexOrThrow("oh_close1")));
					openHours.setOpen2(
							cursor.getString(cursor.getColumnIndexOrThrow("oh_open2")));
					openHours.setClose2(
							cursor.getString(cursor.getColumnIndexOrThrow("oh_close2")));

					openHoursList.add(openHours);
				} while (cursor.moveToNext());
			}

			return openHoursList;

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached only when an exception was caught above.
		return null;
	}

	/**
	 * Inserts a new row into the open_hours table.
	 *
	 * @param db
	 *            databese to operate on
	 * @param openHours
	 *            new {@link OpenHours} to insert into the 'open_hours' table
	 * @return true if the new row was successfully created in open_hours; false otherwise.
	 */
	public static boolean insertOpenHours(SQLiteDatabase db, OpenHours openHours) {

		try {
			ContentValues values = new ContentValues();

			OpenHoursHelper openHoursHelper = new OpenHoursHelper();
			OpenHoursValidator openHoursValidator = new OpenHoursValidator();
			// Each time is replaced in the caller's object before the values are built, so the
			// caller sees the consolidated times even if the insert later fails.
			openHours.setOpen1(openHoursHelper.consolidateTime(openHours.getOpen1(), openHoursHelper, openHoursValidator));
			openHours.setClose1(openHoursHelper.consolidateTime(openHours.getClose1(), openHoursHelper, openHoursValidator));
			openHours.setOpen2(openHoursHelper.consolidateTime(openHours.getOpen2(), openHoursHelper, openHoursValidator));
			openHours.setClose2(openHoursHelper.consolidateTime(openHours.getClose2(), openHoursHelper, openHoursValidator));

			// Stored as the enum name, which getAll and getByDay read back with WeekDay.valueOf.
			values.put("oh_day", openHours.getDay().name());
			values.put("oh_open1", openHours.getOpen1());
			values.put("oh_close1", openHours.getClose1());
			values.put("oh_open2", openHours.getOpen2());
			values.put("oh_close2", openHours.getClose2());

			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so that case is
			// checked here.
			long id = db.insert("open_hours", null, values);
			if (id != -1) {
				return true;
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}

		// Returned both when the insert reports -1 and when an exception was caught.
		return false;
	}

	/**
	 * Gets the open hours of today.
	 * 
	 * @return {@link OpenHours} of today.
	 */
	public static OpenHours getTodayOpenHours() {
		WeekDay weekDay = DateUtils.getInstance().getDayOfWeek();
		return getByDay(weekDay);
	}
	
	/**
	 * Gets the open hours of tomorrow.
	 * 
	 * @return {@link OpenHours} of tomorrow.
	 */
	public static OpenHours getTomorrowOpenHours() {
		WeekDay weekDay = DateUtils.getInstance().getDayOfWeek();
		
		// Maps each day to the next one; SATURDAY falls to the default and wraps to SUNDAY, e.g.
		// FRIDAY gives SATURDAY and SATURDAY gives SUNDAY.
		switch (weekDay) {
		case SUNDAY:
			weekDay = WeekDay.MONDAY;
			break;
		case MONDAY:
			weekDay = WeekDay.TUESDAY;
			break;
		case TUESDAY:
			weekDay = WeekDay.WEDNESDAY;
			break;
		case WEDNESDAY:
			weekDay = WeekDay.THURSDAY;
			break;
		case THURSDAY:
			weekDay = WeekDay.FRIDAY;
			break;
		case FRIDAY:
			weekDay = WeekDay.SATURDAY;
			break;
		default:
			weekDay = WeekDay.SUNDAY;
			break;
		}
		return getByDay(weekDay);
	}

	/**
	 * This method gets the open hours by day of week.
	 * 
	 * @param day
	 *            enum of WeekDay. {@link WeekDay}
	 * @return entity of OpenHours.
	 */
	public static OpenHours getByDay(WeekDay day) {
		SQLiteDatabase db = DbPool.getReadableDatabase();
		OpenHours openHours = null;
		Cursor cursor = null;

		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = null;

		// With a null day the selection stays empty and the arguments null, so the query has no
		// filter and returns the first row of the whole table.
		if (day != null) {
			selection.append("oh_day =?");
			selectionArgs = new String[] { day.toString() };
		}

		String[] columns = new String[] { //
				"oh_id", //
				"oh_day", //
				"oh_open1", //
				"oh_close1", //
				"oh_open2", //
				"oh_close2" };

		try {
			cursor = db.query("open_hours", //
					columns, //
					selection.toString(), //
					selectionArgs, //
					null, null, null);

			// Only the first matching row is read, so any further rows for the same day are
			// ignored; no match leaves openHours null.
			if (cursor.moveToFirst()) {
				openHours = new OpenHours();
				openHours.setId(cursor.getLong(cursor.getColumnIndexOrThrow("oh_id")));
				openHours.setDay(
						WeekDay.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("oh_day"))));
				openHours.setOpen1(
						cursor.getString(cursor.getColumnIndexOrThrow("oh_open1")));
				openHours.setClose1(
						cursor.getString(cursor.getColumnIndexOrThrow("oh_close1")));
				openHours.setOpen2(
						cursor.getString(cursor.getColumnIndexOrThrow("oh_open2")));
				openHours.setClose2(
						cursor.getString(cursor.getColumnIndexOrThrow("oh_close2")));

			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null when no row matched or an exception was caught.
		return openHours;
	}
}
