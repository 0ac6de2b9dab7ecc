/*
 * Drives one sale end to end: TSE setup, two coffees in the cart, a detour to the cash checkout
 * and back that must leave the cart as it was, a 5.00 cash payment, then a cancellation with a
 * typed reason from the confirmation screen. The cancellation is read back from
 * TransactionRepository and checked against the sale for its type, its link to the original id,
 * its note, its negative total and its own TSE signature and counter.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

/** A finished cash sale cancelled from its confirmation screen, with a reason. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CancelSaleTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void cancelsAFinishedSale() throws Exception {
        Activity login = AppHarness.completeSetup();
        // Sets up the TSE, whose signature and counters on both the sale and the cancellation are
        // checked below.
        CashSaleTest.setUpTse();
        Activity home = AppHarness.loginToHome(login);
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        // the checkout's Back, tapped with the quick amounts shown, leads home to the cart as it was
        List<String> cart = AppHarness.texts((View) home.findViewById(R.id.CartItems).getParent());
        // The cart's texts, captured just above from every view under the CartItems parent, are
        // the baseline compared after Back, so they cover more than the item rows.
        TransactionPaymentCheckoutActivity checkout = SaleFlow.checkout(home);
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.CASH);
        // Asserting that the quick pad is shown pins down the exact state in which Back is tested.
        assertTrue(checkout.findViewById(R.id.checkoutCashQuickPad).isShown());
        AppHarness.tap(checkout.findViewById(R.id.RennetroBackBtn));
        assertTrue(checkout.isFinishing());
        assertEquals(cart, AppHarness.texts((View) home.findViewById(R.id.CartItems).getParent()));
        ActivityConfirmation confirmation = SaleFlow.payCash(SaleFlow.checkout(home), "5.00");
        String saleId = SaleFlow.transactionId(confirmation);

        confirmation.findViewById(R.id.SuccessFabCancel).performClick();
        AppHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.show(dialog, "sale-cancel-question").contains(confirmation.getString(R.string.CancelTransactionQuestion)));
        ((EditText) dialog.findViewById(R.id.CancelDialogNote)).setText("wrong order");
        dialog.findViewById(R.id.CancelDialogOkButton).performClick();

        // The next screen is the confirmation of the cancellation itself, which is started by hand
        // below, while the first confirmation must be finishing.
        Intent next = AppHarness.awaitNextScreen(confirmation, 20000);
        assertNotNull(next);
        assertTrue(confirmation.isFinishing());
        ActivityConfirmation cancelShown = (ActivityConfirmation) AppHarness.start(next);
        AppHarness.show(cancelShown, "sale-cancelled");
        Transaction cancel = TransactionRepository.getById(SaleFlow.transactionId(cancelShown));
        assertEquals(TransactionType.CANCEL, cancel.getTransactionType());
        assertEquals(saleId, cancel.getOriginalTransactionId());
        assertEquals("wrong order", cancel.getNote());
        // compareTo ignores scale, so -5.0 and -5.00 both pass where BigDecimal.equals would
        // reject the mismatch.
        assertEquals(0, new BigDecimal("-5.00").compareTo(cancel.getTotalGrossPrice()));
        // signed by the TSE as a transaction of its own
        assertFalse(cancel.getTssFinishTransactionSignature().isEmpty());
        // The cancellation's TSE counter must exceed the sale's, and the repository must list a
        // cancellation for the sale id.
        assertTrue(cancel.getTssTransactionNumber() > TransactionRepository.getById(saleId).getTssTransactionNumber());
        assertFalse(TransactionRepository.getCancelTransactions(saleId).isEmpty());
    }
}
