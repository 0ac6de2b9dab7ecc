package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.checkout.CheckoutViewModel;
import com.melreria.melreria.transaction.checkout.cash.CheckoutCashPaymentView;
import com.melreria.melreria.transaction.model.TransactionModel;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import androidx.appcompat.app.AppCompatActivity;

/** TR-K1: cash with change; a tendered amount below the total keeps the sale from closing. */
@RunWith(RobolectricTestRunner.class)
public class CashPaymentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void tenderedAmountTooSmallIsRefusedAndChangeIsComputed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TransactionModel.getInstance().setTransaction(
                CartCalculationsTest.sale(CartCalculationsTest.item("Wine", "1", "17.35", "19")));

        CheckoutCashPaymentView cashView = new CheckoutCashPaymentView(activity);
        TransactionPayment payment = TransactionModel.getInstance().createEmptyCashTransactionPayment();
        cashView.setPayment(payment);
        assertEquals(PaymentType.CASH, payment.getPaymentType());
        assertEquals(0, new BigDecimal("17.35").compareTo(cashView.getTransactionAmount()));

        CheckoutViewModel.getInstance().setGivenAmount(payment, new BigDecimal("15.00"));
        assertFalse(cashView.paymentGivenAmountSufficient());
        assertEquals(0, new BigDecimal("-2.35").compareTo(payment.getChangeAmount()));

        CheckoutViewModel.getInstance().setGivenAmount(payment, new BigDecimal("20.00"));
        assertTrue(cashView.paymentGivenAmountSufficient());
        assertEquals(0, new BigDecimal("2.65").compareTo(payment.getChangeAmount()));
    }
}
