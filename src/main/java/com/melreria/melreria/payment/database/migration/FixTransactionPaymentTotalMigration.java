/*
 * Finds transactions whose stored gross total differs from the sum of their payment rows, and
 * rewrites payment amounts so they add up to that total. runMigrations first collects every
 * mismatch with one grouped query. For each transaction it then loads the payment rows, computes
 * adjusted copies and hands them to TransactionRepository.updateTransactionPayments together with
 * the stored Context. Adjusted payments are clones of the loaded ones with only the amount
 * replaced. A CloneNotSupportedException from cloning stops the run and propagates to the caller.
 */
package com.melreria.melreria.payment.database.migration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melreria.melreria.db.DbMigration;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// This migration changes the amount of payments in some special cases.
// some transactions do have a total that mismatches the sum of all the payments he is assigned to.
//
// In this case we will adjust the amount of each payment belonging to the transaction to get the
// correct total.
public class FixTransactionPaymentTotalMigration implements DbMigration {
    /**
     * Only passed through to updateTransactionPayments; the migration itself does not read it.
     */
    private Context context;

    public FixTransactionPaymentTotalMigration(Context context) {
        this.context = context;
    }

    @Override
    public void runMigrations(SQLiteDatabase database)
            throws CloneNotSupportedException {
        // query -> correct total, current paymentAmounts -> List<TransactionPayment>, correct -> Update
        List<PaymentTotalMismatch> listToCorrect = paymentTotalMismatches(database);

        // One repository instance serves every mismatched transaction in this run.
        TransactionRepository transactionRepository = new TransactionRepository();
        for(PaymentTotalMismatch mismatch : listToCorrect) {
            // Payments are re-read per transaction because the mismatch query only returns sums,
            // and the JOIN in that query means each listed transaction had at least one payment
            // row.
            List<TransactionPayment> payments = transactionPaymentsForTransaction(database, mismatch.getTransactionId());

            // Only the adjusted copies are passed on, not the payments left untouched.
            transactionRepository.updateTransactionPayments(
                    database,
                    correctedTransactionPayment(mismatch.getCorrectTotal(), mismatch.getTotalPayments(),
                            payments), context);
        }
    }

