/*
 * Stores and loads cash periods in the local SQLite table cash_period, together with an optional
 * count of coins and bills per denomination in cash_count_report. Every full-row read LEFT JOINs
 * the two tables and passes each cursor row to buildCashPeriod, which also builds the count report
 * when a matching report row exists. Writes go through cashPeriodToValues, genClosePeriodValues
 * and getCashCountReportValues, which turn BigDecimal amounts into unscaled longs that
 * buildCashPeriod reads back with scale 4. A period moves from openCashPeriod to closePeriod and
 * then to setSyncDone, and getAllToSync returns the rows that still have no sync timestamp. The
 * static methods that touch the database log failures and return null, false or a default, while
 * the instance query methods have no catch, so their exceptions reach the caller.
 */
package com.melreria.melreria.cashperiod.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.cashperiod.CashPeriodClosingValidateException;
import com.melreria.melreria.cashperiod.CashPeriodClosingValidatePayload;
import com.melreria.melreria.cashperiod.cash_counting.Bill;
import com.melreria.melreria.cashperiod.report.CashCountReport;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.util.BuildVariable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CashPeriodRepository {

    private static final String LOG_TAG = "CASH_PERIOD_REPOSITORY";


    /**
     * Looks up one period by cp_id, with its count report attached when one exists. Returns null
     * in two cases: no row matches, or the query or row mapping throws. A caller therefore cannot
     * tell a missing period from a failed read.
     */
    public static CashPeriod getById(String cashPeriodId) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM cash_period cp " +
                    " LEFT JOIN cash_count_report ccr " +
                    " ON cp.cp_id = ccr.ccr_cash_period_id" +
                    " WHERE cp_id=?", new String[]{cashPeriodId});
            // cp_id is used as a single key here, so only the first row is read. Any further
            // joined rows are ignored.
            if (cursor.moveToFirst()) {
                return buildCashPeriod(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /*
     *  Function used to load all cash periods that have not been yet synced
     */
    public static List<CashPeriod> getAllToSync(String cashRegisterId) {
        // The list is returned empty when nothing matches. It is never returned partly filled,
        // because any failure returns null instead.
        List<CashPeriod> lst = new ArrayList<>();

        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM cash_period cp " +
                    " LEFT JOIN cash_count_report ccr " +
                    " ON cp.cp_id = ccr.ccr_cash_period_id" +
                    " WHERE cp_cash_register_id=? AND cp_sync_done IS NULL", new String[]{cashRegisterId});
            while (cursor.moveToNext()) {
                CashPeriod cp = buildCashPeriod(cursor);
                lst.add(cp);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            // The result is null here, not an empty list. Callers must check for null before
            // iterating.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lst;
    }


    /**
     * Returns the last cash period of this cash register.
     *
     * @return the last cash period (open or closed) or null if there is none
     */
    public static CashPeriod getLast(Context appContext) {
        return getLast(appContext, DbPool.getReadableDatabase());
    }

    /**
     * Takes the period with the highest cp_zid for the register id held by ApplicationState, open
     * or closed. For zIds 1..7 it returns zId 7. A null db falls back to a readable pool database.
     * openCashPeriod passes its writable db so that this read runs inside its transaction.
     */
    public static CashPeriod getLast(Context appContext, SQLiteDatabase db) {
        if (db == null) {
            db = DbPool.getReadableDatabase();
        }
        ApplicationState appState = (ApplicationState) appContext.getApplicationContext();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM cash_period cp " +
                    " LEFT JOIN cash_count_report ccr " +
                    " ON cp.cp_id = ccr.ccr_cash_period_id" +
                    " WHERE cp_cash_register_id=? ORDER BY cp_zid DESC LIMIT 1", new String[]{appState.getCashRegisterId()});
            if (cursor.moveToFirst()) {
                return buildCashPeriod(cursor);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }


    /**
     * Marks a period as uploaded by storing the current time in milliseconds in cp_sync_done. From
     * then on getAllToSync no longer returns it, and getLastSync can report that time. Returns
     * true only if a row with that id was updated, so an unknown id gives false.
     */
    public static boolean setSyncDone(String cashPeriodId) {
        SQLiteDatabase db = DbPool.getWritableDatabase();

        int affected = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("cp_sync_done", System.currentTimeMillis());
            affected = db.update("cash_period", values, "cp_id=?", new String[]{cashPeriodId});
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return affected > 0;
    }

    /**
     * Writes the closing fields onto a still-open row and then inserts the period's count report,
     * if it has one. The return value reflects only the period update: it is false if the row was
     * already closed, the id is unknown, or the update threw.
     */
    public static boolean closePeriod(SQLiteDatabase db, CashPeriod cashPeriod, Long tenantId) {

        // A validation failure is only logged and reported here. Execution continues with the
        // update either way, so validateCashPeriod does not block the write.
        try {
            validateCashPeriod(tenantId, cashPeriod);
        } catch (CashPeriodClosingValidateException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }

        int affected = 0;
        try {
            ContentValues values = genClosePeriodValues(cashPeriod);
            // The cp_period_to_incl IS NULL condition keeps an already closed period from being
            // overwritten. In that case affected stays 0.
            affected = db.update("cash_period", values, "cp_id=?" +
                            " AND cp_period_to_incl IS NULL",
                    new String[]{String.valueOf(cashPeriod.getId())});


            // The report insert runs whether or not the period update matched a row. If
            // insertOrThrow fails, the exception is caught below and the result still depends only
            // on affected.
            CashCountReport cashCountReport = cashPeriod.getCashCountReport();
            if (cashCountReport != null) {
                ContentValues ccrValues = getCashCountReportValues(cashPeriod.getId(), cashPeriod.getCashCountReport());
                if (ccrValues != null) {
                    db.insertOrThrow("cash_count_report", null, ccrValues);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        }
        return affected > 0;
    }

    /**
     * Checks a period field by field and throws on the first rule broken, so only one problem is
     * reported per call. An opening amount of zero passes, and only a negative or missing one is
     * rejected. The report text is required whether or not the period is closed.
     */
    static void validateCashPeriod(Long tenantId, CashPeriod cashPeriod) throws CashPeriodClosingValidateException {

        if (cashPeriod == null) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given cash period object must not be null.",
                    tenantId,
                    null));
        }

        // Long.MIN_VALUE marks a tenant id that has not been set
        if (tenantId == Long.MIN_VALUE) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "No TenantId has been set",
                    tenantId,
                    cashPeriod));
        }

        // Only null is rejected for the id; an empty id string passes this check.
        if (cashPeriod.getId() == null) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given cash period id must not be empty.",
                    tenantId,
                    cashPeriod));
        }

        if (isEmptyOrNull(cashPeriod.getCashRegisterId())) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given cash register id must not be null or empty.",
                    tenantId,
                    cashPeriod));
        }

        if (cashPeriod.getStoreId() == null) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given store id must not be null.",
                    tenantId,
                    cashPeriod));
        }

        if (cashPeriod.getzId() == null) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given zId must not be null.",
                    tenantId,
                    cashPeriod));
        }

        if (cashPeriod.getPeriodFromIncl() == null || cashPeriod.getPeriodFromIncl() == 0) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given from timestamp is invalid.",
                    tenantId,
                    cashPeriod));
        }

        if (isEmptyOrNull(cashPeriod.getOpenedBy())) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given opening user must not be null or empty.",
                    tenantId,
                    cashPeriod));
        }

        if (cashPeriod.getOpeningAmountGross() == null || cashPeriod.getOpeningAmountGross().compareTo(BigDecimal.ZERO) < 0) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given opening amount must be specified.",
                    tenantId,
                    cashPeriod));
        }

        // Closing data is all or nothing. If closing time, closing user and closing amount are all
        // absent, the period counts as still open and is accepted. If any one is present, all of
        // them must be valid, and a cash difference is also required. For example, a closing time
        // of 1700 with an empty closedBy fails with the closing-user message.
        if (cashPeriod.getPeriodToIncl() == null &&
                (isEmptyOrNull(cashPeriod.getClosedBy())) &&
                (cashPeriod.getClosingAmountGross() == null)) {
            // cash period doesn't have the close values set, ok then
        } else {
            // A closing timestamp of 0 is rejected just like a missing one, matching the check on
            // the opening timestamp.
            if ((cashPeriod.getPeriodToIncl() == null) || cashPeriod.getPeriodToIncl() == 0) {
                throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                        "The given closing timestamp is invalid.",
                        tenantId,
                        cashPeriod));
            }

            if (isEmptyOrNull(cashPeriod.getClosedBy())) {
                throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                        "The given closing user must not be null or empty.",
                        tenantId,
                        cashPeriod));
            }

            if ((cashPeriod.getClosingAmountGross() == null) || cashPeriod.getClosingAmountGross().compareTo(BigDecimal.ZERO) < 0) {
                throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                        "The given closing amount must not be empty or negative.",
                        tenantId,
                        cashPeriod));
            }

            if (cashPeriod.getCashDifferenceGross() == null) {
                throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                        "The given cash difference must not be null.",
                        tenantId,
                        cashPeriod));
            }
        }

        if (isEmptyOrNull(cashPeriod.getReport())) {
            throw new CashPeriodClosingValidateException(new CashPeriodClosingValidatePayload(
                    "The given report must not be null or empty.",
                    tenantId,
                    cashPeriod));
        }

    }

    /**
     * Treats null and a zero-length sequence alike. A string of spaces has a non-zero length, so
     * it counts as non-empty.
     */
    private static boolean isEmptyOrNull(CharSequence cs) {
        return (cs == null) || (cs.length() == 0);
    }


    /**
     * Opens the cash period which is then immediately returned.
     * If the last cash period is still open, that one is returned.
     *
     * @param openingAmountGross gross opening amount of cash period
     * @return open cash period or null if period could not be opened
     */

    public static CashPeriod openCashPeriod(Context context, BigDecimal openingAmountGross, User cashierUser) {
        // This stays null unless a period is returned or the insert succeeds. A failed insert
        // therefore returns null.
        CashPeriod cashPeriod = null;


        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            // The read of the last period and the insert of the next one share one transaction.
            // The zId and the open or closed decision are based on the same database state the
            // insert is written into.
            db.beginTransaction();
            CashPeriod lastCp = CashPeriodRepository.getLast(context, db);
            // A new period is opened only when there is no previous period or the last one is
            // closed. If the last one is still open (periodToIncl is null), that one is returned
            // and nothing is written.
            if (lastCp == null || lastCp.getPeriodToIncl() != null) {
                //New Cash Period
                long newZId = 1L;
                // The zId counts up per register, from the highest stored one. A last closed
                // period with zId 7 gives 8, and an empty table starts at 1.
                if (lastCp != null) {
                    newZId = lastCp.getzId() + 1;
                }

                CashPeriod cp = new CashPeriod();

                ApplicationState appState = ((ApplicationState) context.getApplicationContext());
                // The register id comes from a build-time override when one is set; otherwise it
                // comes from the device's ANDROID_ID.
                if (BuildVariable.overrideCashierId()) {
                    cp.setCashRegisterId(BuildVariable.cashierIdToUse());
                } else {
                    String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    cp.setCashRegisterId(androidID);
                }
                cp.setStoreId(appState.getStore().getStoreId());
                cp.setzId(newZId);
                // Retailer and store address fields are copied onto the period as a snapshot at
                // opening time. Without a retailer in the application state, these fields stay
                // unset.
                if (appState.getRetailer() != null) {
                    Retailer retailer = appState.getRetailer();
                    Store store = retailer.getStore();
                    cp.setRetailerCompanyName(retailer.getCompanyName());
                    cp.setRetailerStreet(retailer.getStreet());
                    cp.setRetailerHouseNumber(retailer.getHouseNo());
                    cp.setRetailerZipCode(retailer.getZipCode());
                    cp.setRetailerCity(retailer.getCity());
                    cp.setStoreName(store.getStoreName());
                    cp.setStoreStreet(store.getStreet());
                    cp.setStoreHouseNumber(store.getHouseNo());
                    cp.setStoreZipCode(store.getZipCode());
                    cp.setStoreCity(store.getCity());
                    cp.setStoreManager(store.getStoreManager());
                }
                cp.setPeriodFromIncl(System.currentTimeMillis());
                cp.setOpenedBy(cashierUser.getDisplayName());
                cp.setPeriodToIncl(null);
                cp.setClosedBy(null);
                cp.setOpeningAmountGross(openingAmountGross);
                cp.setClosingAmountGross(null);
                cp.setReport(null);
                cp.setSyncDoneTimestamp(null);

                long saveResult = db.insert("cash_period", null, cashPeriodToValues(cp));
                // insert returns -1 on failure. Only on success is the transaction marked
                // successful. Otherwise endTransaction in finally rolls it back and null is
                // returned.
                if (saveResult != -1) {
                    db.setTransactionSuccessful();
                    cashPeriod = cp;
                }
            } else {
                cashPeriod = lastCp;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            // The return inside catch still runs the finally block, so the transaction is always
            // ended. Errors on this path are only logged and are not passed to ExceptionReporter.
            return null;
        } finally {
            db.endTransaction();
        }

        return cashPeriod;

    }

    /**
     * Inserts a period that already exists on the server side as a full row, marked as synced so
     * that getAllToSync will not upload it again. The same timestamp is set on the object and in
     * the row. A null period throws IllegalStateException before the database is touched; database
     * errors return false.
     */
    public static boolean insertReimportedCashPeriod(CashPeriod cashPeriod) {
        long syncDone = System.currentTimeMillis();
        if (cashPeriod != null) {
            cashPeriod.setSyncDoneTimestamp(syncDone);
        } else {
            throw new IllegalStateException("CashPeriod is empty.");
        }
        SQLiteDatabase db = DbPool.getWritableDatabase();
        long insertResult = -1;
        try {
            ContentValues values = cashPeriodToValues(cashPeriod);
            // cashPeriodToValues never writes cp_sync_done, so it has to be added here.
            values.put("cp_sync_done", syncDone);
            if (cashPeriod.getPeriodToIncl() != null) {
                //there can be open cash periods that we do not need to fill the value
                values.put("cp_period_to_incl", cashPeriod.getPeriodToIncl());
            }
            insertResult = db.insert("cash_period", null, values);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
            return false;
        }
        return insertResult != -1;
    }

    /**
     * Maps one joined row to a CashPeriod and expects the cursor to already point at a row. Each
     * getColumnIndexOrThrow throws if the query did not select that column, so callers must select
     * all cash_period columns and all ccr_ columns.
     */
    private static CashPeriod buildCashPeriod(Cursor c) {
        CashPeriod cp = new CashPeriod(c.getString(c.getColumnIndexOrThrow("cp_id")));
        cp.setCashRegisterId(c.getString(c.getColumnIndexOrThrow("cp_cash_register_id")));
        cp.setStoreId(c.getLong(c.getColumnIndexOrThrow("cp_store_id")));
        cp.setzId(c.getLong(c.getColumnIndexOrThrow("cp_zid")));
        cp.setRetailerCompanyName(c.getString(c.getColumnIndexOrThrow("cp_retailer_company_name")));
        cp.setRetailerStreet(c.getString(c.getColumnIndexOrThrow("cp_retailer_street")));
        cp.setRetailerHouseNumber(c.getString(c.getColumnIndexOrThrow("cp_retailer_house_no")));
        cp.setRetailerZipCode(c.getString(c.getColumnIndexOrThrow("cp_retailer_zip_code")));
        cp.setRetailerCity(c.getString(c.getColumnIndexOrThrow("cp_retailer_city")));
        cp.setStoreName(c.getString(c.getColumnIndexOrThrow("cp_store_name")));
        cp.setStoreStreet(c.getString(c.getColumnIndexOrThrow("cp_store_street")));
        cp.setStoreHouseNumber(c.getString(c.getColumnIndexOrThrow("cp_store_house_no")));
        cp.setStoreZipCode(c.getString(c.getColumnIndexOrThrow("cp_store_zip_code")));
        cp.setStoreCity(c.getString(c.getColumnIndexOrThrow("cp_store_city")));
        cp.setStoreManager(c.getString(c.getColumnIndexOrThrow("cp_store_manager")));
        cp.setLocationNote(c.getString(c.getColumnIndexOrThrow("cp_location_note")));
        cp.setNote(c.getString(c.getColumnIndexOrThrow("cp_note")));
        cp.setPeriodFromIncl(c.getLong(c.getColumnIndexOrThrow("cp_period_from_incl")));
        cp.setOpenedBy(c.getString(c.getColumnIndexOrThrow("cp_opened_by")));
        // Nullable columns are checked with isNull first so that NULL stays null on the object
        // instead of becoming a number. Only the opening amount is read without this check.
        if (!c.isNull(c.getColumnIndexOrThrow("cp_period_to_incl"))) {
            cp.setPeriodToIncl(c.getLong(c.getColumnIndexOrThrow("cp_period_to_incl")));
        }
        cp.setClosedBy(c.getString(c.getColumnIndexOrThrow("cp_closed_by")));
        // amounts are stored unscaled with 4 decimal places
        cp.setOpeningAmountGross(BigDecimal.valueOf(c.getLong(c.getColumnIndexOrThrow("cp_opening_amount_gross")), 4));
        if (!c.isNull(c.getColumnIndexOrThrow("cp_closing_amount_gross"))) {
            cp.setClosingAmountGross(BigDecimal.valueOf(c.getLong(c.getColumnIndexOrThrow("cp_closing_amount_gross")), 4));
        }
        if (!c.isNull(c.getColumnIndexOrThrow("cp_difference_gross"))) {
            cp.setCashDifferenceGross(BigDecimal.valueOf(c.getLong(c.getColumnIndexOrThrow("cp_difference_gross")), 4));
        }
        cp.setReport(c.getString(c.getColumnIndexOrThrow("cp_report")));

        if (!c.isNull(c.getColumnIndexOrThrow("cp_sync_done"))) {
            cp.setSyncDoneTimestamp(c.getLong(c.getColumnIndexOrThrow("cp_sync_done")));
        }

        //build a cash count report if it exists
        cp.setCashCountReport(buildCashCountReport(c));

        return cp;
    }

    /**
     * Returns null when the LEFT JOIN found no report, because ccr_cash_period_id is then NULL.
     * Otherwise it fills a count for each of the fifteen denominations.
     */
    private static CashCountReport buildCashCountReport(Cursor c) {
        CashCountReport ccr = null;
        String cp_id = c.getString(c.getColumnIndexOrThrow("ccr_cash_period_id"));
        if (cp_id != null && !cp_id.isEmpty()) {
            // The TreeMap orders the denominations by their BigDecimal value, from smallest to
            // largest.
            Map<BigDecimal, Integer> mapCash = new TreeMap<>();
            mapCash.put(Bill.ONE_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_one_cent")));
            mapCash.put(Bill.TWO_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_two_cent")));
            mapCash.put(Bill.FIVE_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_five_cent")));
            mapCash.put(Bill.TEN_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_ten_cent")));
            mapCash.put(Bill.TWENTY_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_twenty_cent")));
            mapCash.put(Bill.FIFTY_CENT.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_fifty_cent")));
            mapCash.put(Bill.ONE_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_1_euro")));
            mapCash.put(Bill.TWO_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_2_euro")));
            mapCash.put(Bill.FIVE_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_coin_5_euro")));
            mapCash.put(Bill.TEN_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_ten_euro")));
            mapCash.put(Bill.TWENTY_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_twenty_euro")));
            mapCash.put(Bill.FIFTY_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_fifty_euro")));
            mapCash.put(Bill.HUNDRED_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_onehundred_euro")));
            mapCash.put(Bill.TWO_HUNDRED_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_twohundred_euro")));
            mapCash.put(Bill.FIVE_HUNDRED_EURO.getValue(), c.getInt(c.getColumnIndexOrThrow("ccr_bill_fivehundred_euro")));

            // The count time is stored as epoch milliseconds and is wrapped in a Calendar in the
            // device's default time zone.
            long countTimestamp = c.getLong(c.getColumnIndexOrThrow("ccr_count_timestamp"));
            Calendar calCountTimestamp = Calendar.getInstance();
            calCountTimestamp.setTimeInMillis(countTimestamp);

            ccr = new CashCountReport(cp_id, calCountTimestamp, mapCash);
        }
        return ccr;
    }


    /**
     * Builds the row for an insert. It has no cp_note, cp_revenue or cp_sync_done, so callers that
     * need those must add them. Null closing and difference amounts are left out, so those columns
     * get no value from this map.
     */
    private static ContentValues cashPeriodToValues(CashPeriod cp) {
        ContentValues values = new ContentValues();
        Rounding rounding = new Rounding();
        values.put("cp_id", cp.getId());
        values.put("cp_cash_register_id", cp.getCashRegisterId());
        values.put("cp_store_id", cp.getStoreId());
        values.put("cp_zid", cp.getzId());
        values.put("cp_retailer_company_name", cp.getRetailerCompanyName());
        values.put("cp_retailer_street", cp.getRetailerStreet());
        values.put("cp_retailer_house_no", cp.getRetailerHouseNumber());
        values.put("cp_retailer_zip_code", cp.getRetailerZipCode());
        values.put("cp_retailer_city", cp.getRetailerCity());
        values.put("cp_store_name", cp.getStoreName());
        values.put("cp_store_street", cp.getStoreStreet());
        values.put("cp_store_house_no", cp.getStoreHouseNumber());
        values.put("cp_store_zip_code", cp.getStoreZipCode());
        values.put("cp_store_city", cp.getStoreCity());
        values.put("cp_store_manager", cp.getStoreManager());
        values.put("cp_location_note", cp.getLocationNote());
        values.put("cp_period_from_incl", cp.getPeriodFromIncl());
        values.put("cp_period_to_incl", cp.getPeriodToIncl());
        values.put("cp_opened_by", cp.getOpenedBy());
        values.put("cp_closed_by", cp.getClosedBy());
        // roundForDatabase runs first and then the unscaled digits are kept. This is the inverse
        // of the scale-4 read in buildCashPeriod.
        values.put("cp_opening_amount_gross", rounding.roundForDatabase(cp.getOpeningAmountGross()).unscaledValue().longValue());
        if (cp.getClosingAmountGross() != null) {
            values.put("cp_closing_amount_gross", rounding.roundForDatabase(cp.getClosingAmountGross()).unscaledValue().longValue());
        }
        if (cp.getCashDifferenceGross() != null) {
            values.put("cp_difference_gross", rounding.roundForDatabase(cp.getCashDifferenceGross()).unscaledValue().longValue());
        }
        values.put("cp_report", cp.getReport());
        return values;
    }

    /**
     * Holds only the fields that change at closing. Closing amount and difference are converted
     * without a null check, while revenue is written only when it is present.
     */
    private static ContentValues genClosePeriodValues(CashPeriod cp) {
        ContentValues values = new ContentValues();
        Rounding rounding = new Rounding();
        values.put("cp_period_to_incl", cp.getPeriodToIncl());
        values.put("cp_closed_by", cp.getClosedBy());
        values.put("cp_closing_amount_gross", rounding.roundForDatabase(cp.getClosingAmountGross()).unscaledValue().longValue());
        values.put("cp_difference_gross", rounding.roundForDatabase( cp.getCashDifferenceGross()).unscaledValue().longValue());
        if (cp.getRevenueGross() != null) {
            values.put("cp_revenue", rounding.roundForDatabase(cp.getRevenueGross()).unscaledValue().longValue());
        }
        values.put("cp_note", cp.getNote());
        return values;
    }


    /**
     * Public so a report row can be built outside closePeriod. It returns null, which closePeriod
     * treats as nothing to insert, when the report is missing or the period id is null or blank.
     */
    public static ContentValues getCashCountReportValues(String cpId, CashCountReport report) {
        if (report == null || cpId == null || cpId.trim().isEmpty()) {
            //no report or the cash period id is missing
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("ccr_cash_period_id", cpId);
        values.put("ccr_count_timestamp", report.getCountTimestamp().getTimeInMillis());
        // A denomination missing from the report's map is stored as 0 rather than NULL. Every ccr_
        // column therefore always gets a count.
        values.put("ccr_coin_one_cent", (report.getCountByCashValue().get(Bill.ONE_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.ONE_CENT.getValue()));
        values.put("ccr_coin_two_cent", (report.getCountByCashValue().get(Bill.TWO_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TWO_CENT.getValue()));
        values.put("ccr_coin_five_cent", (report.getCountByCashValue().get(Bill.FIVE_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.FIVE_CENT.getValue()));
        values.put("ccr_coin_ten_cent", (report.getCountByCashValue().get(Bill.TEN_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TEN_CENT.getValue()));
        values.put("ccr_coin_twenty_cent", (report.getCountByCashValue().get(Bill.TWENTY_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TWENTY_CENT.getValue()));
        values.put("ccr_coin_fifty_cent", (report.getCountByCashValue().get(Bill.FIFTY_CENT.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.FIFTY_CENT.getValue()));
        values.put("ccr_coin_1_euro", (report.getCountByCashValue().get(Bill.ONE_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.ONE_EURO.getValue()));
        values.put("ccr_coin_2_euro", (report.getCountByCashValue().get(Bill.TWO_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TWO_EURO.getValue()));
        values.put("ccr_coin_5_euro", (report.getCountByCashValue().get(Bill.FIVE_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.FIVE_EURO.getValue()));
        values.put("ccr_bill_ten_euro", (report.getCountByCashValue().get(Bill.TEN_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TEN_EURO.getValue()));
        values.put("ccr_bill_twenty_euro", (report.getCountByCashValue().get(Bill.TWENTY_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TWENTY_EURO.getValue()));
        values.put("ccr_bill_fifty_euro", (report.getCountByCashValue().get(Bill.FIFTY_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.FIFTY_EURO.getValue()));
        values.put("ccr_bill_onehundred_euro", (report.getCountByCashValue().get(Bill.HUNDRED_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.HUNDRED_EURO.getValue()));
        values.put("ccr_bill_twohundred_euro", (report.getCountByCashValue().get(Bill.TWO_HUNDRED_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.TWO_HUNDRED_EURO.getValue()));
        values.put("ccr_bill_fivehundred_euro", (report.getCountByCashValue().get(Bill.FIVE_HUNDRED_EURO.getValue())) == null ? 0 : report.getCountByCashValue().get(Bill.FIVE_HUNDRED_EURO.getValue()));

        return values;
    }

    /**
     * Returns the latest cp_sync_done across all registers' periods. The 0 default is kept when
     * the query fails or returns no row.
     */
    public static long getLastSync() {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        long lastSync = 0L;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT MAX(cp_sync_done) FROM cash_period", null);
            if (cursor.moveToFirst()) {
                lastSync = cursor.getLong(0);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            ExceptionReporter.recordException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastSync;
    }

    /**
     * Counts transactions per period. The LEFT JOIN keeps periods that have no transactions, and
     * count(t_transaction_id) gives them 0 because it skips NULLs. The ORDER BY has no lasting
     * effect, since the results go into a HashMap.
     */
    public Map<String, Long> getCashPeriodIdsWithTotalTransactions() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        Map<String, Long> map = new HashMap<>();
        try {
            cursor = db.rawQuery("SELECT cp_id AS id, count(t_transaction_id) as count FROM cash_period LEFT JOIN transactions ON t_cash_period_id = cp_id GROUP BY cp_id ORDER BY id ASC", null);
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getLong(cursor.getColumnIndexOrThrow("count")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Every period appears in the map, not only those with ledger entries. The value is the number
     * of cash_lager rows reached through the period's transactions, and it is 0 when there are
     * none.
     */
    public Map<String, Long> getCashPeriodIdsWhichHaveCashLedgers() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        Map<String, Long> map = new HashMap<>();
        try {
            cursor = db.rawQuery("SELECT cp_id as id, count( cl_id) AS count FROM cash_period" +
                    " LEFT JOIN transactions ON t_cash_period_id = cp_id" +
                    " LEFT JOIN cash_lager ON cl_transaction_id = t_transaction_id" +
                    " GROUP BY id", null);
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getLong(cursor.getColumnIndexOrThrow("count")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Returns the earliest opening timestamp. If the table is empty, the current time is returned
     * instead.
     */
    public Long firstCreatedCashPeriodTimestamp() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        Long ts = System.currentTimeMillis();
        try {
            cursor = db.rawQuery("SELECT cp_period_from_incl as time FROM cash_period ORDER BY cp_period_from_incl ASC LIMIT 1 OFFSET 0", null);
            if (cursor.moveToFirst()) {
                ts = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ts;
    }

    /**
     * The range is half-open on the opening time: start=1000 and end=2000 count periods opened
     * from 1000 up to 1999. A period opened exactly at 2000 falls into the next range.
     */
    public Long totalCashPeriodsForTimePeriod(Long start, Long end) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        Long total = 0L;
        try {
            cursor = db.rawQuery("SELECT count(*) as count FROM cash_period WHERE cp_period_from_incl >= ? AND cp_period_from_incl < ?", new String[]{String.valueOf(start), String.valueOf(end)});
            if (cursor.moveToFirst()) {
                total = cursor.getLong(cursor.getColumnIndexOrThrow("count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return total;
    }

    /**
     * Uses the same half-open range as above, but counts only periods that have no closing time
     * yet.
     */
    public Long totalOpenCashPeriodsForTimePeriod(Long start, Long end) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        Long total = 0L;
        try {
            cursor = db.rawQuery("SELECT count(*) as count FROM cash_period WHERE cp_period_from_incl >= ? AND cp_period_from_incl < ? AND cp_period_to_incl IS NULL", new String[]{String.valueOf(start), String.valueOf(end)});
            if (cursor.moveToFirst()) {
                total = cursor.getLong(cursor.getColumnIndexOrThrow("count"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return total;
    }

    /**
     * The ids are bound as parameters after start and end. createInExpression is given ids.length,
     * and its true flag selects the form of the cp_id clause built over those placeholders. The
     * order of queryArgs must match the order of the ? marks in the SQL.
     */
    public List<CashPeriod> getAllCashPeriodsExcludingIds(String start, String end, String... ids) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        String sql = "SELECT * FROM cash_period AS cp" +
                " LEFT JOIN cash_count_report ccr " +
                " ON cp.cp_id = ccr.ccr_cash_period_id WHERE cp_period_from_incl >= ? AND cp_period_from_incl < ? AND " + DbUtils.createInExpression("cp_id", ids.length, true);
        String[] queryArgs = new String[2 + ids.length];
        queryArgs[0] = start;
        queryArgs[1] = end;
        System.arraycopy(ids, 0, queryArgs, 2, ids.length);

        Cursor cursor = null;

        List<CashPeriod> lst = new ArrayList<>();
        try {
            cursor = db.rawQuery(sql, queryArgs);
            while (cursor.moveToNext()) {
                CashPeriod period = buildCashPeriod(cursor);
                lst.add(period);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lst;
    }

    /**
     * Returns full periods in the opening-time range whose id is among ids, and only closed ones
     * (cp_period_to_incl IS NOT NULL). The rows are collected into the outer list by the callback,
     * which returns null.
     */
    public List<CashPeriod> getAllIncludedInIds(String start, String end, String... ids) {
        List<CashPeriod> cashPeriods = new ArrayList<>();


        SQLiteDatabase db = DbPool.getReadableDatabase();
        new Db.QueryBuilder()
                .select("*", "cash_period AS cp")
                .leftJoin("cash_count_report ccr", "cp.cp_id", "ccr.ccr_cash_period_id")
                .where("cp_period_from_incl", ">=", start)
                .where("cp_period_from_incl", "<", end)
                .where("cp_period_to_incl", "IS NOT NULL", null)
                .where("cp_id", Arrays.asList(ids))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        CashPeriod period = buildCashPeriod(cursor);
                        cashPeriods.add(period);
                    }
                    return null;
                });

        return cashPeriods;
    }

    /**
     * Same range and id filter as getAllIncludedInIds, but with no closed-only condition, and it
     * returns only the ids.
     */
    public List<String> getAllCashPeriodsIncludedInIds(String start, String end, String... ids) {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        List<String> cashPeriodIds = new ArrayList<>();

        new Db.QueryBuilder()
                .select("cp_id", "cash_period")
                .where("cp_period_from_incl", ">=", start)
                .where("cp_period_from_incl", "<", end)
                .where("cp_id", Arrays.asList(ids))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        cashPeriodIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cp_id")));
                    }
                    return null;
                });

        return cashPeriodIds;
    }

    /**
     * Has no time filter, so the result is the subset of the given ids that exist in cash_period.
     */
    public List<String> getAllCashPeriodIdsIncludedInIds(String... ids) {
        List<String> cashPeriodIds = new ArrayList<>();


        SQLiteDatabase db = DbPool.getReadableDatabase();
        new Db.QueryBuilder()
                .select("cp_id", "cash_period")
                .where("cp_id", Arrays.asList(ids))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        cashPeriodIds.add(cursor.getString(cursor.getColumnIndexOrThrow("cp_id")));
                    }
                    return null;
                });

        return cashPeriodIds;
    }

    public List<String> getAllCashPeriodIds() {
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        List<String> ids = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT cp_id FROM cash_period", null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow("cp_id")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Inserts the full row built by cashPeriodToValues without checking for an existing row.
     * insertOrThrow throws instead of returning -1, and nothing here catches it, so a failed
     * insert reaches the caller.
     */
    public void insertCashPeriodIfMissing(CashPeriod cashPeriod) {
        SQLiteDatabase writableDatabase = DbPool.getReadableDatabase();
        ContentValues values = cashPeriodToValues(cashPeriod);
        writableDatabase.insertOrThrow("cash_period", null, values);
    }
}
