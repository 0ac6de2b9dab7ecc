package com.melreria.melreria.transaction.model.repository;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashregister.model.data.CashRegister;
import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.commons.calculations.Rounding;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.DbUtils;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.db.entity.Salutation;
import com.melreria.melreria.db.utils.Db;
import com.melreria.melreria.extensions.BigDecimalExtensionsKt;
import com.melreria.melreria.extensions.SQLiteDatabaseExtensionsKt;
import com.melreria.melreria.logging.ExceptionReporter;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.product.inventory.data.InventoryUnit;
import com.melreria.melreria.store.model.repository.StoreRepository;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.BusinessRuleTransactionException;
import com.melreria.melreria.transaction.TransactionException;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemCalculations;
import com.melreria.melreria.transaction.calculations.transaction_item_calculations.TransactionItemDiscountCalculations;
import com.melreria.melreria.transaction.checkout.invoice.model.Buyer;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionItemType;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.tse.model.data.TseTransactionProcessType;
import com.melreria.melreria.util.TransactionMonitor;
import com.melreria.melreria.voucher.Voucher;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;
import com.melreria.melreria.voucher.VoucherRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All data methods are static except the last five, which are instance methods that still use the
 * pooled connections and the static helpers; the class holds no instance state, so any instance
 * behaves the same.
 */
public class TransactionRepository {

	private static final String LOG_TAG = "TransactionRepository";

	/**
	 * Tolerance for insert's check of summed payments against the discounted gross price. The test
	 * is strictly greater than, so a gap of exactly 0.01 passes: payments of 20.01 against a price
	 * of 20.00 are accepted, 20.02 is rejected.
	 */
	private final static BigDecimal MAX_DIFFERENCE = new BigDecimal("0.01");

	/**
	 * Shared remote logger. The write paths gather step messages in a local list and pass it here
	 * in a finally block, so each attempt is logged whether it succeeded, returned false or threw.
	 */
	private static final LogglyLogger logger = new LogglyLogger();

	/**
	 * Delegates to the batch lookup with a one-element list, so the single transaction comes back
	 * with items, payments, voucher data and app-specific data attached. Returns null for a null
	 * id, for an unknown id, and when the batch lookup failed and yielded an empty map.
	 */
	public static Transaction getById(String id) {
		if (id == null) {
			return null;
		}

		Map<String, Transaction> transactionMap = getById(Collections.singletonList(id));
		if (transactionMap.size() == 1) {
			return transactionMap.entrySet().iterator().next().getValue();
		} else {
			return null;
		}
	}

	/**
	 * Returns a boxed Boolean that is true when the transactions table holds at least one row; it
	 * uses the pooled readable connection and loads no rows.
	 */
	public static Boolean hasTransactions() {
		SQLiteDatabase db = DbPool.getReadableDatabase();
		return !new Db.QueryBuilder().tableEmpty(db, "transactions");
	}

	/**
	 * Finds the transaction that owns one item. The join yields one row per matching item, all
	 * carrying the same header columns, and keying the map by id collapses them to one
	 * transaction. Errors are logged and reported instead of thrown; the method then returns null
	 * unless exactly one transaction was collected.
	 */
	public static Transaction getByTransactionItemId(String transactionItemId) {

		if (transactionItemId == null) {
			return null;
		}

		Map<String, Transaction> transactionMap = new LinkedHashMap<>();
		Cursor cursor = null;

		SQLiteDatabase db = DbPool.getReadableDatabase();

		try {
			// SELECT * returns both header and item columns. buildTransaction reads only the t_
			// columns by name, so the extra item columns are ignored here, and the full item list
			// is loaded separately below.
			String stm = "Select * from transactions "
				+ "inner join transaction_items on transactions.t_transaction_id = transaction_items .  ti_transaction_id "
				+ "where transaction_items.ti_transaction_item_id =?";

			cursor = db.rawQuery(stm, new String[] {transactionItemId});

			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				transactionMap.put(transaction.getId(), transaction);
				// App-specific data is fetched with its own query for each header row, before the
				// child tables are appended.
				transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
			}

			// Children are loaded after all headers exist, with one query per child table covering
			// every transaction in the map; each append finds the parent through the map key.
			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (transactionMap.size() == 1) {
			return transactionMap.entrySet().iterator().next().getValue();
		} else {
			return null;
		}
	}

	/**
	 * Loads full transactions for a set of ids. An empty collection returns at once without
	 * touching the database, and a null collection throws on isEmpty. Ids with no row are absent
	 * from the result, and the LinkedHashMap keeps the order in which the query returned rows. Any
	 * exception during loading is logged and reported, and whatever was collected up to that point
	 * is returned.
	 */
	public static Map<String, Transaction> getById(Collection<String> ids) {

		Map<String, Transaction> transactionMap = new LinkedHashMap<>();

		if (ids.isEmpty()) {
			return transactionMap;
		}

		SQLiteDatabase db = DbPool.getReadableDatabase();

		try {
			// The query builder turns the id collection into the filter on t_transaction_id and
			// hands the cursor to the lambda, which fills transactionMap directly and therefore
			// returns null.
			new Db.QueryBuilder()
				.select("*", "transactions")
				.where("t_transaction_id", ids)
				.execute(db, cursor -> {
					while (cursor.moveToNext()) {
						Transaction transaction = buildTransaction(cursor);
						transactionMap.put(transaction.getId(), transaction);

						transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
					}
					return null;
				});

			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}

		return transactionMap;
	}

	/**
	 * Loads every transaction that has a USAGE voucher change for the given voucher id, joined
	 * through voucher_change. A transaction with several usage rows for the voucher appears once,
	 * because the map is keyed by id; the HashMap keeps no order. Errors are logged and reported,
	 * leaving a possibly partial map.
	 */
	public static Map<String, Transaction> getTransactionsWithCurrentVoucher(String voucherId) {
		Cursor cursor = null;

		Map<String, Transaction> transactionMap = new HashMap<>();
		SQLiteDatabase db = DbPool.getReadableDatabase();

		try {
			String query = "SELECT * FROM transactions t "
				+ " INNER JOIN voucher_change vc "
				+ " ON t.t_transaction_id = vc.vc_transaction_id"
				+ " WHERE "
				+ " vc.vc_voucher_id=? AND "
				+ " vc.vc_change_type=?";

			// The change type is bound as the enum's toString text, so the stored vc_change_type
			// values must match that text.
			cursor = db.rawQuery(query, new String[] {voucherId, VoucherChangeType.USAGE.toString()});

			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				transactionMap.put(transaction.getId(), transaction);
				transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
			}

			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return transactionMap;
	}

	/**
	 * Collects the ids of the given originals into a set, which drops duplicates. A null
	 * collection becomes an empty set, which the id-based variant answers with an empty map
	 * without querying.
	 */
	public static Map<String, Collection<Transaction>> getDerivedTransactionsByOriginals(Collection<Transaction> origs) {
		Set<String> origIds = new HashSet<>();
		if (origs != null) {
			for (Transaction v : origs) {
				origIds.add(v.getId());
			}
		}
		return getDerivedTransactionsByOriginalIds(origIds);
	}

	/**
	 * Loads transactions whose t_orig_transaction_id is one of the given ids and groups them by
	 * that id. For originals A and B where A has derived transactions C1 and C2, the result maps A
	 * to [C1, C2]; B, having none, is absent rather than mapped to an empty list. A null
	 * collection throws on isEmpty.
	 */
	public static Map<String, Collection<Transaction>> getDerivedTransactionsByOriginalIds(Collection<String> origIds) {
		Map<String, Collection<Transaction>> result = new HashMap<>();
		Map<String, Transaction> transactionMap = new HashMap<>();

		if (origIds.isEmpty()) {
			return result;
		}

		// Loading errors are logged and reported; grouping still runs over whatever was loaded
		// before the failure.
		try {
			SQLiteDatabase db = DbPool.getReadableDatabase();
			new Db.QueryBuilder()
				.select("*", "transactions")
				.where("t_orig_transaction_id", origIds)
				.execute(db, cursor -> {
					while (cursor.moveToNext()) {
						Transaction transaction = buildTransaction(cursor);
						transactionMap.put(transaction.getId(), transaction);
						transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
					}
					return null;
				});
			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}
		
		// group derived by original id
		for (Transaction o : transactionMap.values()) {
			// The list for an original id is created the first time that id is seen, and each
			// derived transaction is then added to it. Entries without an original id are skipped
			// by both checks.
			if (o != null && o.getOriginalTransactionId() != null) {
				if (!result.containsKey(o.getOriginalTransactionId())) {
					result.put(o.getOriginalTransactionId(), new ArrayList<>());
				}
			}

			if (o != null && o.getOriginalTransactionId() != null) {
				result.get(o.getOriginalTransactionId()).add(o);
			}
		}

		return result;
	}

	/**
	 * Loads the items for every transaction in the map with one query and attaches each item to
	 * its parent in ti_line_id order. The map keys serve both as the IN filter and as the lookup
	 * key for item.getTransactionId(), so callers must key the map by transaction id. A null or
	 * empty map does nothing.
	 */
	@SuppressLint("Range")
	static void appendTransactionItems(SQLiteDatabase db, Map<String, Transaction> transactionMap) {
		if (transactionMap == null || transactionMap.isEmpty()) {
			return;
		}

		new Db.QueryBuilder()
			.select("*", "transaction_items")
			.where("ti_transaction_id", transactionMap.keySet())
			.orderBy("ti_line_id")
			.execute(db, cursor -> {
				while (cursor.moveToNext()) {
					TransactionItem item = buildTransactionItem(cursor);

					transactionMap.get(item.getTransactionId()).addTransactionItem(item);
				}
				return null;
			});

		// Repair pass for cart discounts. When a transaction has a positive basket discount but
		// any of its items has a zero cart discount (buildTransactionItem reads a NULL column as
		// zero), recomputeItemCartDiscountsFromTransactionCartDiscount is called once for that
		// transaction and the scan of its items stops. With a basket discount of 5.00 and one item
		// holding 0, the whole transaction is recomputed.
		for (Transaction transaction : transactionMap.values()) {
			if (BigDecimalExtensionsKt.greaterThanZero(transaction.getBasketDiscountAbsolute())) {
				for (TransactionItem item : transaction.getTransactionItemsById().values()) {
					if (BigDecimalExtensionsKt.equalToZero(item.getCartDiscountAbsolute())) {
						TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(transaction);
						break;
					}
				}
			}
		}

	}

    /**
     * Attaches payments the same way as items, with one query for all transactions in the map.
     * Rows whose payment id is NULL are skipped, because buildTransactionPayment returns null for
     * them. No ordering is requested, so payment order follows the database.
     */
    static void appendTransactionPayments(SQLiteDatabase db, Map<String, Transaction> transactionMap) {
		if (transactionMap == null || transactionMap.isEmpty()) {
			return;
		}

		new Db.QueryBuilder()
			.select("*", "transaction_payments")
			.where("tp_transaction_id", transactionMap.keySet())
			.execute(db, cursor -> {
				while (cursor.moveToNext()) {
					TransactionPayment payment = buildTransactionPayment(cursor);
					if (payment != null) {
						transactionMap.get(payment.getTransactionId()).addTransactionPayment(payment);
					}
				}
				return null;
			});
	}

