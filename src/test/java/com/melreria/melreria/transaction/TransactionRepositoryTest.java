/*
 * Checks that TransactionRepository.insert gives two sales of one register the receipt numbers 1
 * and 2, and that it refuses a sale whose payment falls short of its total without storing it. It
 * also checks that FixTransactionPaymentTotalMigration raises a stored payment far below the total
 * back up to that total. Every sale comes from cardSale, which prices two shirts through the
 * discount and VAT calculations and attaches one card payment of the chosen amount. setUp must run
 * before each test, because it binds DbPool to the test application's database and names the
 * register.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.DbHelper;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.Currency;
import com.melreria.melreria.logging.EmptyLogger;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.payment.database.migration.FixTransactionPaymentTotalMigration;
import com.melreria.melreria.sync.backup.TransactionToFile;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionDiscountCalculations;
import com.melreria.melreria.transaction.calculations.transaction_calculations.TransactionVatCalculations;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;

/** Each sale of the register takes the next receipt number; payments not matching the total are refused (the save itself: CashSaleTest). */
@RunWith(RobolectricTestRunner.class)
public class TransactionRepositoryTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private Context context;
    private TransactionToFile backup;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DbPool.initDbHelper(new DbHelper(context));
        ConfigRepository.getInstance().setString("cashRegisterName", "Till 1");
        // The backup's cash period "period-1" matches the one cardSale gives each sale.
        backup = new TransactionToFile(new File(context.getFilesDir(), "backup"), 1L, "period-1", new EmptyLogger());
    }

    private Transaction cardSale(String paid) {
        // Two shirts at 10.00 make the 20.00 total that the payments are measured against.
        Transaction sale = CartCalculationsTest.sale(CartCalculationsTest.item("Shirt", "2", "10.00", "19"));
        sale.setCashRegisterId("register-1");
        sale.setCashPeriodId("period-1");
        sale.setTransactionTimestamp(System.currentTimeMillis());
        // as TransactionUtils.addAggregatedData sets them for the logged-in user and the store
        sale.setCashierName("Anna");
        sale.setUserId("user-1");
        sale.setStoreId(1L);
        sale.setCurrency(Currency.EUR);
        TransactionDiscountCalculations discounts = new TransactionDiscountCalculations(sale);
        // Item gross totals must be set before the discounted gross price is read, because that
        // price becomes the sale's total.
        discounts.setTransactionItemTotalGrossPrice();
        sale.setTotalGrossPrice(discounts.getDiscountedGrossPrice());
        // VAT is worked out only after the total is set, so it uses the final gross price.
        new TransactionVatCalculations(sale).calcTax();
        TransactionPayment payment = new TransactionPayment();
        payment.setTransactionId(sale.getTransactionId());
        payment.setPaymentType(PaymentType.EC_CARD);
        payment.setAmount(new BigDecimal(paid));
        // Given equals amount and change is zero, so only the amount decides whether the payment
        // matches the total.
        payment.setGivenAmount(new BigDecimal(paid));
        payment.setChangeAmount(BigDecimal.ZERO);
        sale.addTransactionPayment(payment);
        return sale;
    }

    @Test
    public void nextSaleTakesTheNextReceiptNumber() throws Exception {
        Transaction sale = cardSale("20.00");
        assertTrue(TransactionRepository.insert(backup, context, sale));
        // The number is read back from the stored row, not from the in-memory sale: the first
        // insert gets 1 and the second gets 2.
        assertEquals(Long.valueOf(1), TransactionRepository.getById(sale.getTransactionId()).getReceiptNumber());

        Transaction next = cardSale("20.00");
        assertTrue(TransactionRepository.insert(backup, context, next));
        assertEquals(Long.valueOf(2), TransactionRepository.getById(next.getTransactionId()).getReceiptNumber());
    }

    @Test
    public void paymentsNotMatchingTheTotalAreRefusedAndNothingIsStored() {
        Transaction sale = cardSale("15.00");
        try {
            TransactionRepository.insert(backup, context, sale);
            fail("payments of 15.00 against 20.00 must be refused");
        } catch (TransactionException expected) {
            // refused before any row is written
        }
        // A null lookup by the sale's id shows that no transaction row was left behind by the
        // refused insert.
        assertNull(TransactionRepository.getById(sale.getTransactionId()));
    }

    @Test
    public void upgradeRaisesAPaymentFarBelowTheTotalToTheTotal() throws Exception {
        Transaction sale = cardSale("20.00");
        assertTrue(TransactionRepository.insert(backup, context, sale));
        // a payment of 5.00 stored against the total of 20.00, as older versions could leave it
        DbPool.getWritableDatabase().execSQL("UPDATE transaction_payments SET tp_amount = 50000 WHERE tp_transaction_id = ?",
                new Object[]{sale.getTransactionId()});

        // The migration runs on the same writable database that holds the lowered payment.
        new FixTransactionPaymentTotalMigration(context).runMigrations(DbPool.getWritableDatabase());

        TransactionPayment payment = TransactionRepository.getById(sale.getTransactionId()).getTransactionPayments().getAllPayments().get(0);
        // compareTo is used so that a different decimal scale in the stored amount still counts as
        // 20.00.
        assertEquals(0, new BigDecimal("20.00").compareTo(payment.getAmount()));
    }
}