    /**
     * Returns one entry per transaction whose t_total_gross_price differs from the sum of its
     * tp_amount values. Transactions without payment rows are dropped by the inner JOIN and equal
     * sums are dropped by HAVING, so every entry has a nonzero difference.
     */
    private List<PaymentTotalMismatch> paymentTotalMismatches(SQLiteDatabase database) {
        List<PaymentTotalMismatch> returnList = new ArrayList<>();

        @SuppressLint("Recycle") Cursor queryCursor = null;
        try {
            queryCursor = database.rawQuery(
                    "SELECT t_transaction_id, " +
                            "t_total_gross_price as total, " +
                            "SUM(tp_amount) as total_payments " +
                            "FROM transactions " +
                            "JOIN transaction_payments ON t_transaction_id = tp_transaction_id " +
                            "GROUP BY t_transaction_id, t_total_gross_price " +
                            "HAVING t_total_gross_price <> SUM(tp_amount)", null);

            while (queryCursor.moveToNext()) {
                PaymentTotalMismatch data = new PaymentTotalMismatch();
                // Amounts are read as whole numbers with four implied decimal places, so a stored
                // 123450 becomes 12.3450; giving both values the same scale keeps subtract and
                // compareTo exact.
                data.setCorrectTotal(BigDecimal.valueOf(queryCursor.getLong(queryCursor.getColumnIndexOrThrow("total")), 4));
                data.setTotalPayments(BigDecimal.valueOf(queryCursor.getLong(queryCursor.getColumnIndexOrThrow("total_payments")), 4));
                data.setTransactionId(queryCursor.getString(queryCursor.getColumnIndexOrThrow("t_transaction_id")));

                returnList.add(data);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws on a
            // missing column.
            if (queryCursor != null) queryCursor.close();
        }
        return returnList;
    }

    private List<TransactionPayment> transactionPaymentsForTransaction(SQLiteDatabase database, String transactionId ) {
        List<TransactionPayment> transactionsPayment = new ArrayList<>();

        @SuppressLint("Recycle") Cursor queryPaymentsCursor = null;
        try {
            // The id is bound as a query argument instead of being concatenated into the SQL.
            queryPaymentsCursor = database.rawQuery(
                    "SELECT * FROM transaction_payments WHERE tp_transaction_id = ?",
                    new String[]{transactionId});
            while (queryPaymentsCursor.moveToNext()) {
                // buildTransactionPayment maps the row the cursor currently points at, so it must
                // run after moveToNext and before the cursor advances.
                TransactionPayment payment = TransactionRepository.buildTransactionPayment(queryPaymentsCursor);
                transactionsPayment.add(payment);
            }
        } finally {
            if (queryPaymentsCursor != null) queryPaymentsCursor.close();
        }
        return transactionsPayment;
    }

    /**
     * Returns only the payments whose amount changed. When the payments fall short, they are
     * raised in list order until the gap is used up; when they exceed the total, only the first
     * payment is lowered by the whole difference.
     */
    private List<TransactionPayment> correctedTransactionPayment(BigDecimal correctTotal, BigDecimal totalPayments, List<TransactionPayment> allPayments)
            throws CloneNotSupportedException {
        List<TransactionPayment> newPayments = new ArrayList<>();

        // abs keeps the gap positive for both branches, and the comparison below decides which
        // direction to move.
        BigDecimal missingAmount = correctTotal.subtract(totalPayments).abs();

        if (totalPayments.compareTo(correctTotal) < 0) {
            Iterator<TransactionPayment> iterator = allPayments.iterator();

            // The loop stops when the gap is closed or the payments run out; if the list ends
            // first, the nonzero remainder is not applied anywhere.
            while((missingAmount.compareTo(BigDecimal.ZERO) != 0) && iterator.hasNext()) {
                TransactionPayment nextPayment = iterator.next();

                // A negative payment is raised at most to -0.01, so it keeps its sign, and the rest
                // of the gap goes on to the next payment.
                if (nextPayment.getAmount().signum() < 0 && missingAmount.compareTo(nextPayment.getAmount().abs()) >= 0) {
                    // Example with a 5.0000 gap and a -2.0000 payment: changeAmount is -1.9900,
                    // the gap drops to 3.0100 and the copy gets -0.0100. A negative payment larger
                    // than the gap skips this branch and takes the whole gap instead.
                    BigDecimal changeAmount = nextPayment.getAmount().add(new BigDecimal("0.01"));
                    missingAmount = missingAmount.subtract(changeAmount.abs());

                    newPayments.add(copyPaymentWithNewAmount(nextPayment, nextPayment.getAmount().add(changeAmount.abs())));

                } else {
                    // Any other payment absorbs the rest of the gap: 3.0000 plus 0.5000 becomes
                    // 3.5000.
                    newPayments.add(copyPaymentWithNewAmount(nextPayment, nextPayment.getAmount().add(missingAmount)));

                    // Zeroing the gap ends the loop, so later payments are neither changed nor
                    // returned.
                    missingAmount = BigDecimal.ZERO;
                }
            }
        } else { // totalPayments > correctTotal -> subtract the difference from the first payment
            // Relies on at least one payment row, which the joined mismatch query implies for this
            // transaction id.
            TransactionPayment punish = allPayments.get(0);

            // Example: total 10.0000, payments summing to 12.5000 and a first payment of 7.0000
            // give a gap of 2.5000, so the copy gets 4.5000; a first payment smaller than the gap
            // would turn negative.
            newPayments.add(copyPaymentWithNewAmount(punish, punish.getAmount().subtract(missingAmount)));
        }

        return newPayments;
    }

    /**
     * The amount is set on the object returned by clone, not on oldPayment; a
     * CloneNotSupportedException propagates out of runMigrations.
     */
    private TransactionPayment copyPaymentWithNewAmount(TransactionPayment oldPayment, BigDecimal newAmount) throws CloneNotSupportedException {
        TransactionPayment newPayment = oldPayment.clone();
        newPayment.setAmount(newAmount);
        return newPayment;
    }

    /**
     * Holds one row of the mismatch query: the transaction id and both amounts at scale 4.
     */
    private static class PaymentTotalMismatch {
        private String transactionId;
        private BigDecimal correctTotal;  //t_total_gross_price
        private BigDecimal totalPayments; //SUM(tp_amount)

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public BigDecimal getCorrectTotal() {
            return correctTotal;
        }

        public void setCorrectTotal(BigDecimal correctTotal) {
            this.correctTotal = correctTotal;
        }

        public BigDecimal getTotalPayments() {
            return totalPayments;
        }

        public void setTotalPayments(BigDecimal totalPayments) {
            this.totalPayments = totalPayments;
        }
    }
}
