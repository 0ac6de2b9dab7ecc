package com.melreria.melreria.store.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.Receipt;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.store.model.data.OpenHours;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.store.model.data.StoreType;

/**
 * Retailer, store and receipt share one ret_retailer row, told apart by the ret_ and s_ column
 * prefixes. Open hours live in open_hours.
 */
public class StoreRepository {

	private static final String LOG_TAG = "STORE_REPOSITORY";

	/**
	 * This method returns the retailer data.
	 * 
	 * @return the retailer data.
	 */
	public static Retailer getRetailer() {

		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;

		try {
			// The whole table is read and only its first row used, since one retailer row is
			// expected.
			cursor = db.query("ret_retailer", null, null, null, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			}

			// Builds store and receipt from the same row, but unlike getStore this leaves the
			// store's open hours unset.
			return buildRetailer(cursor);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Inserts a new Retailer into the database.
	 *
	 * @param retailer
	 *            The retailer to insert. The store and receipt elements must not equal null.
	 * @return true if the new retailer row was successfully created; false otherwise
	 * @throws IllegalStateException
	 *             if the store or receipt element of {@param retailer} equals null.
	 */
	public static boolean insertRetailer(Retailer retailer) {

		// Null checks
		if (retailer.getStore() == null) {
			// Checked before the database is touched, so nothing is written. A null retailer fails
			// earlier with a NullPointerException.
			throw new IllegalStateException("Store data is missing.");
		}

		if (retailer.getReceipt() == null) {
			throw new IllegalStateException("Receipt data is missing.");
		}

		SQLiteDatabase db = DbPool.getWritableDatabase();

		try {
			// The row and its open hours are written in one transaction, and true is returned
			// whatever the open hours inserts report. A null open hours list, as in updateRetailer,
			// writes no open hours.
			db.beginTransaction();
			long rowId = db.insert("ret_retailer", null, retailerToValues(retailer));
			if (rowId != -1) {
				if (retailer.getStore().getOpenHours() != null) {
					for (OpenHours openHours : retailer.getStore().getOpenHours()) {
						OpenHoursRepository.insertOpenHours(db, openHours);
					}
				}
				db.setTransactionSuccessful();
				return true;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			db.endTransaction();
		}

		return false;
	}

	/**
	 * This method returns the store data.
	 * 
	 * @return store the store data.
	 */
	public static Store getStore() {

		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query("ret_retailer", null, null, null, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			}

			Store store = buildStore(cursor);
			// Set the open hours
			store.setOpenHours(OpenHoursRepository.getAll());

			return store;

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * This method returns the receipt data.
	 *
	 * @return the receipt data.
	 */
	public static Receipt getReceipt() {

		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;

		try {
			cursor = db.query("ret_retailer", null, null, null, null, null, null);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return buildReceipt(cursor);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Updates the existing Retailer in the database.
	 * 
	 * @param retailer
	 *            The retailer to update. The store and receipt elements must not equal null.
	 * @return true if successful, false otherwise
	 * @throws IllegalStateException
	 *             if the store or receipt element of {@param retailer} equals null.
	 */
	public static boolean updateRetailer(Retailer retailer) {

		// Null checks
		if (retailer.getStore() == null) {
			throw new IllegalStateException("Store data is missing.");
		}

		if (retailer.getReceipt() == null) {
			throw new IllegalStateException("Receipt data is missing.");
		}

		SQLiteDatabase db = DbPool.getWritableDatabase();
		int updated = 0;

		try {
			// Everything up to endTransaction is one unit. Unless setTransactionSuccessful is
			// reached, the retailer update and the open hours rewrite are both rolled back.
			db.beginTransaction();
			updated = db.update("ret_retailer", retailerToValues(retailer),
					"ret_retailer_id=?", new String[] { String.valueOf(retailer.getRetailerId()) });
			// Exactly one row must match the id. Zero or several matches roll back and return
			// false.
			if (updated == 1) {

				// Update the open hours
				if (retailer.getStore().getOpenHours() != null) {
					// Deletes every row, since the table holds only this one retailer's hours.
					db.delete("open_hours", null, null);

					for (OpenHours openHours : retailer.getStore().getOpenHours()) {
						// A failed insert returns false without throwing, so the transaction still
						// commits without that row.
						OpenHoursRepository.insertOpenHours(db, openHours);
					}
				}

				db.setTransactionSuccessful();
				return true;
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			// This also runs after the return true above, and that is when the commit happens.
			db.endTransaction();
		}

		return false;
	}

	/**
	 * Builds a {@link ContentValues} object of a {@link Retailer} object.
	 *
	 * @param retailer
	 *            {@link Retailer} object source
	 * @return {@link ContentValues} object
	 */
	private static ContentValues retailerToValues(Retailer retailer) {
		ContentValues values = new ContentValues();
		// The id is included so an update rewrites it with the value it is matched on.
		values.put("ret_retailer_id", retailer.getRetailerId());
		values.put("ret_company_name", retailer.getCompanyName());
		values.put("ret_street", retailer.getStreet());
		values.put("ret_house_no", retailer.getHouseNo());
		values.put("ret_zip_code", retailer.getZipCode());
		values.put("ret_city", retailer.getCity());
		values.put("ret_tax_id", retailer.getTaxId());
		values.put("ret_sales_tax_id", retailer.getSalesTaxId());
		values.put("ret_email", retailer.getEmail());
		values.put("ret_phone", retailer.getPhone());
		values.put("ret_type_of_company", retailer.getTypeOfCompany());
		values.put("ret_trade_register_entry", retailer.getTradeRegisterEntry());
		values.put("ret_trade_register_entry", retailer.getTradeRegisterEntry());
		values.put("ret_owner", retailer.getRetailerOwner());
		values.put("ret_bank_name", retailer.getBankName());
		values.put("ret_account_owner", retailer.getAccountOwner());
		values.put("ret_account_iban", retailer.getIban());
		values.put("ret_account_bic", retailer.getBic());
		values.put("ret_account_number", retailer.getAccountNumber());
		values.put("ret_bank_code", retailer.getBankCode());
		// Read back as exactly 1 in buildRetailer, while the store flags below accept any positive
		// value.
		values.put("ret_store_based_access_enabled", retailer.isStoreBasedAccessEnabled() ? 1 : 0);

		// Set the store
		Store store = retailer.getStore();
		values.put("s_store_id", store.getStoreId());
		values.put("s_store_name", store.getStoreName());
		values.put("s_street", store.getStreet());
		values.put("s_house_no", store.getHouseNo());
		values.put("s_zip_code", store.getZipCode());
		values.put("s_city", store.getCity());
		values.put("s_store_manager", store.getStoreManager());
		values.put("s_email", store.getEmail());
		values.put("s_phone", store.getPhone());
		// getActive and the other show flags are unboxed here, so a null value throws.
		values.put("s_active", store.getActive() ? 1 : 0);
		values.put("s_show_cashier_name", store.getShowCashierName() ? 1 : 0);
		values.put("s_show_branch_name", store.getShowBranchName() ? 1 : 0);
		values.put("s_show_cash_register_name", store.getShowCashRegisterName() ? 1 : 0);
		// Written with dbValue and read back with fromDbValue, so the two must stay inverse. A
		// null store type throws here.
		values.put("s_store_type", store.getStoreType().dbValue());

		// Set the receipt
		Receipt receipt = retailer.getReceipt();
		values.put("s_receipt_header", receipt.getReceiptHeaderText());
		values.put("s_receipt_footer", receipt.getReceiptFooterText());
		values.put("s_receipt_img_url", receipt.getReceiptImageUrl());
		values.put("s_receipt_img_local", receipt.getReceiptLocalImage());

		return values;
	}

	/**
	 * Constructs a {@link Retailer} object by reading the information from a cursor.
	 *
	 * @param cursor
	 *            {@link Cursor} source
	 * @return {@link Retailer} object
	 */
	private static Retailer buildRetailer(Cursor cursor) {
		Retailer retailer = new Retailer();
		retailer.setRetailerId(cursor.getLong(cursor.getColumnIndexOrThrow("ret_retailer_id")));
		retailer.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("ret_company_name")));
		retailer.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("ret_street")));
		retailer.setHouseNo(cursor.getString(cursor.getColumnIndexOrThrow("ret_house_no")));
		retailer.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("ret_zip_code")));
		retailer.setCity(cursor.getString(cursor.getColumnIndexOrThrow("ret_city")));
		retailer.setTaxId(cursor.getString(cursor.getColumnIndexOrThrow("ret_tax_id")));
		retailer.setSalesTaxId(cursor.getString(cursor.getColumnIndexOrThrow("ret_sales_tax_id")));
		retailer.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("ret_email")));
		retailer.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("ret_phone")));
		retailer.setTypeOfCompany(cursor.getString(cursor.getColumnIndexOrThrow("ret_type_of_company")));
		retailer.setTradeRegisterEntry(cursor.getString(cursor.getColumnIndexOrThrow("ret_trade_register_entry")));
		retailer.setRetailerOwner(cursor.getString(cursor.getColumnIndexOrThrow("ret_owner")));
		retailer.setBankName(cursor.getString(cursor.getColumnIndexOrThrow("ret_bank_name")));
		retailer.setAccountOwner(cursor.getString(cursor.getColumnIndexOrThrow("ret_account_owner")));
		retailer.setIban(cursor.getString(cursor.getColumnIndexOrThrow("ret_account_iban")));
		retailer.setBic(cursor.getString(cursor.getColumnIndexOrThrow("ret_account_bic")));
		retailer.setAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow("ret_account_number")));
		retailer.setBankCode(cursor.getString(cursor.getColumnIndexOrThrow("ret_bank_code")));
		// Only exactly 1 counts as enabled.
		retailer.setStoreBasedAccessEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("ret_store_based_access_enabled")) == 1);

		// Set the store
		retailer.setStore(buildStore(cursor));

		// Set the receipt
		retailer.setReceipt(buildReceipt(cursor));

		return retailer;
	}

	/**
	 * Constructs a {@link Store} object by reading the information from a cursor.
	 *
	 * @param cursor
	 *            {@link Cursor} source
	 * @return {@link Store} object
	 */
	private static Store buildStore(Cursor cursor) {
		Store store = new Store();
		store.setStoreId(cursor.getLong(cursor.getColumnIndexOrThrow("s_store_id")));
		store.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow("s_store_name")));
		store.setStreet(cursor.getString(cursor.getColumnIndexOrThrow("s_street")));
		store.setHouseNo(cursor.getString(cursor.getColumnIndexOrThrow("s_house_no")));
		store.setZipCode(cursor.getString(cursor.getColumnIndexOrThrow("s_zip_code")));
		store.setCity(cursor.getString(cursor.getColumnIndexOrThrow("s_city")));
		store.setStoreManager(cursor.getString(cursor.getColumnIndexOrThrow("s_store_manager")));
		store.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("s_email")));
		store.setPhone(cursor.getString(cursor.getColumnIndexOrThrow("s_phone")));

		// Any positive stored value counts as true, which covers the 1 written by
		// retailerToValues.
		boolean active = cursor.getInt(cursor.getColumnIndexOrThrow("s_active")) > 0;
		store.setActive(active);

		boolean showCashierName = cursor.getInt(cursor.getColumnIndexOrThrow("s_show_cashier_name")) > 0;
		store.setShowCashierName(showCashierName);

		boolean showBranchName = cursor.getInt(cursor.getColumnIndexOrThrow("s_show_branch_name")) > 0;
		store.setShowBranchName(showBranchName);

		boolean showCashRegisterName = cursor.getInt(cursor.getColumnIndexOrThrow("s_show_cash_register_name")) > 0;
		store.setShowCashRegisterName(showCashRegisterName);

		StoreType storeType = StoreType.fromDbValue(cursor.getString(cursor.getColumnIndexOrThrow("s_store_type")));
		store.setStoreType(storeType);

		return store;
	}

	/**
	 * Constructs a {@link Receipt} object by reading the information from a cursor.
	 *
	 * @param cursor
	 *            {@link Cursor} source
	 * @return {@link Receipt} object
	 */
	private static Receipt buildReceipt(Cursor cursor) {
		Receipt receipt = new Receipt();
		receipt.setReceiptHeaderText(cursor.getString(cursor.getColumnIndexOrThrow("s_receipt_header")));
		receipt.setReceiptFooterText(cursor.getString(cursor.getColumnIndexOrThrow("s_receipt_footer")));
		receipt.setReceiptImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("s_receipt_img_url")));
		receipt.setReceiptLocalImage(cursor.getString(cursor.getColumnIndexOrThrow("s_receipt_img_local")));

		return receipt;
	}

}
