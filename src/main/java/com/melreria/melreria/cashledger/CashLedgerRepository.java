/*
 * Reads and writes cash ledger rows in SQLite through DbPool and computes the expected cash
 * balance that new entries record. The expected amount is the last cash period's opening amount
 * plus the sum of its cash transactions, rounded. createTransactionRelatedCashLedgerEntry
 * range-checks that amount, backs the entry up to a file and inserts it.
 * createCashLedgerFromTransaction only builds an entry in memory. Balances are stored as the
 * unscaled long of the database-rounded value and read back with scale 4. getForSync returns rows
 * whose sync time is null, and setSyncDone fills it in.
 */
package com.melreria.melreria.cashledger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.sync.backup.CashLedgerToFile;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_CASH_REGISTER_ID;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_GROSS_CASH_BALANCE;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_ID;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_REFERENCE_NUM;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_SYNC_TIME;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.COLUMN_TRANSACTION_ID;
import static com.melreria.melreria.cashledger.CashLedgerEntryMeta.TABLE_NAME;

public class CashLedgerRepository {

    private static final String LOG_TAG = "CASH_LAGER_REPOSITORY";

    /**
     * Returns the unsynced rows of one register. Any exception is logged and reported rather than
     * thrown, so the caller gets the rows read so far, possibly none.
     */
    public static List<CashLedgerEntry> getForSync(String cashRegisterId) {
        List<CashLedgerEntry> entries = new ArrayList<>();
        SQLiteDatabase db = DbPool.getReadableDatabase();
        Cursor cursor = null;

        try {
            String where = COLUMN_CASH_REGISTER_ID + "=?" +
                    " AND " + COLUMN_SYNC_TIME + " IS NULL";
            final String whereArgs[] = new String[]{
                    cashRegisterId
            };
            cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                entries.add(buildCashLagerEntry(cursor));
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entries;
    }

    /**
     * True only when at least one row with this id was updated. An unknown id or an exception
     * gives false.
     */
    public static boolean setSyncDone(String cashLedgerEntryId) {
        boolean success = false;
        SQLiteDatabase db = DbPool.getWritableDatabase();

        try {
            ContentValues contentValues = new ContentValues();
            // getForSync filters on IS NULL, so any non-null value here takes the row out of the
            // next sync.
            contentValues.put(COLUMN_SYNC_TIME, true);

            String where = COLUMN_ID + "=?";
            String[] whereArgs = {cashLedgerEntryId};
            int numberUpdatedRows = db.update(TABLE_NAME, contentValues, where, whereArgs);
            success = numberUpdatedRows > 0;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        }

        return success;
    }

    /**
     * A null entry throws IllegalStateException. An insert that fails, for which
     * SQLiteDatabase.insert returns -1, or that throws gives false.
     */
    public static boolean insertReimportedCashLedgerEntry(CashLedgerEntry cashLedgerEntry) {
        if (cashLedgerEntry == null) {
            throw new IllegalStateException("CashLedgerEntry is empty.");
        }

        // Set on the caller's object before insertion, so the stored row has a non-null sync time
        // and getForSync skips it.
        cashLedgerEntry.setSyncTime(1L); // it's already synced

        boolean success = false;
        SQLiteDatabase db = DbPool.getWritableDatabase();
        try {
            // The entry's own reference number is stored as given, unlike entries created below
            // whose number comes from SQL.
            success = db.insert(TABLE_NAME, null, cashLagerEntryToValues(cashLedgerEntry)) != -1;
        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
            ExceptionReporter.recordException(ex);
        }

        return success;
    }

    public static CashLedgerEntry createTransactionRelatedCashLedgerEntry(Context context, Transaction transaction) throws TransactionException {
        // create cash ledger entry
        CashLedgerEntry cashLedgerEntry = new CashLedgerEntry();
        SQLiteDatabase database = DbPool.getWritableDatabase();

        // the expected cash amount of the current cash period
        BigDecimal expectedCashAmountBasedOnPayments = getExpectedAmount(context, database);
        // The balance is the period's expected cash from the database; the transaction's own
        // payment is not added here, unlike calculateCashBalanceGross.
        cashLedgerEntry.setTransactionId(transaction.getTransactionId());
        cashLedgerEntry.setCashBalanceGross(expectedCashAmountBasedOnPayments);
        cashLedgerEntry.setCashRegisterId(transaction.getCashRegisterId());
        // The allowed range is zero to MoneyCalculation.MAX_VALUE inclusive: -0.01 throws, 0
        // passes. Both throws happen before any file or row is written.
        if (cashLedgerEntry.getCashBalanceGross().compareTo(BigDecimal.ZERO) < 0) {
            throw new TransactionException(context.getString(R.string.CashLedgerRepositoryNegativeCashBalance, LocaLocale.moneyAsString(cashLedgerEntry.getCashBalanceGross())));
        } else if (cashLedgerEntry.getCashBalanceGross().compareTo(MoneyCalculation.MAX_VALUE) > 0) {
            throw new TransactionException(context.getString(R.string.CashLedgerRepositoryMaxCashExceeded, LocaLocale.moneyAsString(cashLedgerEntry.getCashBalanceGross()), LocaLocale.moneyAsString(MoneyCalculation.MAX_VALUE)));
        }

        // The file backup runs before the insert, so it happens even when the insert then throws.
        // At that point the entry's reference number is still null.
        logCashLedgerToFile(cashLedgerEntry, (ApplicationState) context.getApplicationContext(), transaction.getCashPeriodId());

        Rounding rounding = new Rounding();

        try {
            // SQLite assigns the reference number as the table-wide maximum plus one, or 1 in an
            // empty table; e.g. a maximum of 41 gives 42. The balance goes in as an unscaled long
            // that buildCashLagerEntry reads back at scale 4, so 12.34 rounded to scale 4 is
            // stored as 123400. The returned object is not given the assigned reference number.
            database.execSQL(
                    "INSERT INTO " + TABLE_NAME + " (" +
                            COLUMN_ID + ", " +
                            COLUMN_TRANSACTION_ID + ", " +
                            COLUMN_REFERENCE_NUM + ", " +
                            COLUMN_GROSS_CASH_BALANCE + ", " +
                            COLUMN_CASH_REGISTER_ID +
                            ") VALUES (?, ?, (SELECT IFNULL(MAX(" + COLUMN_REFERENCE_NUM + "), 0) + 1 FROM " + TABLE_NAME + "), ?, ?)",
                    new String[]{
                            cashLedgerEntry.getId(),
                            cashLedgerEntry.getTransactionId(),
                            String.valueOf((rounding.roundForDatabase(cashLedgerEntry.getCashBalanceGross()).unscaledValue().longValue())),
                            cashLedgerEntry.getCashRegisterId()
                    }
            );
        } catch (Exception ex) {
            // Any SQL failure becomes a TransactionException that keeps the cause.
            throw new TransactionException(context.getString(R.string.CashLedgerRepositoryCouldNotCreateRelatedEntry), ex);
        }

        // The returned entry is marked unsynced, matching the new row whose sync-time column was
        // not set.
        cashLedgerEntry.setSyncTime(null);

        return cashLedgerEntry;
    }

    /**
     * Creates a cash ledger entry for a transaction that is still in cart.
     */
    public static CashLedgerEntry createCashLedgerFromTransaction(Context context, Transaction transaction) throws TransactionException {
        // create cash ledger entry
        CashLedgerEntry cashLagerEntry = new CashLedgerEntry();

        cashLagerEntry.setTransactionId(transaction.getTransactionId());
        // Unlike the method above, this balance can include the transaction itself. Nothing is
        // written to the database or to a file, and the reference number stays null.
        cashLagerEntry.setCashBalanceGross(calculateCashBalanceGross(context, transaction));
        cashLagerEntry.setCashRegisterId(transaction.getCashRegisterId());

        // Same inclusive range check as for stored entries: below zero or above
        // MoneyCalculation.MAX_VALUE throws TransactionException.
        if (cashLagerEntry.getCashBalanceGross().compareTo(BigDecimal.ZERO) < 0) {
            throw new TransactionException(context.getString(R.string.CashLedgerRepositoryNegativeCashBalance, LocaLocale.moneyAsString(cashLagerEntry.getCashBalanceGross())));
        } else if (cashLagerEntry.getCashBalanceGross().compareTo(MoneyCalculation.MAX_VALUE) > 0) {
            throw new TransactionException(context.getString(R.string.CashLedgerRepositoryMaxCashExceeded, LocaLocale.moneyAsString(cashLagerEntry.getCashBalanceGross()), LocaLocale.moneyAsString(MoneyCalculation.MAX_VALUE)));
        }

        return cashLagerEntry;
    }

    public static BigDecimal calculateCashBalanceGross(Context context, Transaction transaction) {
        // A null database makes getExpectedAmount open a writable one.
        BigDecimal nextCashBalanceGross = getExpectedAmount(context, null);

        // we add the payment only if the transaction was payed by cash only
        // otherwise we might affect the cash balance if the partly payed by terminal
        if (transaction.getTransactionPayments().getAllPayments().size() == 1) {
            // Adds the total only when the transaction has exactly one payment and it is cash.
            // With an expected 100.00 and a 20.00 cash sale the result is 120.00. A cash and card
            // split, a single card payment or no payments all leave 100.00.
            if (transaction.getTransactionPayments().getAllPayments().get(0).getPaymentType() == PaymentType.CASH) {
                nextCashBalanceGross = nextCashBalanceGross.add(transaction.getTotalGrossPrice());
            }
        }
        return nextCashBalanceGross;
    }

    /**
     * Calculates the wanted amount of cash for the current cash period
     */
    public static BigDecimal getExpectedAmount(Context context, SQLiteDatabase database) {
        // Callers inside a running insert pass their own handle; null falls back to the pool's
        // writable database.
        if (database == null) {
            database = DbPool.getWritableDatabase();
        }

        // The code reads the last cash period's id and opening amount with no null check, so a
        // last period must exist.
        CashPeriod lastCashPeriod = CashPeriodRepository.getLast(context, database);
        BigDecimal expectedAmount = TransactionRepository.sumTransactions(database, PaymentType.CASH, lastCashPeriod.getId());
        // Example: opening 50.00 plus a cash sum of 70.00 gives 120.00, which is then rounded.
        expectedAmount = lastCashPeriod.getOpeningAmountGross().add(expectedAmount);

        return new Rounding().round(expectedAmount);
    }

    /**
     * Maps the current cursor row to an entry. The stored unscaled balance is given scale 4, so
     * 123400 becomes 12.3400.
     */
    private static CashLedgerEntry buildCashLagerEntry(Cursor cursor) {
        CashLedgerEntry cashLagerEntry = new CashLedgerEntry(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_ID)));

