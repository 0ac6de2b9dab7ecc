/*
 * Recomputes a transaction's tax and net totals from its items. Each item's tax comes from
 * MoneyCalculation.calculateTax on its total gross price plus its total gross deposit, the deposit
 * counting only when the single gross deposit is nonzero. The sum is stored as the total tax and
 * subtracted from the transaction's own total gross price. Item totals, such as those written by
 * setTransactionItemTotalGrossPrice, and that gross total must therefore be current before calcTax
 * runs.
 */
package com.melreria.melreria.transaction.calculations.transaction_calculations;

import com.melreria.melreria.commons.calculations.MoneyCalculation;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;
import java.util.Collection;

public class TransactionVatCalculations {

    private Transaction transaction;

    public TransactionVatCalculations(Transaction transaction) {
        this.transaction = transaction;
    }

    public  void calcTax() {
        BigDecimal calculatedTax = BigDecimal.ZERO;
        Collection<TransactionItem> items = transaction.getTransactionItemsById().values();

        for (TransactionItem item : items) {
            BigDecimal grossDeposit = BigDecimal.ZERO;
            if (item.getSingleGrossDeposit().compareTo(BigDecimal.ZERO) != 0) {
                grossDeposit = item.getTotalGrossDeposit();
            }

            calculatedTax = calculatedTax.add(MoneyCalculation.calculateTax(grossDeposit.add(item.getTotalGrossPrice()), item.getTaxPercent()));
        }

        transaction.setTotalTax(calculatedTax);
        transaction.setTotalNetPrice(transaction.getTotalGrossPrice().subtract(calculatedTax));
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