	/**
	 * Finds one transaction by receipt number within a cash register and loads its items only;
	 * payments, voucher data and app-specific data are not attached. If several rows match, only
	 * the first returned row is used. Returns null when nothing matches or on any error, which is
	 * logged and reported.
	 */
	@SuppressLint("Range")
	public static Transaction getByReceiptNumber(Long receiptNumber, String cashRegisterId) {
		Cursor cursor = null, tiCursor = null;
		SQLiteDatabase db = DbPool.getReadableDatabase();
		try {
			cursor = db.query("transactions", null, "t_receipt_number=? AND t_cash_register_id=?", new String[] {String.valueOf(receiptNumber), cashRegisterId}, null, null,
				null);
			Transaction transaction = null;
			if (cursor.moveToFirst()) {
				transaction = buildTransaction(cursor);
				tiCursor = db.query("transaction_items", null, "ti_transaction_id=?", new String[] {transaction.getTransactionId()}, null, null, null);

				// Same cart-discount repair as in appendTransactionItems, but decided while
				// reading. The flag is set when the transaction has a basket discount and any item
				// carries a zero cart discount, and the recompute runs once after all items are
				// added.
				boolean transactionNeedsCartDiscountUpdate = false;
				while (tiCursor.moveToNext()) {
					TransactionItem item = buildTransactionItem(tiCursor);
					if (transaction.hasBasketDiscount() && BigDecimalExtensionsKt.equalToZero(item.getCartDiscountAbsolute())) {
						transactionNeedsCartDiscountUpdate = true;
					}
					transaction.addTransactionItem(item);
				}
				if (transactionNeedsCartDiscountUpdate) {
					TransactionCalcUtils.recomputeItemCartDiscountsFromTransactionCartDiscount(transaction);
				}
			}
			return transaction;
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			// Both cursors are closed here, also when the transaction is returned from inside the
			// try.
			if (cursor != null) {
				cursor.close();
			}
			if (tiCursor != null) {
				tiCursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads all transactions of a cash period from one joined query instead of the batched
	 * appends. Each row carries one item and, through the LEFT JOIN, one payment or NULL payment
	 * columns, which buildTransactionPayment turns into null. The INNER JOIN leaves out
	 * transactions with no items. App-specific data and voucher data are not loaded, and the
	 * returned values view has no defined order.
	 */
	public static Collection<Transaction> getByCashPeriodId(String cashPeriodId) {
		Map<String, Transaction> transactions = new HashMap<>();
		Cursor cursor = null;

		SQLiteDatabase db = DbPool.getReadableDatabase();

		try {
			String query = "SELECT * FROM transactions tr "
				+ " INNER JOIN transaction_items ti "
				+ " ON tr.t_transaction_id = ti.ti_transaction_id"
				+ " LEFT JOIN transaction_payments tp "
				+ " ON tr.t_transaction_id = tp.tp_transaction_id"
				+ " WHERE " + "tr.t_cash_period_id=?";

			String[] args = new String[] {cashPeriodId};

			cursor = db.rawQuery(query, args);
			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				// Only the first row of a transaction builds its header; later rows for the same
				// transaction add their item and payment to that first instance.
				if (!transactions.containsKey(transaction.getTransactionId())) {
					transactions.put(transaction.getTransactionId(), transaction);
				}
				TransactionItem item = buildTransactionItem(cursor);
				transactions.get(item.getTransactionId()).addTransactionItem(item);
				TransactionPayment payment = buildTransactionPayment(cursor);
				if (payment != null) {
					transactions.get(item.getTransactionId()).addTransactionPayment(payment);
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return transactions.values();
	}

	@SuppressLint("Range")
	public static String getIdByCashRegisterAndReceiptNumber(String cashRegisterId, Long receiptNumber) {
		Cursor cursor = null;
		SQLiteDatabase db = DbPool.getReadableDatabase();
		try {
			cursor = db.rawQuery("SELECT t_transaction_id FROM transactions tr WHERE tr.t_cash_register_id=? AND tr.t_receipt_number=?",
				new String[] {cashRegisterId, receiptNumber.toString()});
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow("t_transaction_id"));
			}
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
	 * Convenience overload that runs the save on the pooled writable database.
	 */
	public static boolean insert(TransactionToFile transactionToFile, Context context, Transaction transaction) throws TransactionException {
		SQLiteDatabase dbWriteable = DbPool.getWritableDatabase();

		return insert(dbWriteable, transactionToFile, context, transaction);
	}

	/**
	 * Validates and saves a new transaction with its items, payments, voucher effects, cash-ledger
	 * entry and app-specific data as one database transaction. Returns true after commit.
	 * Validation failures and failed row inserts throw TransactionException, with any rows already
	 * written rolled back; any other exception is reported and yields false. A null transaction
	 * throws IllegalStateException before the database is touched, and the step log is written in
	 * every case.
	 */
	public static boolean insert(
		SQLiteDatabase dbWriteable,
		TransactionToFile transactionToFile,
		Context context,
		Transaction transaction)
		throws TransactionException {

		List<String> logs = new ArrayList<>();

		try {
			if (transaction == null) {
				logs.add("Transaction object is null");
				throw new IllegalStateException("Transaction is empty.");
			}

			if (transaction.getTransactionItemsById().isEmpty()) {
				logs.add("Transaction items are empty");
				throw new TransactionException(context.getString(R.string.TransactionRepositoryTransactionHasNoItems));
			}

			Buyer buyer = transaction.getBuyer();


			// Buyer limits are checked before beginTransaction, so a rejection needs no rollback:
			// a zip code longer than 20 characters or a house number longer than 10 characters
			// fails the save.
			if (buyer != null && ((buyer.getZipCode().length() > 20) || (buyer.getHouseNumber().length() > 10))) {
				logs.add("Invalid buyer, zipcode too long or house number too long");
				throw new TransactionException(context.getString(R.string.TransactionRepositoryTransactionItemInsertFailed));
			}

			try {
				logs.add("Starting db transaction");
				// From here on every write shares one SQLite transaction. endTransaction in the
				// finally block commits only if setTransactionSuccessful was reached, and
				// otherwise rolls back all rows written below.
				dbWriteable.beginTransaction();

				boolean relevantForCashLedger = false;

				// The cash ledger is touched only when the payments report containing CASH and the
				// transaction type is in the cash-ledger-relevant set. The flag is computed now
				// but used after all rows are written.
				if (!transaction.getTransactionPayments().isEmpty()
					&& transaction.getTransactionPayments().contains(PaymentType.CASH)) {
					if (TransactionType.getCashLedgerRelevantTransactionTypes().contains(transaction.getTransactionType())) {
						relevantForCashLedger = true;
					}
				}

				// Each payment amount is limited by its absolute value, so a negative amount
				// larger in size than MAX_VALUE is rejected just like a charge of that size. The
				// running sum is then compared as a signed value. Null payments and null amounts
				// are skipped.
				BigDecimal sumPayments = BigDecimal.ZERO;

				if (transaction.getTransactionPayments() != null) {
					logs.add("Transaction has payments!");
					for (TransactionPayment tp : transaction.getTransactionPayments().getAllPayments()) {
						if (tp != null && tp.getAmount() != null && tp.getAmount().abs().compareTo(MoneyCalculation.MAX_VALUE) > 0) {
							logs.add("Transaction payment " + tp.getId() + " exceeds the max value limit!");
							throw new TransactionException(context.getString(R.string.TransactionMaxAmountExceeded,
								LocaLocale.moneyAsString(MoneyCalculation.MAX_VALUE)));
						}
						if (tp != null && tp.getAmount() != null) {
							sumPayments = sumPayments.add(tp.getAmount());
						}
					}

					if (sumPayments.compareTo(MoneyCalculation.MAX_VALUE) > 0) {
						logs.add("Sum of transaction payments exceeds the max value limit!");
						throw new TransactionException(context.getString(R.string.TransactionMaxAmountExceeded,
							LocaLocale.moneyAsString(MoneyCalculation.MAX_VALUE)));
					}
				}

				TransactionDiscountCalculations transactionDiscountCalculations = new TransactionDiscountCalculations(transaction);

				// Payments must match the discounted gross price within MAX_DIFFERENCE. With a
				// discounted gross price of 49.90, payments summing to 49.91 pass (gap 0.01),
				// while 49.92 fails with a message showing both amounts. When payments are null
				// the sum stays zero, so only a transaction priced within 0.01 of zero passes.
				if (BigDecimalExtensionsKt.greaterThan(
					sumPayments.subtract(transactionDiscountCalculations.getDiscountedGrossPrice()).abs(),
					MAX_DIFFERENCE)) {
					logs.add("Discounted gross price is bigger than the max value limit");
					throw new TransactionException(context.getString(R.string.TransactionPaymentsInconsistent,
						LocaLocale.moneyAsString(sumPayments),
						LocaLocale.moneyAsString(transactionDiscountCalculations.getDiscountedGrossPrice())));
				}

				// The register name stored in config wins; the name held by the application state
				// is used only when config has none.
				String cashRegisterName = ConfigRepository.getInstance().getString("cashRegisterName");

				transaction.setCashRegisterName(cashRegisterName != null ? cashRegisterName : ((ApplicationState) context.getApplicationContext()).getCashRegisterName());

				// A missing receipt number becomes one more than the highest number stored for
				// this register, read on the same connection inside the open transaction. With
				// receipts up to 41 stored the new one is 42; with none, 0 + 1 gives 1. A number
				// already set by the caller is kept.
				if (transaction.getReceiptNumber() == null) {
					logs.add("Getting the receipt number");
					transaction.setReceiptNumber(getLastReceiptNumber(dbWriteable, transaction.getCashRegisterId()) + 1);
				}

				// The backup call is made before any row is written, so it runs even when a later
				// insert fails and the database work rolls back.
				transactionToFile.backup(transaction.getTransactionId(), transaction, transaction.getCashPeriodId());

				ContentValues transactionValues = transactionToValues(transaction);

				long insertId;

				logs.add("Saving the transaction to the database");

				try {
					// insertOrThrow turns a failed row into an SQLException, which is rewrapped as
					// a TransactionException carrying the transaction id; the handler below
					// reports it and rethrows it after the rollback.
					insertId = dbWriteable.insertOrThrow("transactions", null, transactionValues);
				} catch (SQLException e) {
					logs.add("Failed saving transaction " + transaction.getTransactionId() + ": " + e.getMessage());
					throw new TransactionException(
						context.getString(R.string.TransactionSaveErrorTryAgain) + " (transactionId=" + transaction.getTransactionId() + "): " + e.getMessage(), e);
				}

				logs.add("Saved with id " + insertId);
				logs.add("Saving transaction items to the database");

				// insert transaction items
				for (TransactionItem item : transaction.getTransactionItemsById().values()) {
					// The item row takes the parent id from the transaction, not from the item's
					// own transaction id field.
					ContentValues transactionItemValues = transactionItemToValues(item, transaction.getTransactionId());
					logs.add("Saving transaction item to the database");

					try {
						insertId = dbWriteable.insertOrThrow("transaction_items", null, transactionItemValues);
					} catch (SQLException e) {
						logs.add("Failed saving transaction item " + item.getTransactionItemId() + ": " + e.getMessage());

						throw new TransactionException(
							context.getString(R.string.TransactionRepositoryTransactionItemInsertFailed) + " (transactionItemId=" + item.getTransactionItemId() + "): "
								+ e.getMessage(), e);
					}

					logs.add("Transaction item saved to database with id " + insertId);

					// Voucher handling runs right after each item row is inserted, because both
					// helpers end by updating that item row's remaining voucher balance, which
					// needs the row to exist. Each helper returns at once for item types it does
					// not handle.
					saveSoldVouchers(context, transaction, dbWriteable, item);
					processVoucherRedemption(context, transaction, dbWriteable, item);
				}

				// insert transaction payments
				if (transaction.getTransactionPayments() != null) {
					logs.add("Saving transaction payments to the database");

					// Each payment row carries the transaction id stored on the payment itself, as
					// taken by transactionPaymentToValues.
					for (TransactionPayment payment : transaction.getTransactionPayments().getAllPayments()) {
						ContentValues transactionPaymentsValues = transactionPaymentToValues(payment);

						logs.add("Saving transaction payment to the database");

						try {
							insertId = dbWriteable.insertOrThrow("transaction_payments", null, transactionPaymentsValues);
						} catch (SQLException e) {
							logs.add("Failed saving transaction payment " + payment.getTransactionPaymentId() + ": " + e.getMessage());
							throw new TransactionException(
								context.getString(R.string.TransactionRepositoryTransactionPaymentFailed) + " (transactionPaymentId="
									+ payment.getTransactionPaymentId() + "): " + e.getMessage(), e);
						}

						logs.add("Saved transaction payment with id " + insertId);
					}
				}

				// save to transaction cash ledger
				if (relevantForCashLedger) {
					logs.add("Creating cash ledger entries");
					CashLedgerRepository.createTransactionRelatedCashLedgerEntry(context, transaction);
				}
				// App-specific data gets its own row only when the string is non-empty; readers
				// then get null for transactions without one.
				if (!TextUtils.isEmpty(transaction.getAppSpecificData())) {
					logs.add("Inserting app specific data");
					insertAppSpecificData(dbWriteable, transaction.getTransactionId(), transaction.getAppSpecificData());
				}

				logs.add("Setting database transaction as successful");

				// Marks the work for commit. The monitor is told about the save here, before
				// endTransaction in the finally block performs the commit.
				dbWriteable.setTransactionSuccessful();

				TransactionMonitor.transactionSaved(transaction);
			} catch (TransactionException e) {
				logs.add("Transaction exception! " + e.getMessage());
				reportTransactionFail(transaction, e, context);
				throw e;
			} catch (Exception e) {
				logs.add("Exception! " + e.getMessage());
				reportTransactionFail(transaction, e, context);
				return false;
			} finally {
				logs.add("Ending database transaction");
				dbWriteable.endTransaction();
			}
			return true;
		} finally {
			// Runs for every outcome, including the IllegalStateException for a null transaction
			// thrown before the inner try.
			logTransactionSaveToDb(context, transaction, logs, LogTag.TransactionSaveToDb);
		}
	}

	/**
	 * Writes the collected step messages for one save. A null transaction is logged with the
	 * non-debug writer; otherwise the transaction and its messages go to the debug writer,
	 * labelled with its id, or with Unknown when the id is null or blank.
	 */
	static void logTransactionSaveToDb(Context context, Transaction transaction, List<String> logs, LogTag logTag) {
		if (transaction == null) {
			logger.write(context, logTag, "Saving transaction to database, but transaction is null", "Null transaction");
		} else {
			logger.writeDebug(context, logTag, "Saving transaction to database", transaction);
			logger.writeDebug(context, logTag,
				"Logs for transaction " + (transaction.getTransactionId() == null || transaction.getTransactionId().trim().isEmpty()
					? "Unknown"
					: transaction.getTransactionId()),
				logs);
		}
	}

	/**
	 * Logs the failed transaction in every case, but passes the exception to the crash reporter
	 * only when it is not a BusinessRuleTransactionException, so rule violations such as an
	 * already used voucher are not reported as crashes.
	 */
	static void reportTransactionFail(Transaction transaction, Exception e, Context context) {
		logger.write(context, LogTag.TransactionSaveFailed, "Transaction save failed", transaction);
		if (e instanceof BusinessRuleTransactionException) {
			return;
		}
		ExceptionReporter.recordException(e);
	}

	/**
	 * Copies the shared fields of a voucher change: transaction id, cashier name and the current
	 * time. With an item it also sets the item id and uses the item's total gross price as the
	 * amount; with an earlier change it reuses that change's voucher id. The change type is left
	 * for the caller to set, and a null item leaves the item fields untouched.
	 */
	public static void fillVoucherChange(VoucherChange vc, VoucherChange oldVc, Transaction transaction, TransactionItem item) {
		vc.setTransactionId(transaction.getTransactionId());
		if (item != null) {
			vc.setTransactionItemId(item.getTransactionItemId());
			vc.setAmount(item.getTotalGrossPrice());
		}
		vc.setVoucherChangeTimestamp(System.currentTimeMillis());
		vc.setCashierName(transaction.getCashierName());
		if(oldVc != null) {
			vc.setVoucherId(oldVc.getVoucherId());
		}
	}

	// Records a voucher change for a redeemed multi-purpose voucher and updates the voucher balance
	static void processVoucherRedemption(Context context, Transaction transaction, SQLiteDatabase dbWriteable, TransactionItem item) throws TransactionException {

		// Only multi-purpose voucher redemption items are handled; every other item type returns
		// without touching vouchers.
		if (item.getItemType() != TransactionItemType.MPV_REDEMPTION) {
			return;
		}

		// The voucher is loaded by the id on the item. The balance check and the voucher id below
		// read from it, so the voucher row must exist.
		Voucher purchasedVoucher = VoucherRepository.getVoucherByVoucherId(item.getVoucherId());
		VoucherChange vc = new VoucherChange();

		// For a non-cancel transaction the redeemed amount may not exceed the voucher's current
		// balance: redeeming 30.00 against a balance of 25.00 throws a business rule exception,
		// while 25.00 passes. Cancel transactions skip this check.
		if (!transaction.isTransactionTypeCancel()) {
			if (BigDecimalExtensionsKt.greaterThan(item.getTotalGrossPrice(), purchasedVoucher.getCurrentAmount())) {
				throw new BusinessRuleTransactionException(context.getString(R.string.TransactionRepositoryVoucherAlreadyUsed));
			}
		}

		// Looks for a change to this voucher recorded under the original transaction. When one is
		// found, the new change reuses its voucher id and change type; otherwise it becomes a
		// fresh USAGE of the loaded voucher.
		VoucherChange oldVc = getVoucherChangesByTransactionId(purchasedVoucher, transaction, dbWriteable);

		fillVoucherChange(vc, oldVc, transaction, item);

		if (oldVc == null) {
			vc.setVoucherId(purchasedVoucher.getVoucherId());
			vc.setChangeType(VoucherChangeType.USAGE);
		} else {
			vc.setChangeType(oldVc.getChangeType());
		}

		// The change row is written first and the voucher is then updated from it; if either step
		// fails, the exception rolls back the whole save in insert. The item row's remaining
		// balance is refreshed last, from the updated voucher.
		if (!VoucherChangeRepository.createVoucherChange(dbWriteable, vc)) {
			throw new TransactionException(context.getString(R.string.TransactionRepositoryVoucherChangeInsertFailed));
		}
		if (!VoucherRepository.updateVoucherWithVoucherChange(dbWriteable, vc)) {
			throw new TransactionException(context.getString(R.string.TransactionRepositoryVoucherChangeInsertFailed));
		}
		writeItemVoucherRemainingBalanceFromVoucherRow(dbWriteable, item, item.getVoucherId());
	}

	/**
	 * Re-reads the voucher after it was changed and stores its current amount on the item, both in
	 * memory and in the already inserted item row, encoded the same way as the other money
	 * columns. A missing voucher or a null amount leaves both untouched.
	 */
	private static void writeItemVoucherRemainingBalanceFromVoucherRow(SQLiteDatabase dbWriteable, TransactionItem item, String voucherId) {
		Voucher purchasedVoucher = VoucherRepository.getVoucherByVoucherId(voucherId);
		if (purchasedVoucher == null || purchasedVoucher.getCurrentAmount() == null) {
			return;
		}
		BigDecimal currentAmount = purchasedVoucher.getCurrentAmount();
		item.setVoucherRemainingBalance(currentAmount);

		Rounding rounding = new Rounding();

		ContentValues displayValues = new ContentValues();
		displayValues.put("ti_voucher_remaining_balance", rounding.roundForDatabase(currentAmount).unscaledValue().longValue());

		dbWriteable.update(
			"transaction_items",
			displayValues,
			"ti_transaction_item_id=?",
			new String[] {item.getTransactionItemId()});
	}

	/**
	 * Searches the changes recorded under the transaction's original transaction id and returns
	 * the first one whose voucher id equals the given voucher's, or null when none match. Each
	 * change must have a non-null voucher id, since equals is called on it.
	 */
	static VoucherChange getVoucherChangesByTransactionId(Voucher purchasedVoucher, Transaction transaction, SQLiteDatabase dbWriteable) {
		for (VoucherChange change : VoucherChangeRepository.getVoucherChangesByTransactionId(dbWriteable, transaction.getOriginalTransactionId())) {
			if(change.getVoucherId().equals(purchasedVoucher.getVoucherId())) {
				return change;
			}
		}

		return null;
	}

	/**
	 * Handles sold voucher items. For an item derived from an earlier item, the earlier item's
	 * voucher change is looked up; if that voucher has a non-zero used amount, the save is refused
	 * with a business rule exception. Without an earlier change a new voucher is created, taking
	 * the item's voucher id when one is set; with one, the existing voucher is reused and updated.
	 * Either way a change of type CREATE is written and the item's remaining balance is refreshed.
	 */
	static void saveSoldVouchers(Context context, Transaction transaction, SQLiteDatabase dbWriteable, TransactionItem item) throws TransactionException {
		if (item.getItemType().equals(TransactionItemType.VOUCHER)) {
			VoucherChange vc = new VoucherChange();
			vc.setChangeType(VoucherChangeType.CREATE);

			boolean existingVoucher = false;
			VoucherChange oldVc = null;
			if (item.getOriginalTransactionItemId() != null) {
				oldVc = VoucherChangeRepository.getVoucherChangeByTransactionItemId(dbWriteable, item.getOriginalTransactionItemId());
				if (oldVc != null) {
					Voucher oldVoucher = VoucherRepository.getVoucherByVoucherId(oldVc.getVoucherId());
					if (oldVoucher != null && oldVoucher.getUsedAmount() != null && !BigDecimalExtensionsKt.equalToZero(oldVoucher.getUsedAmount())) {
						throw new BusinessRuleTransactionException(context.getString(R.string.TransactionRepositoryVoucherAlreadyUsed));
					}
				}
			}

			fillVoucherChange(vc, oldVc, transaction, item);

			// A null voucher id here means fillVoucherChange had no earlier change to copy from,
			// so a new voucher row is needed.
			if (vc.getVoucherId() == null) {
				Voucher voucher = new Voucher(
					((ApplicationState) context.getApplicationContext()).getRetailer().getRetailerId(),
					StoreRepository.getStore(),
					vc,
					item
						.getItemNote());

				if (item.getVoucherId() != null) {
					voucher.setVoucherId(item.getVoucherId());
				}

				if (!VoucherRepository.createVoucher(context, dbWriteable, voucher)) {
					throw new TransactionException(context.getString(R.string.TransactionRepositoryVoucherInsertFailed));
				}
				vc.setVoucherId(voucher.getVoucherId());
			} else {
				existingVoucher = true;
			}

			if (!VoucherChangeRepository.createVoucherChange(dbWriteable, vc)) {
				throw new TransactionException(context.getString(R.string.TransactionRepositoryVoucherChangeInsertFailed));
			}
			// Only a reused voucher is updated from the change; a newly created voucher is not
			// passed to the update.
			if (existingVoucher && !VoucherRepository.updateVoucherWithVoucherChange(dbWriteable, vc)) {
				throw new TransactionException(context.getString(R.string.TransactionRepositoryVoucherChangeInsertFailed));
			}
			writeItemVoucherRemainingBalanceFromVoucherRow(dbWriteable, item, vc.getVoucherId());
		}
	}

	/**
	 * Writes a transaction received from elsewhere as it is: no amount checks, receipt numbering,
	 * backup, voucher effects, cash-ledger entry or app-specific data. It stamps the current time
	 * as the sync timestamp, so getAllToSync, which selects rows with a NULL timestamp, does not
	 * pick it up. TransactionException is rethrown, other exceptions are logged, reported and give
	 * false, and a null transaction throws IllegalStateException.
	 */
	public static boolean insertReimportedTransaction(Context context, Transaction transaction) throws TransactionException {

		List<String> logs = new ArrayList<>();
		try {
			if (transaction == null) {
				logs.add("Transaction object is null");
				throw new IllegalStateException("Transaction is empty.");
			}

			if (transaction.getTransactionItemsById().isEmpty()) {
				logs.add("Transaction items are empty");
				throw new TransactionException(context.getString(R.string.TransactionRepositoryTransactionHasNoItems));
			}

			logs.add("Getting writeable database");
			SQLiteDatabase dbWriteable = DbPool.getWritableDatabase();

			try {

				logs.add("Starting db transaction");
				dbWriteable.beginTransaction();

				long timestamp = System.currentTimeMillis();
				logs.add("Setting transaction sync timestamp to " + timestamp);
				transaction.setSyncTimestamp(timestamp);

				ContentValues transactionValues = transactionToValues(transaction);

				long insertId;

				logs.add("Saving the transaction to the database");

				try {
					insertId = dbWriteable.insertOrThrow("transactions", null, transactionValues);
				} catch (SQLException e) {
					logs.add("Failed saving transaction " + transaction.getTransactionId() + ": " + e.getMessage());
					throw new TransactionException(
						context.getString(R.string.TransactionSaveErrorTryAgain)
							+ " (transactionId="
							+ transaction.getTransactionId()
							+ "): "
							+ e.getMessage(),
						e);
				}

				logs.add("Saved with id " + insertId);

				// insert transaction items
				for (TransactionItem item : transaction.getTransactionItemsById().values()) {
					ContentValues transactionItemValues = transactionItemToValues(item, transaction.getTransactionId());
					logs.add("Saving transaction item to the database");
					try {
						insertId = dbWriteable.insertOrThrow("transaction_items", null, transactionItemValues);
					} catch (SQLException e) {
						logs.add("Failed saving transaction item " + item.getTransactionItemId() + ": " + e.getMessage());
						throw new TransactionException(
							context.getString(R.string.TransactionRepositoryTransactionItemInsertFailed)
								+ " (transactionItemId="
								+ item.getTransactionItemId()
								+ "): "
								+ e.getMessage(),
							e);
					}
					logs.add("Transaction item saved to database with id " + insertId);
				}
				// Payments are inserted only when the payment collection is non-empty; the
				// collection itself must not be null.
				if (!transaction.getTransactionPayments().isEmpty()) {
					logs.add("Saving transaction payments to the database");
					// insert transaction payments
					for (TransactionPayment payment : transaction.getTransactionPayments().getAllPayments()) {
						ContentValues transactionPaymentsValues = transactionPaymentToValues(payment);

						logs.add("Saving transaction payment to the database");
						try {
							insertId = dbWriteable.insertOrThrow("transaction_payments", null, transactionPaymentsValues);
						} catch (SQLException e) {
							logs.add("Failed saving transaction payment " + payment.getTransactionPaymentId() + ": " + e.getMessage());
							throw new TransactionException(
								context.getString(R.string.TransactionRepositoryTransactionPaymentFailed)
									+ " (transactionPaymentId="
									+ payment.getTransactionPaymentId()
									+ "): "
									+ e.getMessage(),
								e);
						}
						logs.add("Saved transaction payment with id " + insertId);
					}
				}

				logs.add("Setting database tranasction as successful");

				dbWriteable.setTransactionSuccessful();

			} catch (TransactionException e) {
				logs.add("Transaction exception! " + e.getMessage());
				throw e;
			} catch (Exception e) {
				logs.add("Exception! " + e.getMessage());
				Log.e(LOG_TAG, e.getMessage(), e);
				ExceptionReporter.recordException(e);
				return false;
			} finally {
				logs.add("Ending database transaction");
				dbWriteable.endTransaction();
			}
			return true;
		} finally {
			logTransactionSaveToDb(context, transaction, logs, LogTag.ReimportedTransactionSaveToDb);
		}
	}

	/**
	 * Returns the highest stored receipt number for the register, or 0 when it has none, by
	 * sorting in descending order and taking one row. Exceptions propagate to insert after the
	 * cursor is closed.
	 */
	private static long getLastReceiptNumber(SQLiteDatabase dbWriteable, String cashRegisterId) {
		Cursor cursor = null;
		try {
			cursor = dbWriteable.rawQuery("SELECT t_receipt_number FROM transactions "
				+ "WHERE t_cash_register_id=? "
				+ " ORDER BY t_receipt_number DESC LIMIT 1", new String[] {cashRegisterId});

			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			} else {
				return 0;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Loads every transaction of the register whose t_sync_timestamp is NULL, in one joined query
	 * ordered by receipt number and item line, and the LinkedHashMap keeps that receipt order.
	 * Each row adds one item and at most one payment to the first header built for its
	 * transaction, so transactions without items are not returned. App-specific data and voucher
	 * data are not attached. Errors are logged and reported, and the transactions collected so far
	 * are returned.
	 */
	public static Collection<Transaction> getAllToSync(String cashRegisterId, Context context) {
		List<String> logs = new ArrayList<>();

		Map<String, Transaction> transactionMap = new LinkedHashMap<>();

		try {
			logs.add("Getting syncable transactions for cash register " + cashRegisterId);

			logs.add("Getting readable database");
			SQLiteDatabase db = DbPool.getReadableDatabase();
			Cursor cursor = null;
			try {
				logs.add("Executing sql against database");
				String query = "SELECT * FROM transactions tr "
					+ " INNER JOIN transaction_items ti "
					+ " ON tr.t_transaction_id = ti.ti_transaction_id"
					+ " LEFT JOIN transaction_payments tp "
					+ " ON tr.t_transaction_id = tp.tp_transaction_id"
					+ " WHERE "
					+ " tr.t_cash_register_id=? AND tr.t_sync_timestamp IS NULL "
					+ " ORDER BY tr.t_receipt_number, ti.ti_line_id";

				String[] args = new String[] {cashRegisterId};

				cursor = db.rawQuery(query, args);

				while (cursor.moveToNext()) {
					Transaction transaction = buildTransaction(cursor);
					logs.add("Found transaction " + transaction.getTransactionId() + " to sync");
					if (!transactionMap.containsKey(transaction.getTransactionId())) {
						logs.add("Added transaction " + transaction.getTransactionId() + " to the result list");
						transactionMap.put(transaction.getTransactionId(), transaction);
					}
					TransactionItem item = buildTransactionItem(cursor);
					logs.add("Adding transaction item " + item.getTransactionItemId() + " to transaction " + item.getTransactionId());
					transactionMap.get(item.getTransactionId()).addTransactionItem(item);
					TransactionPayment payment = buildTransactionPayment(cursor);
					if (payment != null) {
						logs.add("Adding transaction payment " + payment.getTransactionPaymentId() + " to transaction " + payment.getTransactionId());
						// A payment is attached only when it names its transaction, because the
						// map lookup needs that key.
						if (payment.getTransactionId() != null) {
							transactionMap.get(payment.getTransactionId()).addTransactionPayment(payment);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logs.add("Exception! " + e.getMessage());
				Log.e(LOG_TAG, e.getMessage(), e);
				ExceptionReporter.recordException(e);
			} finally {
				if (cursor != null) {
					logs.add("Closing the database cursor");
					cursor.close();
				}
			}
		} finally {
			logger.writeDebug(context, LogTag.TransactionGetEligibleForSync, "Retrieved tranasactions to sync", logs);
		}

		return transactionMap.values();
	}

	/**
	 * Searches transactions page by page, newest first. Each non-null filter adds one condition
	 * and one argument in the same order, and the appended flag picks WHERE for the first
	 * condition and AND for the rest. For type null, from 1000, register r1, no down payments,
	 * limit 20 and offset 0, the SQL is SELECT * FROM transactions WHERE t_transaction_time >= ?
	 * AND t_cash_register_id = ? AND t_transaction_type != ? ORDER BY t_transaction_time DESC
	 * LIMIT 20 OFFSET 0, with the arguments 1000, r1 and INVOICE_DOWN_PAYMENT.
	 */
	public static List<Transaction> find(String receiptNumberText, String searchText, TransactionType type,
		Long from, Long to, String cashRegisterId, boolean includeDownPayments, int offset, int limit) {
		Map<String, Transaction> transactionMap = new LinkedHashMap<>();
		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;
		try {
			StringBuilder query = new StringBuilder("SELECT * FROM transactions");

			List<String> args = new ArrayList<>();
			boolean appended = false;
			// Free text is matched as a substring in ten header and item columns, so the item
			// table is joined and ten copies of the pattern are bound, one for each LIKE
			// placeholder. Percent signs and underscores in the text act as LIKE wildcards.
			if (searchText != null && !searchText.trim().isEmpty()) {
				query.append(" LEFT JOIN transaction_items ON ti_transaction_id = t_transaction_id"
					+ " WHERE"
					+ " (t_cashier_name LIKE ?"
					+ " OR t_receipt_number LIKE ?"
					+ " OR t_buyer_company LIKE ?"
					+ " OR t_buyer_first_name LIKE ?"
					+ " OR t_buyer_last_name LIKE ?"
					+ " OR t_buyer_email LIKE ?"
					+ " OR t_note LIKE ?"
					+ " OR ti_item_name LIKE ?"
					+ " OR ti_category_name LIKE ?"
					+ " OR ti_item_note LIKE ?"
					+ " )");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				args.add("%" + searchText + "%");
				appended = true;
			}

			if (type != null) {
				query.append(appended ? " AND " : " WHERE ").append("t_transaction_type").append(" = ?");
				args.add(type.name());
				appended = true;
			}

			if (from != null) {
				query.append(appended ? " AND " : " WHERE ").append("t_transaction_time").append(" >= ?");
				args.add(from.toString());
				appended = true;
			}

			if (to != null) {
				query.append(appended ? " AND " : " WHERE ").append("t_transaction_time").append(" <= ?");
				args.add(to.toString());
				appended = true;
			}

			// The register filter is skipped for the ALL_FILTER id, compared without regard to
			// case, so that value lists all registers.
			if (cashRegisterId != null && !cashRegisterId.equalsIgnoreCase(CashRegister.ALL_FILTER.getCashRegisterId())) {
				query.append(appended ? " AND " : " WHERE ").append("t_cash_register_id").append(" = ?");
				args.add(cashRegisterId);
				appended = true;
			}

			// Down payments are excluded through a != condition in the query itself rather than by
			// dropping rows afterwards, so the page size is not reduced by the exclusion.
			if (!includeDownPayments) {
				query.append(appended ? " AND " : " WHERE ").append("t_transaction_type").append(" != ?");
				args.add(TransactionType.INVOICE_DOWN_PAYMENT.name());
				appended = true;
			}

			// The receipt filter is also a substring match on the number's text: 12 finds receipts
			// 12, 112 and 120.
			if (receiptNumberText != null && !receiptNumberText.trim().isEmpty()) {
				query.append(appended ? " AND " : " WHERE ").append("t_receipt_number").append(" LIKE ?");
				args.add("%" + receiptNumberText + "%");
				appended = true;
			}

			// LIMIT and OFFSET are appended as numbers and count result rows. With the item join,
			// several rows of one transaction can fall in a page, and they are merged into one map
			// entry below.
			query.append(" ORDER BY ").append("t_transaction_time").append(" DESC");

			query.append(" " + "LIMIT " + limit + " OFFSET " + offset);

			cursor = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				// Rows with a null id are skipped, so they never reach the child-table appends.
				if (transaction.getId() != null) {
					transactionMap.put(transaction.getId(), transaction);
					transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
				}
			}

			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Returns an unmodifiable copy in the query's order.
		return List.copyOf(transactionMap.values());
	}

	/**
	 * Loads a customer's transactions, newest first, with items, payments, app data and the
	 * voucher data from VoucherChangeRepository.appendVouchers. A null or empty customer id drops
	 * the WHERE clause, so every transaction is returned. Errors are logged and reported, and the
	 * partial result is returned.
	 */
	public static Collection<Transaction> getTransactionsByCustomerId(String customerId) {
		Map<String, Transaction> transactionMap = new LinkedHashMap<>();
		SQLiteDatabase db = DbPool.getReadableDatabase();
		Cursor cursor = null;

		try {
			StringBuilder query = new StringBuilder("SELECT * FROM transactions");

			List<String> args = new ArrayList<>();

			String clause = "";
			if (customerId != null && !customerId.isEmpty()) {
				clause = " WHERE  t_customer_id = ? ";
				args.add(customerId);
			}

			query.append(clause);

			query.append(" ORDER BY ").append("t_transaction_time").append(" DESC ");

			cursor = db.rawQuery(query.toString(), args.toArray(new String[args.size()]));
			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				if (transaction.getId() != null) {
					transactionMap.put(transaction.getId(), transaction);
					transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
				}
			}

			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return transactionMap.values();
	}

	/**
	 * Marks a transaction as synced by storing the current time in t_sync_timestamp. Returns true
	 * only when at least one row was updated; an unknown id or an exception from the update gives
	 * false, and the exception is logged and reported rather than thrown.
	 */
	public static boolean setSyncDone(String transactionId, Context context) {
		List<String> logs = new ArrayList<>();

		try {
			logs.add("Setting transaction " + transactionId + " to synced");

			logs.add("Getting writable database");
			SQLiteDatabase db = DbPool.getWritableDatabase();
			boolean updateSucccessful = false;
			try {
				ContentValues values = new ContentValues();

				long timestamp = System.currentTimeMillis();
				logs.add("Setting sync timestamp to " + timestamp);
				values.put("t_sync_timestamp", timestamp);

				logs.add("Running database update");
				if (db.update("transactions", values, "t_transaction_id=?", new String[] {transactionId}) > 0) {
					updateSucccessful = true;
				}
			} catch (Exception e) {
				logs.add("Exception! " + e.getMessage());
				Log.e(LOG_TAG, e.getMessage(), e);
				ExceptionReporter.recordException(e);
			}
			return updateSucccessful;
		} finally {
			logger.writeDebug(context, LogTag.TransactionSetSyncDone, "Setting sync done for transaction", logs);
		}
	}

	/**
	 * Sums the payment amounts of one type over a cash period, using the given database, or the
	 * pooled readable one when db is null. Each stored integer is read with scale 4, so rows
	 * holding 125000 and 75000 add up to 20.0000, and no rows give zero. Query errors propagate to
	 * the caller after the cursor is closed.
	 */
	public static BigDecimal sumTransactions(SQLiteDatabase db, PaymentType paymentType, String cashPeriodId) {
		SQLiteDatabase database;
		if (db == null) {
			database = DbPool.getReadableDatabase();
		} else {
			database = db;
		}
		BigDecimal sum = BigDecimal.ZERO;
		Cursor cursor = null;
		try {
			final String query = "SELECT tp_amount FROM transactions t "
				+ "INNER JOIN transaction_payments tp ON "
				+ " t.t_transaction_id = tp.tp_transaction_id "
				+ "WHERE t.t_cash_period_id=? AND tp.tp_payment_type=?";

			final String[] args = new String[] {cashPeriodId, paymentType.name()};
			cursor = database.rawQuery(query, args);

			while (cursor.moveToNext()) {
				long longAmount = cursor.getLong(0);
				sum = sum.add(BigDecimal.valueOf(longAmount, 4));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sum;
	}

	/**
	 * @return the transaction with headline data read
	 */
	static Transaction buildTransaction(Cursor cursor) {

		// Maps the header columns of the current row, looking each one up by name, so it works on
		// SELECT * results of joined queries as long as the t_ names are present. Items, payments
		// and app data are not read here.
		Transaction transaction = new Transaction(cursor.getString(cursor.getColumnIndexOrThrow("t_transaction_id")));

		transaction.setOriginalTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("t_orig_transaction_id")));
		transaction.setCashRegisterId(cursor.getString(cursor.getColumnIndexOrThrow("t_cash_register_id")));
		transaction.setCashPeriodId(cursor.getString(cursor.getColumnIndexOrThrow("t_cash_period_id")));
		// Receipt number, time, store id and sync timestamp are read with getLong and no NULL
		// check; SQLite cursors return 0 for NULL there, so a missing sync timestamp arrives as 0
		// rather than null.
		transaction.setReceiptNumber(cursor.getLong(cursor.getColumnIndexOrThrow("t_receipt_number")));
		transaction.setTransactionTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("t_transaction_time")));
		transaction.setNote(cursor.getString(cursor.getColumnIndexOrThrow("t_note")));
		// Enum columns are mapped with valueOf, which throws for a NULL or unknown name.
		transaction.setTransactionType(TransactionType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("t_transaction_type"))));
		transaction.setCashierName(cursor.getString(cursor.getColumnIndexOrThrow("t_cashier_name")));
		transaction.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("t_user_id")));
		transaction.setBuyerCompany(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_company")));

		// Salutation is nullable and is mapped only when present.
		String buyerSalutation = cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_salutation"));
		if (buyerSalutation != null) {
			transaction.setBuyerSalutation(Salutation.valueOf(buyerSalutation));
		}

		transaction.setBuyerFirstName(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_first_name")));
		transaction.setBuyerLastName(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_last_name")));
		transaction.setBuyerStreet(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_street")));
		transaction.setBuyerHouseNo(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_house_no")));
		transaction.setBuyerStreetAdd(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_street_add")));
		transaction.setBuyerZipCode(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_zip")));
		transaction.setBuyerCity(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_city")));
		transaction.setBuyerHouseNo(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_house_no")));
		transaction.setBuyerPhone(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_phone")));
		transaction.setBuyerEmail(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_email")));
		transaction.setBuyerCountry(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_country")));
		transaction.setSalesTaxId(cursor.getString(cursor.getColumnIndexOrThrow("t_buyer_sales_tax_id")));
		transaction.setStoreId(cursor.getLong(cursor.getColumnIndexOrThrow("t_store_id")));
		transaction.setStoreName(cursor.getString(cursor.getColumnIndexOrThrow("t_store_name")));
		transaction.setCustomerId(cursor.getString(cursor.getColumnIndexOrThrow("t_customer_id")));
		transaction.setInvoiceId(cursor.getString(cursor.getColumnIndexOrThrow("t_invoice_id")));
		// Money columns hold integers with four implied decimals: a stored 123450 becomes 12.3450.
		transaction.setTotalGrossPrice(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("t_total_gross_price")),
			4));

		transaction.setTotalNetPrice(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("t_total_net_price")),
			4));
		transaction.setTotalTax(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("t_total_tax")),
			4));

		transaction.setBasketDiscountNote(cursor.getString(cursor.getColumnIndexOrThrow("t_basket_discount_note")));
		transaction.setBasketDiscountAbsolute(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("t_basket_discount_absolute")),
			4));

		transaction.setBasketDiscountPercent(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("t_basket_discount_percent")),
			4));
		transaction.setSyncTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("t_sync_timestamp")));

		// The TSS numbers and the initial start time are set only when the column is non-NULL, so
		// for a NULL column the setter is not called at all instead of being given 0.
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_tss_module_id"))) {
			transaction.setTssModuleId(cursor.getLong(cursor.getColumnIndexOrThrow("t_tss_module_id")));
		}

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_tss_transaction_number"))) {
			transaction.setTssTransactionNumber(cursor.getLong(cursor.getColumnIndexOrThrow("t_tss_transaction_number")));
		}

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_tss_start_transaction_log_time"))) {
			transaction.setTssStartTransactionLogTime(cursor.getLong(cursor.getColumnIndexOrThrow("t_tss_start_transaction_log_time")));
		}

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_tss_finish_transaction_log_time"))) {
			transaction.setTssFinishTransactionLogTime(
				cursor.getLong(cursor.getColumnIndexOrThrow("t_tss_finish_transaction_log_time")));
		}

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_initial_start_time"))) {
			transaction.setInitialStartTime(cursor.getLong(cursor.getColumnIndexOrThrow("t_initial_start_time")));
		}