        cashLagerEntry.setTransactionId(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_TRANSACTION_ID)));
        cashLagerEntry.setReferenceNumber(cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_REFERENCE_NUM)));

        cashLagerEntry.setCashRegisterId(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_CASH_REGISTER_ID)));
        cashLagerEntry.setCashBalanceGross(BigDecimal.valueOf(cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_GROSS_CASH_BALANCE)), 4));
        cashLagerEntry.setSyncTime(cursor.getLong(
                cursor.getColumnIndexOrThrow(COLUMN_SYNC_TIME)));

        return cashLagerEntry;
    }

    /**
     * Null Long values such as a missing reference number or sync time go into the row as SQL
     * NULL. The balance is stored in the same unscaled-long form as in the SQL insert above.
     */
    private static ContentValues cashLagerEntryToValues(CashLedgerEntry cashLedgerEntry) {
        ContentValues values = new ContentValues();
        Rounding rounding = new Rounding();
        values.put(COLUMN_ID, cashLedgerEntry.getCashLedgerEntryId());
        values.put(COLUMN_TRANSACTION_ID, cashLedgerEntry.getTransactionId());
        values.put(COLUMN_CASH_REGISTER_ID, cashLedgerEntry.getCashRegisterId());
        values.put(COLUMN_REFERENCE_NUM, cashLedgerEntry.getReferenceNumber());
        values.put(COLUMN_GROSS_CASH_BALANCE, Long.valueOf(rounding.roundForDatabase(cashLedgerEntry.getCashBalanceGross()).unscaledValue().longValue()));
        values.put(COLUMN_SYNC_TIME, cashLedgerEntry.getSyncTime());
        return values;
    }

    /**
     * Inserts with no existence check of its own. insertOrThrow throws SQLException on failure,
     * such as a constraint violation, and this method does not catch it.
     */
    public void insertCashLedgerEntryIfMissing(CashLedgerEntry entry) {
        SQLiteDatabase db = DbPool.getWritableDatabase();
        db.insertOrThrow(CashLedgerEntryMeta.TABLE_NAME, null, cashLagerEntryToValues(entry));
    }

    /**
     * The SQL holds one placeholder per id followed by one for the cash period. The argument array
     * below must keep that order.
     */
    public List<CashLedgerEntry> getAllCashLedgerEntryIdsExcludingIdsForACashPeriod(String cashPeriodId, String... cashLedgerEntryIds) {
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        final String query = "SELECT cash_lager.* FROM cash_lager " +
                "JOIN transactions ON t_transaction_id = cl_transaction_id " +
                "WHERE " + DbUtils.createInExpression(CashLedgerEntryMeta.COLUMN_ID, cashLedgerEntryIds.length, true) +
                " AND t_cash_period_id = ?";
        // One slot per id plus one for the period. Ids {a, b} with period p give [a, b, p].
        final String[] whereArgs = new String[cashLedgerEntryIds.length + 1];

        for (int i = 0; i < whereArgs.length; i++) {
            if (i < cashLedgerEntryIds.length) {
                whereArgs[i] = cashLedgerEntryIds[i];
            } else {
                whereArgs[i] = cashPeriodId;
            }
        }

        List<CashLedgerEntry> result = new ArrayList<>();
        Cursor cursor = null;

        // Unlike the static readers, exceptions propagate to the caller here; only the cursor is
        // closed in finally.
        try {
            cursor = db.rawQuery(query, whereArgs);
            while (cursor.moveToNext()) {
                result.add(buildCashLagerEntry(cursor));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Collects only the ids of ledger rows that join to a transaction of the given cash period,
     * using the given ids as a second condition.
     */
    public List<String> getAllCashLedgerEntryIdsIncludedIdsForACashPeriod(String cashPeriodId, String... cashLedgerEntryIds) {
        final SQLiteDatabase db = DbPool.getReadableDatabase();
        final List<String> result = new ArrayList<>();

        new Db.QueryBuilder()
                .select(CashLedgerEntryMeta.TABLE_NAME + "." + CashLedgerEntryMeta.COLUMN_ID, CashLedgerEntryMeta.TABLE_NAME)
                .join("transactions", "t_transaction_id", CashLedgerEntryMeta.COLUMN_TRANSACTION_ID)
                .where("t_cash_period_id", "=", cashPeriodId)
                .where(CashLedgerEntryMeta.COLUMN_ID, Arrays.asList(cashLedgerEntryIds))
                .execute(db, cursor -> {
                    while (cursor.moveToNext()) {
                        result.add(cursor.getString(
                                cursor.getColumnIndexOrThrow(CashLedgerEntryMeta.COLUMN_ID)));
                    }
                    // The callback's return value is not used here; results go into the captured
                    // list.
                    return null;
                });
        return result;
    }

    /**
     * Reads the tenant from the "tenant" config string. A null or non-numeric value makes
     * Long.valueOf throw NumberFormatException. ExceptionReporter.INSTANCE is passed on as the
     * logger.
     */
    static void logCashLedgerToFile(CashLedgerEntry entry, ApplicationState appState, String cashPeriodId) {
        logCashLedgerToFile(entry, appState, Long.valueOf(ConfigRepository.getInstance().getString("tenant")), cashPeriodId, ExceptionReporter.INSTANCE);
    }

    /**
     * A null or blank cash period id skips the backup without any error.
     */
    public static void logCashLedgerToFile(CashLedgerEntry entry, ApplicationState appState, Long tenantId, String cashPeriodId, Logger logger) {
        if (cashPeriodId != null && !cashPeriodId.trim().isEmpty()) {
            CashLedgerToFile cashLedgerToFile = getCashLedgerToFile(appState, tenantId, cashPeriodId, logger);
            if (cashLedgerToFile != null) {
                // The backup is keyed by the entry id under the given cash period.
                cashLedgerToFile.backup(entry.getId(), entry, cashPeriodId);
            }
        }
    }

    /**
     * Returns null unless the app state, its external cache directory, the tenant and a non-blank
     * period id are all present. With no external cache directory, no backup is made.
     */
    static CashLedgerToFile getCashLedgerToFile(ApplicationState appState, Long tenantId, String cashPeriodId, Logger logger) {
        if (appState != null && appState.getExternalCacheDir() != null && tenantId != null && cashPeriodId != null && !cashPeriodId.trim().isEmpty()) {
            return new CashLedgerToFile(appState.getExternalCacheDir(), tenantId, cashPeriodId, logger);
        } else {
            return null;
        }
    }
}
