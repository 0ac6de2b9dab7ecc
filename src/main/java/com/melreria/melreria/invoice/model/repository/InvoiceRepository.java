/*
 * Stores and loads invoices in the local SQLite invoice table through connections taken from
 * DbPool. Writes go through toContentValues, which flattens an Invoice into one row, and every
 * read that returns invoices maps each cursor row back with build, so the two must stay symmetric.
 * A NULL or 0 sync timestamp marks a row as pending: getNotSynced collects those rows and
 * setSyncDone stamps the current time. The single-row writes and lookups, getNotSynced and the
 * number search log and report exceptions, then return false, null or a partial list.
 * firstCreatedInvoiceTimestamp, totalInvoicesForTimePeriod, getAllInvoicesExcludingIds and
 * insertInvoiceIfMissing let exceptions reach the caller.
 */
package com.melreria.melreria.invoice.model.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.invoice.model.data.Invoice;
import com.melreria.melreria.invoice.model.data.InvoiceStatus;
import com.melreria.melreria.logging.ExceptionReporter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melreria.melreria.invoice.model.repository.InvoiceDbFields.*;

public class InvoiceRepository {
    private static final String LOG_TAG = "InvoiceRepository";

    /**
     * Orders by timestamp ascending and keeps one row, giving the earliest invoice's timestamp
     * under the alias "time" that is read later.
     */
    private static final String SQL_FIRST_INVOICE_TIMESTAMP =
            "SELECT i_invoice_timestamp as time FROM invoice ORDER BY i_invoice_timestamp ASC LIMIT 1 OFFSET 0";
    /**
     * Counts a half-open range, with from included and to excluded, so adjacent periods never
     * count one invoice twice.
     */
    private static final String SQL_TOTAL_INVOICEs_FOR_TIME_PERIOD =
            "SELECT count(*) as count FROM invoice WHERE i_invoice_timestamp >= ? AND i_invoice_timestamp < ?";
    /**
     * Ends in a trailing AND because getAllInvoicesExcludingIds appends the id expression after
     * it; on its own this text is not a complete query.
     */
    private static final String SQL_GET_ALL_INVOICES_WITHIN_DATE_RANGE_EXCLUDE_IDS =
            "SELECT * FROM invoice WHERE i_invoice_timestamp >= ? AND i_invoice_timestamp < ? AND ";

    public boolean insert(Invoice invoice) {
        if (invoice == null) {
            return false;
        }

        SQLiteDatabase db = DbPool.getWritableDatabase();

        boolean result = false;
        try {
            db.beginTransaction();
            // insertOrThrow throws rather than returning -1 when the insert fails, so a failure
            // lands in the catch and result stays false.
            long invoiceId = db.insertOrThrow(TABLE_NAME, null, toContentValues(invoice));
            result = invoiceId != -1;
            // Marks success only after the insert. endTransaction in the finally block commits
            // when this line ran and rolls back otherwise.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            db.endTransaction();
        }

        return result;
    }

    public boolean setSyncDone(Invoice invoice) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();

        int result;
        try {
            ContentValues values = new ContentValues();
            // Only the sync column is written, so the rest of the row stays untouched. Stamping
            // the current time removes the invoice from getNotSynced's NULL-or-0 selection.
            values.put(COLUMN_SYNC_TIMESTAMP, System.currentTimeMillis());
            result = db.update(TABLE_NAME, values, COLUMN_INVOICE_ID + "=?", new String[]{invoice.getInvoiceId()});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }

        // An update count of 0 means no row had this id, and it is reported as false just like an
        // error.
        return result > 0;
    }

    public boolean update(Invoice invoice) {
        final SQLiteDatabase db = DbPool.getWritableDatabase();

        int result;
        try {
            // Rewrites every column that toContentValues supplies, including the sync timestamp,
            // so an invoice whose sync timestamp is 0 or null becomes pending again. A null status
            // or salutation is left out and keeps its stored value.
            result = db.update(TABLE_NAME, toContentValues(invoice), COLUMN_INVOICE_ID + "=?", new String[]{invoice.getInvoiceId()});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }

        return result > 0;
    }

    /**
     * Returns the invoice whose id matches, or null when no row matches or the query fails.
     */
    public Invoice get(String invoiceId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Invoice result = null;
        Cursor cursor = null;

        try {
            StringBuilder SQL_GET_ALL = new StringBuilder("SELECT *" + " FROM " + TABLE_NAME);
            if (invoiceId != null && !invoiceId.isEmpty()) {
                SQL_GET_ALL.append(" WHERE " + InvoiceDbFields.COLUMN_INVOICE_ID + " =? ");
            }
            cursor = db.rawQuery(SQL_GET_ALL.toString(), new String[]{invoiceId});
            // Only the first row is mapped; any further rows are ignored.
            if (cursor.moveToNext()) {
                result = build(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Same lookup as get but keyed on the transaction id. It returns the first invoice found for
     * that transaction, or null.
     */
    public Invoice getByTransactionId(String transactionId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Invoice result = null;
        Cursor cursor = null;

        try {
            StringBuilder SQL_GET_ALL = new StringBuilder("SELECT *" + " FROM " + TABLE_NAME);
            if (transactionId != null && !transactionId.isEmpty()) {
                SQL_GET_ALL.append(" WHERE " + COLUMN_TRANSACTION_ID + " =? ");
            }
            cursor = db.rawQuery(SQL_GET_ALL.toString(), new String[]{transactionId});
            if (cursor.moveToNext()) {
                result = build(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<Invoice> getNotSynced() {
        List<Invoice> result = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Treats both NULL and 0 as unsynced, so rows that never had a sync time fall into the
            // selection whichever of the two they hold.
            cursor = db.query(TABLE_NAME, null, COLUMN_SYNC_TIMESTAMP + " IS NULL OR " + COLUMN_SYNC_TIMESTAMP + " = 0 ", null, null, null, null);
            while (cursor.moveToNext()) {
                result.add(build(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns invoices still open whose invoice number contains the search term, newest first, or
     * the rows gathered so far on error.
     */
    public List<Invoice> searchInvoicesByNumber(String searchTerm) {
        List<Invoice> result = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            // Wraps the term in % so LIKE matches it anywhere in the number's text; the term 12
            // matches invoice numbers 120, 412 and 9123. Because the term is bound as-is, a % or _
            // inside it still acts as a wildcard.
            String[] searchTerms = {"%" + searchTerm + "%"};
            // Status names are inlined as quoted literals. A row whose status is NULL fails each
            // <> test under SQL's three-valued logic, so it is left out too.
            String selectQuery = "SELECT * FROM " + TABLE_NAME
                    + " where " + COLUMN_INVOICE_NUMBER + " like ?"
                    + " AND " + COLUMN_INVOICE_STATUS + " <> '" + InvoiceStatus.RETURNED + "'"
                    + " AND " + COLUMN_INVOICE_STATUS + " <> '" + InvoiceStatus.CANCELLED + "'"
                    + " AND " + COLUMN_INVOICE_STATUS + " <> '" + InvoiceStatus.CLOSED + "'"
                    + " ORDER BY " + COLUMN_INVOICE_TIMESTAMP + " DESC";
            cursor = db.rawQuery(selectQuery, searchTerms);
            while (cursor.moveToNext()) {
                result.add(build(cursor));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Maps each Invoice field to its column. Enum fields are stored by name() and skipped when
     * null, so an update keeps the stored value and an insert leaves the column unset.
     */
    private ContentValues toContentValues(Invoice invoice) {
    	final ContentValues result = new ContentValues();
        Rounding rounding = new Rounding();
    	result.put(COLUMN_INVOICE_ID, invoice.getInvoiceId());
        result.put(COLUMN_TRANSACTION_ID, invoice.getTransactionId());
        result.put(COLUMN_INVOICE_TIMESTAMP, invoice.getInvoiceTimestamp());
        result.put(COLUMN_PAYMENT_TYPE, invoice.getPaymentType());
        // Each amount is stored as the unscaled digits of the rounded BigDecimal; build rebuilds
        // it at scale 4, so 12.3450 is stored as 123450.
        result.put(COLUMN_PAYMENT_AMOUNT, rounding.roundForDatabase(invoice.getPaymentAmount()).unscaledValue().longValue());
        result.put(COLUMN_ORIGINAL_AMOUNT, rounding.roundForDatabase(invoice.getOriginalAmount()).unscaledValue().longValue());
        if (invoice.getInvoiceStatus() != null) {
            result.put(COLUMN_INVOICE_STATUS, invoice.getInvoiceStatus().name());
        }
        result.put(COLUMN_CASH_REGISTER_ID, invoice.getCashRegisterId());
        result.put(COLUMN_RECEIPT_NUMBER, invoice.getReceiptNumber());
        result.put(COLUMN_INVOICE_NUMBER, invoice.getInvoiceNumber());
        result.put(COLUMN_NOTE, invoice.getNote());
        result.put(COLUMN_CASHIER_NAME, invoice.getCashierName());
        result.put(COLUMN_BUYER_COMPANY, invoice.getBuyerCompany());
        if (invoice.getBuyerSalutation() != null) {
            result.put(COLUMN_BUYER_SALUTATION, invoice.getBuyerSalutation().name());
        }
        result.put(COLUMN_BUYER_FIRSTNAME, invoice.getBuyerFirstName());
        result.put(COLUMN_BUYER_LASTNAME, invoice.getBuyerLastName());
        result.put(COLUMN_BUYER_STREET, invoice.getBuyerStreet());
        result.put(COLUMN_BUYER_HOUSE_NO, invoice.getBuyerHouseNo());
        result.put(COLUMN_BUYER_STREET, invoice.getBuyerStreet());
        result.put(COLUMN_BUYER_STREET_ADDITION, invoice.getBuyerStreetAddition());
        result.put(COLUMN_BUYER_CITY, invoice.getBuyerCity());
        result.put(COLUMN_BUYER_ZIP_CODE, invoice.getBuyerZipCode());
        result.put(COLUMN_BUYER_PHONE, invoice.getBuyerPhone());
        result.put(COLUMN_BUYER_EMAIL, invoice.getBuyerEmail());
        result.put(COLUMN_BUYER_COUNTRY, invoice.getBuyerCountry());
        result.put(COLUMN_INVOICE_DUE_DATE, invoice.getDueDate());
        result.put(COLUMN_STORE_ID, invoice.getStoreId());
        result.put(COLUMN_STORE_NAME, invoice.getStoreName());
        result.put(COLUMN_CUSTOMER_ID, invoice.getCustomerId());
        result.put(COLUMN_SYNC_TIMESTAMP, invoice.getSyncTimestamp());
        result.put(COLUMN_CHANGED_TIMESTAMP, invoice.getChangedTimestamp());
        result.put(COLUMN_ORIGINAL_INVOICE_ID, invoice.getOriginalInvoiceId());
        result.put(COLUMN_BUYER_SALES_TAX_ID, invoice.getBuyerSalesTaxId());

        result.put(COLUMN_RETAILER_BANK_NAME, invoice.getRetailerBankName());
        result.put(COLUMN_ACCOUNT_OWNER, invoice.getRetailerAccountOwner());
        result.put(COLUMN_ACCOUNT_IBAN, invoice.getRetailerIban());
        result.put(COLUMN_ACCOUNT_BIC, invoice.getRetailerBic());
        result.put(COLUMN_ACCOUNT_NUMBER, invoice.getRetailerAccountNumber());
        result.put(COLUMN_BANK_CODE, invoice.getRetailerBankCode());

        result.put(COLUMN_RETAILER_COMPANY_NAME, invoice.getRetailerCompanyName());
        return result;
    }

    /**
     * Reads the row the cursor currently sits on into an Invoice. getColumnIndexOrThrow makes a
     * missing column throw IllegalArgumentException rather than read a wrong index.
     */
    private Invoice build(Cursor cursor) {
        Invoice result = Invoice.newInstanceEmptyFieldsExceptId(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_ID)));
        result.setTransactionId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRANSACTION_ID)));
        result.setInvoiceTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_TIMESTAMP)));
        result.setPaymentType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_TYPE)));
        // Rebuilds each amount from its stored long at scale 4, so a stored 250000 gives 25.0000.
        result.setPaymentAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT_AMOUNT)), 4));
        result.setOriginalAmount(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ORIGINAL_AMOUNT)), 4));
        String invoiceStatus = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_STATUS));
        if (invoiceStatus != null) {
            // valueOf throws for text that matches no InvoiceStatus constant. That ends the whole
            // read rather than skipping the row, and the same holds for the salutation below.
            result.setInvoiceStatus(InvoiceStatus.valueOf(invoiceStatus));
        }
        result.setCashRegisterId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CASH_REGISTER_ID)));
        result.setReceiptNumber(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_RECEIPT_NUMBER)));
        result.setInvoiceNumber(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_NUMBER)));
        result.setNote(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE)));
        result.setCashierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CASHIER_NAME)));
        result.setBuyerCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_COMPANY)));

        String buyerSalutation = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_SALUTATION));
        if (buyerSalutation != null) {
            result.setBuyerSalutation(Salutation.valueOf(buyerSalutation));
        }

        result.setBuyerFirstName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_FIRSTNAME)));
        result.setBuyerLastName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_LASTNAME)));
        result.setBuyerStreet(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_STREET)));
        result.setBuyerHouseNo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_HOUSE_NO)));
        result.setBuyerStreetAddition(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_STREET_ADDITION)));
        result.setBuyerZipCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_ZIP_CODE)));
        result.setBuyerCity(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_CITY)));
        result.setBuyerHouseNo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_HOUSE_NO)));
        result.setBuyerPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_PHONE)));
        result.setBuyerEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_EMAIL)));
        result.setBuyerCountry(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_COUNTRY)));

        result.setDueDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_DUE_DATE)));
        result.setBuyerSalesTaxId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BUYER_SALES_TAX_ID)));
        result.setStoreId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_STORE_ID)));
        result.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STORE_NAME)));
        result.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));
        result.setSyncTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SYNC_TIMESTAMP)));
        result.setChangedTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CHANGED_TIMESTAMP)));
        result.setOriginalInvoiceId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORIGINAL_INVOICE_ID)));

        result.setRetailerBankName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RETAILER_BANK_NAME)));
        result.setRetailerAccountOwner(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_OWNER)));
        result.setRetailerIban(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_IBAN)));
        result.setRetailerBic(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_BIC)));
        result.setRetailerAccountNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ACCOUNT_NUMBER)));
        result.setRetailerBankCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BANK_CODE)));

        result.setRetailerCompanyName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_RETAILER_COMPANY_NAME)));

        return result;
    }

    public Long firstCreatedInvoiceTimestamp() {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        // Defaults to the current time so an empty table yields now rather than null.
        Long result = System.currentTimeMillis();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(SQL_FIRST_INVOICE_TIMESTAMP, null);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns how many invoices fall in [from, to). count(*) always yields one row, so the 0L
     * default is only a fallback.
     */
    public Long totalInvoicesForTimePeriod(Long from, Long to) {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        Cursor cursor = null;
        Long result = 0L;

        try {
            cursor = db.rawQuery(SQL_TOTAL_INVOICEs_FOR_TIME_PERIOD, new String[]{String.valueOf(from), String.valueOf(to)});
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndexOrThrow("count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns full invoices in the date range, filtered by the id expression. With no catch here,
     * SQL and mapping errors reach the caller.
     */
    public List<Invoice> getAllInvoicesExcludingIds(String startDate, String endDate, String... idsToExclude) {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        // Arguments follow placeholder order: start and end for the two timestamp bounds, then one
        // slot per id, matching the count handed to createInExpression. With 3 ids the array holds
        // 5 strings.
        String[] arguments = new String[2 + idsToExclude.length];
        String query = SQL_GET_ALL_INVOICES_WITHIN_DATE_RANGE_EXCLUDE_IDS + DbUtils.createInExpression("i_invoice_id", idsToExclude.length, true);
        arguments[0] = startDate;
        arguments[1] = endDate;
        System.arraycopy(idsToExclude, 0, arguments, 2, idsToExclude.length);

        List<Invoice> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, arguments);
            while (cursor.moveToNext()) {
                result.add(build(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Collects the ids of invoices whose id is among those given and whose timestamp lies in
     * [startDate, endDate).
     */
    public List<String> getAllInvoicesIncludedInIds(String startDate, String endDate, String... ids) {
        SQLiteDatabase db = DbPool.getReadableDatabase();

        List<String> result = new ArrayList<>();

        new Db.QueryBuilder()
                .select(COLUMN_INVOICE_ID, TABLE_NAME)
                .where(COLUMN_INVOICE_TIMESTAMP, ">=", startDate)
                .where(COLUMN_INVOICE_TIMESTAMP, "<", endDate)
                .where(COLUMN_INVOICE_ID, Arrays.asList(ids))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        result.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INVOICE_ID)));
                    }
                    // The callback's return value is not used here; rows reach the caller only
                    // through result.
                    return null;
                });

        return result;
    }

    /**
     * Inserts with insertOrThrow and catches nothing, so a failed insert throws to the caller
     * instead of returning a flag.
     */
    public void insertInvoiceIfMissing(Invoice invoice) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        db.insertOrThrow(TABLE_NAME, null, toContentValues(invoice));
    }

}