		// The process type is decoded with fromString when present, and set to null explicitly
		// otherwise.
		String tssFinishTransactionProcessType = cursor.getString(
			cursor.getColumnIndexOrThrow("t_tss_finish_transaction_process_type"));
		if (tssFinishTransactionProcessType != null) {
			transaction.setTssFinishTransactionProcessType(TseTransactionProcessType.fromString(tssFinishTransactionProcessType));
		} else {
			transaction.setTssFinishTransactionProcessType(null);
		}

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("t_tss_finish_transaction_signature_counter"))) {
			transaction.setTssFinishTransactionSignatureCounter(
				cursor.getLong(cursor.getColumnIndexOrThrow("t_tss_finish_transaction_signature_counter")));
		}

		transaction.setTssFinishTransactionSignature(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_finish_transaction_signature")));
		transaction.setTssErrorDescription(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_error_description")));
		transaction.setTssProcessDataEncoding(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_process_data_encoding")));
		transaction.setTssQrCode(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_qr_code")));
		transaction.setTssProcessData(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_process_data")));
		transaction.setTssLogTimeFormat(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_log_time_format")));
		transaction.setTssSignatureAlgorithm(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_signature_algorithm")));
		transaction.setTssPublicKey(cursor.getString(cursor.getColumnIndexOrThrow("t_tss_public_key")));

		transaction.setCashRegisterName(cursor.getString(cursor.getColumnIndexOrThrow("t_cash_register_name")));

		transaction.setTurnover(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("t_turnover")), 4));

		return transaction;
	}

	/**
	 * Maps the item columns of the current row, by name, into a TransactionItem. Quantities and
	 * money use the same four-decimal integer encoding as the headers; unit, currency and item
	 * type are decoded with valueOf and throw when NULL or unknown. The nullable purchase price,
	 * line id, voucher id and remaining voucher balance are checked for NULL first, so a NULL
	 * stays unset or null.
	 */
	@SuppressLint("Range")
	private static TransactionItem buildTransactionItem(Cursor cursor) {

		TransactionItem transactionItem = new TransactionItem(cursor.getString(cursor.getColumnIndexOrThrow("ti_transaction_item_id")));

		transactionItem.setOriginalTransactionItemId(cursor.getString(cursor.getColumnIndexOrThrow("ti_orig_transaction_item_id")));
		transactionItem.setTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("ti_transaction_id")));
		transactionItem.setProductId(cursor.getString(cursor.getColumnIndexOrThrow("ti_product_id")));
		transactionItem.setVariantId(cursor.getString(cursor.getColumnIndexOrThrow("ti_variant_id")));
		transactionItem.setItemName(cursor.getString(cursor.getColumnIndexOrThrow("ti_item_name")));
		transactionItem.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow("ti_category_name")));
		transactionItem.setCategoryId(cursor.getString(cursor.getColumnIndexOrThrow("ti_category_id")));
		transactionItem.setCategoryPath(cursor.getString(cursor.getColumnIndexOrThrow("ti_category_path")));
		transactionItem.setQuantity(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("ti_quantity")), 4));
		transactionItem.setUnit(InventoryUnit.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ti_unit"))));
		transactionItem.setCurrency(Currency.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ti_currency"))));
		transactionItem.setGrossSinglePriceRegular(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("ti_gross_single_price")),
			4));

		transactionItem.setTotalGrossPrice(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("ti_total_gross_price")),
			4));

		transactionItem.setSingleGrossDeposit(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("ti_single_gross_deposit")),
			4));

		transactionItem.setTotalGrossDeposit(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("ti_total_gross_deposit")),
			4));
		transactionItem.setTaxPercent(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("ti_tax_percent")),
			4));
		transactionItem.setDiscountPercent(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("ti_discount_percent")),
			4));

		// A NULL absolute discount is derived: for an item with a discount it is calculated from
		// the item, otherwise it is zero. The block comes after the price, quantity and percent
		// setters, so any of those the calculation reads are already filled.
		final int discountAbsoluteIndex = cursor.getColumnIndexOrThrow("ti_discount_absolute");
		if (!cursor.isNull(discountAbsoluteIndex)) {
			transactionItem.setDiscountAbsolute(BigDecimal.valueOf(cursor.getLong(discountAbsoluteIndex), 4));
		} else {
			if (transactionItem.hasDiscount()) {
				final TransactionItemCalculations transactionItemCalculations = new TransactionItemCalculations(transactionItem);
				final BigDecimal discountAbsolute = new TransactionItemDiscountCalculations(transactionItemCalculations).calcGrossPriceRegularAbsoluteDiscount();
				transactionItem.setDiscountAbsolute(discountAbsolute);
			} else {
				transactionItem.setDiscountAbsolute(BigDecimal.ZERO);
			}
		}

		transactionItem.setItemType(TransactionItemType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ti_item_type"))));
		transactionItem.setItemNote(cursor.getString(cursor.getColumnIndexOrThrow("ti_item_note")));
		transactionItem.setDiscountNote(cursor.getString(cursor.getColumnIndexOrThrow("ti_discount_note")));
		transactionItem.setOrderUnitCommonCode(cursor.getString(cursor.getColumnIndexOrThrow("ti_order_unit_common_code")));
		transactionItem.setOrderQuantity(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("ti_order_quantity")), 4));

		if (cursor.isNull(cursor.getColumnIndexOrThrow("ti_purchase_price"))) {
			transactionItem.setPurchasePriceNet(null);
		} else {
			transactionItem.setPurchasePriceNet(BigDecimal.valueOf(
				cursor.getLong(cursor.getColumnIndexOrThrow("ti_purchase_price")),
				4));
		}
		transactionItem.setVariantSku(cursor.getString(cursor.getColumnIndexOrThrow("ti_variant_sku")));
		transactionItem.setVariantGtin(cursor.getString(cursor.getColumnIndexOrThrow("ti_variant_gtin")));
		transactionItem.setInventoryChange(BigDecimal.valueOf(
			cursor.getLong(cursor.getColumnIndexOrThrow("ti_inventory_change")),
			4));

		// A NULL cart discount becomes zero, the value that the basket-discount repair in
		// appendTransactionItems and getByReceiptNumber checks for.
		final int cartDiscountAbsoluteIndex = cursor.getColumnIndexOrThrow("ti_basket_discount_absolute");
		if (cursor.isNull(cartDiscountAbsoluteIndex)) {
			transactionItem.setCartDiscountAbsolute(BigDecimal.ZERO);
		} else {
			transactionItem.setCartDiscountAbsolute(BigDecimal.valueOf(cursor.getLong(cartDiscountAbsoluteIndex), 4));
		}
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("ti_line_id"))) {
			transactionItem.setLineId(cursor.getLong(cursor.getColumnIndexOrThrow("ti_line_id")));
		}

		transactionItem.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow("ti_discount_code")));

		if (!cursor.isNull(cursor.getColumnIndexOrThrow("ti_voucher_id"))) {
			transactionItem.setVoucherId(cursor.getString(cursor.getColumnIndexOrThrow("ti_voucher_id")));
		}
		int voucherRemainingBalanceIndex = cursor.getColumnIndexOrThrow("ti_voucher_remaining_balance");
		if (cursor.isNull(voucherRemainingBalanceIndex)) {
			transactionItem.setVoucherRemainingBalance(null);
		} else {
			transactionItem.setVoucherRemainingBalance(BigDecimal.valueOf(cursor.getLong(voucherRemainingBalanceIndex), 4));
		}

		transactionItem.setTurnover(BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("ti_turnover")), 4));

		return transactionItem;
	}

	/**
	 * Maps the payment columns of the current row. Returns null when the payment id column is
	 * NULL, which is how a LEFT JOIN row without a payment looks, so callers can tell a
	 * transaction with no payment apart from a real payment. Amounts read NULL as zero through
	 * getLong; type and provider are left unset when NULL, and the raw card type is set only when
	 * non-NULL.
	 */
	@SuppressLint("Range")
	public static TransactionPayment buildTransactionPayment(Cursor cursor) {
		TransactionPayment transactionPayment = new TransactionPayment();
		transactionPayment.setTransactionPaymentId(cursor.getString(cursor.getColumnIndexOrThrow("tp_transaction_payment_id")));

		if (transactionPayment.getTransactionPaymentId() == null) {
			return null;
		}

		transactionPayment.setTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("tp_transaction_id")));

		String paymentType = cursor.getString(cursor.getColumnIndexOrThrow("tp_payment_type"));
		if (paymentType != null) {
			transactionPayment.setPaymentType(PaymentType.valueOf(paymentType));
		}
		transactionPayment.setAmount(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("tp_amount")),
			4));
		transactionPayment.setGivenAmount(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("tp_given_amount")),
			4));
		transactionPayment.setChangeAmount(
			BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("tp_change_amount")),
			4));
		transactionPayment.setVoucherId(cursor.getString(cursor.getColumnIndexOrThrow("tp_voucher_id")));
		transactionPayment.setExternalTransactionId(cursor.getString(cursor.getColumnIndexOrThrow("tp_external_transaction_id")));
		transactionPayment.setCardLastDigits(cursor.getString(cursor.getColumnIndexOrThrow("tp_last_digits")));
		transactionPayment.setCardType(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_type")));
		if (!cursor.isNull(cursor.getColumnIndexOrThrow("tp_card_type_raw"))) {
			transactionPayment.setCardTypeRaw(cursor.getInt(cursor.getColumnIndexOrThrow("tp_card_type_raw")));
		}
		transactionPayment.setCardAidValue(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_aid_value")));
		transactionPayment.setCardAuthCode(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_auth_code")));
		transactionPayment.setCardAuthResponseCode(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_auth_response_code")));
		transactionPayment.setCardTraceReference(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_trace_reference")));
		transactionPayment.setCardAuthVerification(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_auth_verification")));
		transactionPayment.setCardNetworkOperator(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_network_operator")));
		transactionPayment.setCardTerminalId(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_terminal_id")));
		transactionPayment.setCardVuNumber(cursor.getString(cursor.getColumnIndexOrThrow("tp_card_vu_number")));
		transactionPayment.setCardEntryMode(cursor.getString(cursor.getColumnIndexOrThrow("tp_entry_mode")));
		transactionPayment.setCardMerchantCode(cursor.getString(cursor.getColumnIndexOrThrow("tp_merchant_code")));
		if (cursor.getString(cursor.getColumnIndexOrThrow("tp_payment_provider")) != null) {
			transactionPayment.setPaymentProvider(PaymentProvider.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("tp_payment_provider"))));
		}
		return transactionPayment;
	}

	/**
	 * Builds the header row for insert. Money fields are stored as the unscaled long of
	 * Rounding.roundForDatabase, the counterpart of the scale-4 reads in buildTransaction.
	 * Salutation and store name are left out when null, so the column default applies. The
	 * header's given and change amounts are always written as zero; per-payment amounts are kept
	 * in transaction_payments.
	 */
	private static ContentValues transactionToValues(Transaction transaction) {
		ContentValues values = new ContentValues();
		values.put("t_transaction_id", transaction.getTransactionId());
		values.put("t_orig_transaction_id", transaction.getOriginalTransactionId());
		values.put("t_cash_register_id", transaction.getCashRegisterId());
		values.put("t_cash_period_id", transaction.getCashPeriodId());
		values.put("t_receipt_number", transaction.getReceiptNumber());
		values.put("t_transaction_time", transaction.getTransactionTimestamp());
		values.put("t_note", transaction.getNote());
		values.put("t_transaction_type", transaction.getTransactionType().name());
		values.put("t_cashier_name", transaction.getCashierName());
		values.put("t_user_id", transaction.getUserId());
		values.put("t_buyer_company", transaction.getBuyerCompany());

		if (transaction.getBuyerSalutation() != null) {
			values.put("t_buyer_salutation", transaction.getBuyerSalutation().name());
		}

		values.put("t_buyer_first_name", transaction.getBuyerFirstName());
		values.put("t_buyer_last_name", transaction.getBuyerLastName());
		values.put("t_buyer_street", transaction.getBuyerStreet());
		values.put("t_buyer_house_no", transaction.getBuyerHouseNo());
		values.put("t_buyer_street_add", transaction.getBuyerStreetAdd());
		values.put("t_buyer_city", transaction.getBuyerCity());
		values.put("t_buyer_zip", transaction.getBuyerZipCode());
		values.put("t_buyer_phone", transaction.getBuyerPhone());
		values.put("t_buyer_email", transaction.getBuyerEmail());
		values.put("t_buyer_country", transaction.getBuyerCountry());
		values.put("t_buyer_sales_tax_id", transaction.getSalesTaxId());

		values.put("t_store_id", transaction.getStoreId());

		if (transaction.getStoreName() != null) {
			values.put("t_store_name", transaction.getStoreName());
		}

		values.put("t_payment_type", "NULL");

		values.put("t_customer_id", transaction.getCustomerId());
		values.put("t_invoice_id", transaction.getInvoiceId());
		Rounding rounding = new Rounding();
		values.put("t_total_gross_price", rounding.roundForDatabase(transaction.getTotalGrossPrice()).unscaledValue().longValue());
		values.put("t_total_net_price", rounding.roundForDatabase(transaction.getTotalNetPrice()).unscaledValue().longValue());
		values.put("t_total_tax", rounding.roundForDatabase(transaction.getTotalTax()).unscaledValue().longValue());
		values.put("t_basket_discount_note", transaction.getBasketDiscountNote());
		values.put("t_basket_discount_percent", rounding.roundForDatabase(transaction.getBasketDiscountPercent()).unscaledValue().longValue());
		values.put("t_basket_discount_absolute", rounding.roundForDatabase(transaction.getBasketDiscountAbsolute()).unscaledValue().longValue());
		values.put("t_given_amount", rounding.roundForDatabase(BigDecimal.ZERO).unscaledValue().longValue());
		values.put("t_change_amount", rounding.roundForDatabase(BigDecimal.ZERO).unscaledValue().longValue());
		values.put("t_sync_timestamp", transaction.getSyncTimestamp());

		values.put("t_tss_module_id", transaction.getTssModuleId());
		values.put("t_tss_transaction_number", transaction.getTssTransactionNumber());
		values.put("t_tss_start_transaction_log_time", transaction.getTssStartTransactionLogTime());
		values.put("t_tss_finish_transaction_log_time", transaction.getTssFinishTransactionLogTime());
		// The process type is stored as its getValue text, the form that buildTransaction decodes
		// with fromString.
		values.put("t_tss_finish_transaction_process_type",
			transaction.getTssFinishTransactionProcessType() == null ? null : transaction.getTssFinishTransactionProcessType().getValue());
		values.put("t_tss_finish_transaction_signature_counter", transaction.getTssFinishTransactionSignatureCounter());
		values.put("t_tss_finish_transaction_signature", transaction.getTssFinishTransactionSignature());
		values.put("t_tss_error_description", transaction.getTssErrorDescription());
		values.put("t_tss_process_data_encoding", transaction.getTssProcessDataEncoding());
		values.put("t_tss_qr_code", transaction.getTssQrCode());
		values.put("t_tss_process_data", transaction.getTssProcessData());
		values.put("t_tss_log_time_format", transaction.getTssLogTimeFormat());
		values.put("t_tss_signature_algorithm", transaction.getTssSignatureAlgorithm());
		values.put("t_tss_public_key", transaction.getTssPublicKey());
		values.put("t_initial_start_time", transaction.getInitialStartTime());
		values.put("t_cash_register_name", transaction.getCashRegisterName());
		values.put("t_turnover", rounding.roundForDatabase(transaction.getTurnover()).unscaledValue().longValue());

		return values;
	}

	/**
	 * Builds the item row for insert; the transactionId argument, not the item's own field,
	 * becomes ti_transaction_id. Money and quantities use the same rounded, unscaled encoding. A
	 * null purchase price and a null remaining voucher balance are written as explicit NULLs, a
	 * null inventory change is left out so the column default applies, and unit, currency and item
	 * type must be set.
	 */
	private static ContentValues transactionItemToValues(TransactionItem transactionItem, String transactionId) {
		ContentValues values = new ContentValues();

		Rounding rounding = new Rounding();

		values.put("ti_transaction_id", transactionId);
		values.put("ti_transaction_item_id", transactionItem.getTransactionItemId());
		values.put("ti_orig_transaction_item_id", transactionItem.getOriginalTransactionItemId());
		values.put("ti_product_id", transactionItem.getProductId());
		values.put("ti_variant_id", transactionItem.getVariantId());
		values.put("ti_item_name", transactionItem.getItemName());
		values.put("ti_category_name", transactionItem.getCategoryName());
		values.put("ti_category_id", transactionItem.getCategoryId());
		values.put("ti_category_path", transactionItem.getCategoryPath());
		values.put("ti_quantity", rounding.roundForDatabase(transactionItem.getQuantity()).unscaledValue().longValue());
		values.put("ti_unit", transactionItem.getUnit().name());
		values.put("ti_currency", transactionItem.getCurrency().name());
		values.put("ti_gross_single_price", rounding.roundForDatabase(transactionItem.getGrossSinglePriceRegular()).unscaledValue().longValue());
		values.put("ti_total_gross_price", rounding.roundForDatabase(transactionItem.getTotalGrossPrice()).unscaledValue().longValue());
		values.put("ti_single_gross_deposit", rounding.roundForDatabase(transactionItem.getSingleGrossDeposit()).unscaledValue().longValue());
		values.put("ti_total_gross_deposit", rounding.roundForDatabase(transactionItem.getTotalGrossDeposit()).unscaledValue().longValue());
		values.put("ti_tax_percent", rounding.roundForDatabase(transactionItem.getTaxPercent()).unscaledValue().longValue());
		values.put("ti_discount_percent", rounding.roundForDatabase(transactionItem.getDiscountPercent()).unscaledValue().longValue());
		values.put("ti_discount_absolute", rounding.roundForDatabase(transactionItem.getDiscountAbsolute()).unscaledValue().longValue());
		values.put(
			"ti_basket_discount_absolute",
			rounding.roundForDatabase(transactionItem.getCartDiscountAbsolute()).unscaledValue().longValue());
		values.put("ti_item_type", transactionItem.getItemType().name());

		if (transactionItem.getPurchasePriceNet() != null) {
			values.put("ti_purchase_price", rounding.roundForDatabase(transactionItem.getPurchasePriceNet()).unscaledValue().longValue());
		} else {
			values.putNull("ti_purchase_price");
		}

		values.put("ti_item_note", transactionItem.getItemNote());
		values.put("ti_discount_note", transactionItem.getDiscountNote());
		values.put("ti_order_unit_common_code", transactionItem.getOrderUnitCommonCode());
		values.put("ti_order_quantity", rounding.roundForDatabase(transactionItem.getOrderQuantity()).unscaledValue().longValue());

		if (transactionItem.getInventoryChange() != null) {
			values.put("ti_inventory_change", rounding.roundForDatabase(transactionItem.getInventoryChange()).unscaledValue().longValue());
		}

		values.put("ti_variant_sku", transactionItem.getVariantSku());
		values.put("ti_variant_gtin", transactionItem.getVariantGtin());

		values.put("ti_line_id", transactionItem.getLineId());
		values.put("ti_discount_code", transactionItem.getDiscountCode());

		values.put("ti_voucher_id", transactionItem.getVoucherId());

		if (transactionItem.getVoucherRemainingBalance() != null) {
			values.put("ti_voucher_remaining_balance",
				rounding.roundForDatabase(transactionItem.getVoucherRemainingBalance()).unscaledValue().longValue());
		} else {
			values.putNull("ti_voucher_remaining_balance");
		}

		values.put("ti_turnover", rounding.roundForDatabase(transactionItem.getTurnover()).unscaledValue().longValue());

		return values;
	}

	/**
	 * Builds a payment row for insert and for updateTransactionPayments. The payment type is
	 * required; every other optional field is put only when non-null. For an update this means a
	 * null field keeps the value already stored rather than clearing it.
	 */
	public static ContentValues transactionPaymentToValues(TransactionPayment payment) {
		ContentValues values = new ContentValues();
		Rounding rounding = new Rounding();

		values.put("tp_transaction_payment_id", payment.getTransactionPaymentId());
		values.put("tp_payment_type", payment.getPaymentType().toString());
		values.put("tp_transaction_id", payment.getTransactionId());
		if (payment.getAmount() != null) {
			values.put("tp_amount", rounding.roundForDatabase(payment.getAmount()).unscaledValue().longValue());
		}
		if (payment.getGivenAmount() != null) {
			values.put("tp_given_amount", rounding.roundForDatabase(payment.getGivenAmount()).unscaledValue().longValue());
		}

		if (payment.getChangeAmount() != null) {
			values.put("tp_change_amount", rounding.roundForDatabase(payment.getChangeAmount()).unscaledValue().longValue());
		}

		if (payment.getVoucherId() != null) {
			values.put("tp_voucher_id", payment.getVoucherId());
		}
		if (payment.getExternalTransactionId() != null) {
			values.put("tp_external_transaction_id", payment.getExternalTransactionId());
		}
		if (payment.getCardLastDigits() != null) {
			values.put("tp_last_digits", payment.getCardLastDigits());
		}
		if (payment.getCardType() != null) {
			values.put("tp_card_type", payment.getCardType());
		}
		if (payment.getCardTypeRaw() != null) {
			values.put("tp_card_type_raw", payment.getCardTypeRaw());
		}
		if (payment.getCardAidValue() != null) {
			values.put("tp_card_aid_value", payment.getCardAidValue());
		}
		if (payment.getCardAuthCode() != null) {
			values.put("tp_card_auth_code", payment.getCardAuthCode());
		}
		if (payment.getCardAuthResponseCode() != null) {
			values.put("tp_card_auth_response_code", payment.getCardAuthResponseCode());
		}
		if (payment.getCardTraceReference() != null) {
			values.put("tp_card_trace_reference", payment.getCardTraceReference());
		}
		if (payment.getCardAuthVerification() != null) {
			values.put("tp_card_auth_verification", payment.getCardAuthVerification());
		}
		if (payment.getCardNetworkOperator() != null) {
			values.put("tp_card_network_operator", payment.getCardNetworkOperator());
		}
		if (payment.getCardTerminalId() != null) {
			values.put("tp_card_terminal_id", payment.getCardTerminalId());
		}
		if (payment.getCardVuNumber() != null) {
			values.put("tp_card_vu_number", payment.getCardVuNumber());
		}
		if (payment.getCardEntryMode() != null) {
			values.put("tp_entry_mode", payment.getCardEntryMode());
		}
		if (payment.getCardMerchantCode() != null) {
			values.put("tp_merchant_code", payment.getCardMerchantCode());
		}
		if (payment.getPaymentProvider() != null) {
			values.put("tp_payment_provider", payment.getPaymentProvider().name());
		}
		return values;
	}

	/*
	 * Sums the inventory changes per variant of all transaction items
	 * whose transactions are not synced yet.
	 */
	public static Map<String, BigDecimal> getUnsynchronizedInventoryChanges(SQLiteDatabase database, Collection<String> variantIds) {
		// Adds up, per variant, the inventory changes of items whose transaction has not been
		// synced yet. Rows for variant v1 with changes of -2.0000 and -1.0000 give v1 mapped to
		// -3.0000. Variants without unsynced items are absent rather than mapped to zero. Errors
		// are logged and reported, and a partial map is returned.
		Map<String, BigDecimal> unsyncedChanges = new HashMap<>();
		try {
			new Db.QueryBuilder()
				.select("ti_variant_id, ti_inventory_change, t_transaction_type", "transaction_items ti")
				.innerJoin("transactions tr", "ti.ti_transaction_id", "tr.t_transaction_id")
				.where("tr.t_sync_timestamp", "IS NULL")
				.where("ti_variant_id", variantIds)
				.execute(database, cursor -> {
					while (cursor.moveToNext()) {
						String variantId = cursor.getString(cursor.getColumnIndexOrThrow("ti_variant_id"));
						BigDecimal change = BigDecimal.valueOf(
							cursor.getLong(cursor.getColumnIndexOrThrow("ti_inventory_change")),
							4
						);

						if (variantId == null || change == null) {
							continue;
						}

						// The first row for a variant seeds its total with zero before the change
						// is added.
						if (!unsyncedChanges.containsKey(variantId)) {
							unsyncedChanges.put(variantId, BigDecimal.ZERO);
						}
						unsyncedChanges.put(variantId, unsyncedChanges.get(variantId).add(change));
					}
					return null;
				});
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		}
		return unsyncedChanges;
	}

	/**
	 * Collects the original ids of the given transactions, trimmed and without blanks or
	 * duplicates, and loads those originals with getById, keyed by id. A null context or
	 * collection returns an empty map without querying, and an empty id set does the same inside
	 * getById.
	 */
	public static Map<String, Transaction> getOriginalTransactions(Context context, Collection<Transaction> derivedTransactions) {
		HashMap<String, Transaction> result = new HashMap<>();
		Set<String> ids = new HashSet<>();

		if (context == null || derivedTransactions == null) {
			return result;
		}

		for (Transaction transaction : derivedTransactions) {
			if (transaction.getOriginalTransactionId() != null && !transaction.getOriginalTransactionId().trim().isEmpty()) {
				ids.add(transaction.getOriginalTransactionId().trim());
			}
		}

		return getById(ids);
	}

	/**
	 * Loads all CANCEL transactions that name the given transaction as their original, fully
	 * populated and in query order. Errors are logged and reported, and a partial map is returned.
	 */
	public static Map<String, Transaction> getCancelTransactions(String transactionId) {
		Map<String, Transaction> transactionMap = new LinkedHashMap<>();
		Cursor cursor = null;

		SQLiteDatabase db = DbPool.getReadableDatabase();

		try {
			final String query =
				" SELECT * FROM transactions WHERE t_orig_transaction_id = ? "
					+ " AND t_transaction_type = ?";

			final String[] args = {transactionId, TransactionType.CANCEL.name()};

			cursor = db.rawQuery(query, args);

			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				transactionMap.put(transaction.getId(), transaction);
				transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
			}

			appendTransactionItems(db, transactionMap);
			appendTransactionPayments(db, transactionMap);
			VoucherChangeRepository.appendVouchers(db, transactionMap);

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return transactionMap;
	}

	/**
	 * Writes the transaction's own sync timestamp to its row inside a database transaction. It
	 * commits and returns true only when at least one row matched; no match, or an exception, ends
	 * the transaction without commit and returns false. A null transaction throws
	 * IllegalStateException and a transaction without items throws TransactionException, both
	 * before the database is opened.
	 */
	public static boolean updateSyncTimeStamp(Context context, Transaction transaction) throws TransactionException {
		List<String> logs = new ArrayList<>();

		try {
			if (transaction == null) {
				logs.add("Transaction object is null");
				throw new IllegalStateException("Transaction is empty.");
			}

			logs.add("Updating sync timestamp for transaction " + transaction.getTransactionId());

			if (transaction.getTransactionItemsById().isEmpty()) {
				logs.add("Transaction items are empty");
				throw new TransactionException(context.getString(R.string.TransactionRepositoryTransactionHasNoItems));
			}

			logs.add("Getting writeable database");
			SQLiteDatabase db = DbPool.getWritableDatabase();
			try {
				logs.add("Starting db transaction");
				db.beginTransaction();
				ContentValues values = new ContentValues();

				logs.add("Updating sync timestamp to " + transaction.getSyncTimestamp());
				values.put("t_sync_timestamp", transaction.getSyncTimestamp());

				logs.add("Running database update");
				long updated = db.update(
					"transactions",
					values,
					"t_transaction_id=?",
					new String[] {transaction.getTransactionId()});
				if (updated > 0) {
					logs.add("Update successful - setting db transaction as successful");
					db.setTransactionSuccessful();
					return true;
				}
			} catch (Exception ex) {
				logs.add("Exception! " + ex.getMessage());
				Log.e(LOG_TAG, ex.getMessage(), ex);
				ExceptionReporter.recordException(ex);
			} finally {
				logs.add("Ending db transaction");
				db.endTransaction();
			}
			return false;
		} finally {
			logger.writeDebug(context, LogTag.TransactionUpdateSyncTimestamp, "Updating transaction sync timestamp", logs);
		}
	}

	/**
	 * Copies each transaction's store name from its cash period row. The WHERE EXISTS guard limits
	 * the update to transactions whose period exists; without it the subquery would yield NULL for
	 * the others and erase their store name. Errors are logged and reported, not thrown.
	 */
	public static void updateStoreNamesFromCashPeriod(Context context) {
		List<String> logs = new ArrayList<>();

		try {
			logs.add("Getting writable database");
			SQLiteDatabase db = DbPool.getWritableDatabase();
			logs.add("Starting database transaction");
			db.beginTransaction();
			try {
				logs.add("Executing sql");
				db.execSQL(
					"UPDATE transactions SET t_store_name = ( SELECT cp_store_name FROM cash_period WHERE t_cash_period_id = cp_id ) "
						+ " WHERE EXISTS (SELECT * FROM cash_period WHERE t_cash_period_id = cp_id)"
				);
				logs.add("Setting database transaction as successful");
				db.setTransactionSuccessful();
			} finally {
				// endTransactionIfActive ends the transaction only if one is open and reports
				// whether it did, and that outcome is recorded in the log.
				if (SQLiteDatabaseExtensionsKt.endTransactionIfActive(db)) {
					logs.add("Ended database transaction");
				} else {
					logs.add("Skipped endTransaction - no active transaction");
				}
			}
		} catch (Exception e) {
			logs.add("Exception! " + e.getMessage());
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			logger.writeDebug(context, LogTag.TransactionUpdateStoreNamesFromCashPeriod, "Updating transaction store names from cash period", logs);
		}
	}


	// Find the ranges of receipt numbers that have not been used in transactions.
	public static Collection<Pair<Long, Long>> getMissingReceiptNumberIntervals(String cashRegisterId) {
		// Each pair holds two used receipt numbers with a gap between them, and the missing
		// numbers are those strictly inside. For receipts 1, 2, 5 and 6 the result is (2, 5) plus
		// the trailing (6, Integer.MAX_VALUE); starting from 0 turns a first receipt of 3 into (0,
		// 3). Non-positive numbers are skipped, duplicates produce no pair, and a register without
		// receipts yields only (0, Integer.MAX_VALUE).
		Collection<Pair<Long, Long>> intervals = new ArrayList<>();

		SQLiteDatabase db = DbPool.getReadableDatabase();

		Cursor query = null;

		try {
			long lastNumber = 0, currentNumber;

			query = db.query(
				"transactions",
				new String[] {"t_receipt_number"},
				"t_cash_register_id = ?",
				new String[] {cashRegisterId},
				null,
				null,
				"t_receipt_number");

			while (query.moveToNext()) {
				currentNumber = query.getLong(query.getColumnIndexOrThrow("t_receipt_number"));
				if (currentNumber <= 0) {
					continue;
				}

				if (currentNumber - lastNumber > 1) {
					intervals.add(Pair.create(lastNumber, currentNumber));
				}

				lastNumber = currentNumber;
			}

			// The open-ended last pair is added after the loop, so every successful call ends with
			// it; after an exception the list is returned without it.
			intervals.add(Pair.create(lastNumber, (long) Integer.MAX_VALUE));

		} catch (Exception e) {
			Log.e(LOG_TAG, e.getMessage(), e);
			ExceptionReporter.recordException(e);
		} finally {
			if (query != null) {
				query.close();
			}
		}

		return intervals;
	}

	/**
	 * Deletes every transaction, item and payment row whose register is not the given one, in one
	 * database transaction. It counts first, and does nothing when the count is zero or the count
	 * query fails. Items and payments are deleted in pages of 1000 transaction ids, and the header
	 * rows only afterwards, so the transactions subquery used for paging does not change during
	 * the loop. Errors during deletion roll back and are logged and reported.
	 */
	public static void deleteForeignTransactions(String cashRegisterId, Context context) {
		List<String> logs = new ArrayList<>();

		try {
			logs.add("Removing foreign transactions for " + cashRegisterId);
			logs.add("Getting readable database");
			SQLiteDatabase db = DbPool.getReadableDatabase();
			long foreignTransactions;

			String countQuery = "SELECT COUNT(*) FROM transactions WHERE t_cash_register_id != ?";
			String query = "DELETE FROM transactions WHERE t_cash_register_id != ?";

			try {
				logs.add("Getting foreign transaction count from database");
				foreignTransactions = getCountFromQuery(db, countQuery, new String[] {cashRegisterId});
			} catch (Exception e) {
				Log.e("Transaction", "Failed to get cashregister id count", e);
				foreignTransactions = 0;
			}

			if (foreignTransactions != 0) {
				logs.add("Found " + foreignTransactions + " foreign transactions");
				try {
					logs.add("Starting database transaction");
					db.beginTransaction();

					logs.add("Getting transaction count");
					long transactionCount = getCountFromQuery(db, "SELECT COUNT(*) FROM transactions", new String[0]);
					int limit = 1000;
					// The loop bound is the count of all transactions, which is at least the
					// foreign count, so every page of foreign ids is reached. With 2500 rows the
					// offsets are 0, 1000 and 2000.
					for (int offset = 0; offset <= transactionCount; offset += 1000) {
						logs.add("Removing transaction items");
						db.execSQL(generateDeleteQueryForTransactionItems(offset, limit), new Object[] {cashRegisterId});

						logs.add("Removing transaction payments");
						db.execSQL(generateDeleteQueryForTransactionPayments(offset, limit), new Object[] {cashRegisterId});
					}
					logs.add("Removing transactions");
					db.execSQL(query, new Object[] {cashRegisterId});
					logs.add("Set database transaction as successful");
					db.setTransactionSuccessful();
				} catch (Exception e) {
					logs.add("Exception! " + e.getMessage());
					Log.e(LOG_TAG, e.getMessage(), e);
					ExceptionReporter.recordException(e);
				} finally {
					logs.add("Ending database transaction");
					db.endTransaction();
				}
			} else {
				logs.add("No foreign transactions found.");
			}
		} finally {
			logger.writeDebug(context, LogTag.TransactionRemoveForeign, "Removing transactions that do not belong on this register", logs);
		}
	}

	// The cash register id is bound to the single placeholder
	private static String generateDeleteQueryForTransactionItems(int offset, int limit) {
		// Limit and offset are written into the text as integers; for offset 1000 and limit 1000
		// the subquery ends in LIMIT 1000 OFFSET 1000.
		return "DELETE FROM transaction_items WHERE ti_transaction_id IN (SELECT t_transaction_id FROM transactions "
			+ "WHERE t_cash_register_id != ?"
			+ " LIMIT " + limit + " OFFSET " + offset + "  )";
	}

	// The cash register id is bound to the single placeholder
	private static String generateDeleteQueryForTransactionPayments(int offset, int limit) {
		// Same paging as the item query, applied to transaction_payments through
		// tp_transaction_id.
		return "DELETE FROM transaction_payments WHERE tp_transaction_id IN (SELECT t_transaction_id FROM transactions "
				+ "WHERE t_cash_register_id != ?"
				+ " LIMIT " + limit + " OFFSET " + offset + "  )";
	}

	/**
	 * Returns the first column of the last returned row as the count, read with getInt, or 0 when
	 * the query returns no rows.
	 */
	private static long getCountFromQuery(SQLiteDatabase db, String countQuery, String[] args) {
		Cursor cursor = db.rawQuery(countQuery, args);
		long count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Asks SQLite for the current time: strftime with %s gives whole seconds since the epoch, and
	 * multiplying by 1000 gives milliseconds with a zero sub-second part, so 1000 seconds become
	 * 1000000. Returns null when no row comes back or on an error, which is logged and reported.
	 */
	public static Long getCurrentTimestampFromDB() {
		Cursor cursor = null;
		SQLiteDatabase db = DbPool.getReadableDatabase();
		try {
			String query = "select strftime(\"%s\", \"now\")* 1000; ";
			cursor = db.rawQuery(query, new String[0]);
			if (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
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
	 * Deletes only the header row for the transaction's id from the transactions table; this
	 * statement does not touch item, payment, voucher or app-specific rows. The step log is
	 * written whether or not the delete succeeds.
	 */
	@SuppressLint("Range")
	public static void deleteTransaction(Transaction transaction, Context context) {
		List<String> logs = new ArrayList<>();

		try {
			logs.add("Deleting transaction " + transaction.getId());

			logs.add("Getting writable database");
			SQLiteDatabase dbWritable = DbPool.getWritableDatabase();

			logs.add("Running deleteLoyaltyCard on database");
			dbWritable.delete("transactions", "t_transaction_id = ?", new String[] {transaction.getId()});
		} finally {
			logger.writeDebug(context, LogTag.TransactionDelete, "Deleting transaction", logs);
		}
	}

	/**
	 * db.insert returns -1 on failure instead of throwing, so a failed app-specific row does not
	 * reach insert's exception handlers and the save still commits.
	 */
	private static void insertAppSpecificData(SQLiteDatabase db, String transactionId, String appSpecificData) {
		ContentValues values = new ContentValues();
		values.put("asd_transaction_id", transactionId);
		values.put("asd_app_specific_data", appSpecificData);

		db.insert("app_specific_data", null, values);
	}

	@SuppressLint("Range")
	public static String appSpecificData(SQLiteDatabase db, String transactionId) {
		try (
			Cursor cursor = db.query("app_specific_data", new String[] {"asd_app_specific_data"},
				"asd_transaction_id = ?",
				new String[] {transactionId}, null, null, null)) {

			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getString(cursor.getColumnIndexOrThrow("asd_app_specific_data"));
		}
	}

	/**
	 * Deletes app-specific rows whose asd_timestamp is earlier than one day before now. The
	 * comparison is textual, against the output of SQLite's datetime, so it holds when the column
	 * uses the same text format.
	 */
	public static void deleteOldAppSpecificData(SQLiteDatabase db) {
		db.execSQL("DELETE FROM app_specific_data WHERE " +
			"asd_timestamp" + " < " +
			"datetime(\"now\", \"-1 days\")");
	}

	/**
	 * True when at least one app-specific row exists for the transaction; selecting a constant
	 * avoids reading the data itself.
	 */
	public static boolean doesTransactionHaveSpecificAppData(SQLiteDatabase db, String transactionId) {
		try (Cursor cursor = db.rawQuery("SELECT 0 FROM app_specific_data WHERE asd_transaction_id = ?", new String[] {transactionId})) {
			return cursor.moveToNext();
		}
	}

	/**
	 * Loads the transactions of one cash period with all their children, filtered on
	 * t_transaction_id through an expression from DbUtils with one placeholder per id. Errors
	 * propagate to the caller after the cursor is closed.
	 */
	public List<Transaction> getAllTransactionsExcludingIdsForACashPeriod(String cashPeriodId, String... ids) {
		SQLiteDatabase db = DbPool.getReadableDatabase();

		String query = "SELECT * FROM transactions WHERE "
			+ DbUtils.createInExpression("t_transaction_id", ids.length, true)
			+ " AND "
			+ "t_cash_period_id"
			+ " = ?";

		// The bind arguments put the ids first and the period last, to match the placeholder
		// order: ids a and b with period p give a, b, p.
		String[] queryParams = new String[ids.length + 1];

		for (int i = 0; i < queryParams.length; i++) {
			if (i < ids.length) {
				queryParams[i] = ids[i];
			} else {
				queryParams[i] = cashPeriodId;
			}
		}

		Map<String, Transaction> transactions = new HashMap<>();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(query, queryParams);

			while (cursor.moveToNext()) {
				Transaction transaction = buildTransaction(cursor);
				transactions.put(transaction.getId(), transaction);
				transaction.setAppSpecificData(appSpecificData(db, transaction.getTransactionId()));
			}

			appendTransactionItems(db, transactions);
			appendTransactionPayments(db, transactions);
			VoucherChangeRepository.appendVouchers(db, transactions);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The result is a new list built from a HashMap, so its order is not defined.
		return new ArrayList<>(transactions.values());
	}

	/**
	 * Returns those of the given ids that the query finds in the cash period, reading only the id
	 * column.
	 */
	public List<String> getAllTransactionsIncludedInIdsForACashPeriod(String cashPeriodId, String... ids) {
		final List<String> transactionIds = new ArrayList<>();
		SQLiteDatabase db = DbPool.getReadableDatabase();

		new Db.QueryBuilder()
			.select("t_transaction_id", "transactions")
			.where("t_cash_period_id", "=", cashPeriodId)
			.where("t_transaction_id", Arrays.asList(ids))
			.execute(db, cursor -> {
				while (cursor.moveToNext()) {
					transactionIds.add(cursor.getString(cursor.getColumnIndexOrThrow("t_transaction_id")));
				}
				return null;
			});

		return transactionIds;
	}

	/**
	 * Delegates to insertReimportedTransaction and drops its boolean result; no existence check is
	 * made here.
	 */
	public void insertTransactionIfMissing(Context context, Transaction transaction) throws TransactionException {
		insertReimportedTransaction(context, transaction);
	}

	/**
	 * Updates each payment row matched by payment.getId() with the values from
	 * transactionPaymentToValues, on the caller's database and without a transaction of its own.
	 * Null fields are left out of the values and keep their stored content. The step log is
	 * written even when an update throws.
	 */
	public void updateTransactionPayments(SQLiteDatabase db, List<TransactionPayment> payments, Context context) {
		List<String> logs = new ArrayList<>();

		try {
			for (TransactionPayment payment : payments) {
				logs.add("Updating transaction payments for payment " + payment.getId() + " for transaction " + payment.getTransactionId());
				ContentValues contentValues = transactionPaymentToValues(payment);
				db.update("transaction_payments",
					contentValues,
					"tp_transaction_payment_id = ?",
					new String[] {payment.getId()});
			}
		} finally {
			logger.writeDebug(context, LogTag.TransactionPaymentUpdate, "Updating transaction payments", logs);
		}

	}

	public void setTransactionAsNotSynced(SQLiteDatabase db, String transactionId, Context context) {
		List<String> logs = new ArrayList<>();

		try {
			logs.add("Setting transaction " + transactionId + " as unsynced");

			ContentValues contentValues = new ContentValues();
			// The cast selects the String overload of ContentValues.put, since a bare null would
			// be ambiguous. The column is set to SQL NULL, which makes the row eligible for
			// getAllToSync again.
			contentValues.put("t_sync_timestamp", (String) null);
			logs.add("Updating column sync timestamp to null");
			db.update("transactions",
				contentValues,
				"t_transaction_id = ?",
				new String[] {transactionId});

		} finally {
			logger.writeDebug(context, LogTag.TransactionSetUnsynced, "Setting transaction as unsynced", logs);
		}
	}
}
