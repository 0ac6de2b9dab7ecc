package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melreria.melreria.tse.exception.TseServiceSetupException;
import com.melreria.melreria.tse.listener.TseServiceSetupListener;
import com.melreria.melreria.tse.model.data.TseDeviceInformation;
import com.melreria.melreria.tse.tse_service.TseService;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;

/** TR-C1, TR-C12, TR-K1, TR-F1, TR-F2: a basket of several products paid in cash from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CashSaleTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The cloud TSE set up for the register, as the settings' TSE dialog does it. */
    static void setUpTse() {
        CountDownLatch done = new CountDownLatch(1);
        TseService.get().setup(new TseServiceSetupListener() {
            @Override
            public void success(TseDeviceInformation tseDeviceInformation) {
                done.countDown();
            }

            @Override
            public void failure(TseServiceSetupException exception) {
                exception.printStackTrace();
                done.countDown();
            }
        });
        assertTrue(AppHarness.waitFor(() -> done.getCount() == 0, 20000));
        assertFalse(TseService.get().tseNeedsSetUp());
    }

    @Test
    public void cashWithChange() throws Exception {
        Activity login = AppHarness.completeSetup();
        setUpTse();
        Activity home = AppHarness.loginToHome(login);
        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Brötchen");
        SaleFlow.addProduct(home, "Backwaren", "Butter-Croissant");
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        AppHarness.show(home, "sale-basket");

        TransactionPaymentCheckoutActivity checkout = SaleFlow.checkout(home);
        AppHarness.show(checkout, "sale-checkout");
        assertFalse(SaleFlow.tender(checkout, "4.00"));
        assertTrue(SaleFlow.tender(checkout, "10.00"));
        AppHarness.show(checkout, "sale-tendered");
        ActivityConfirmation confirmation = SaleFlow.finish(checkout);
        AppHarness.show(confirmation, "sale-confirmation");

        Transaction sale = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        assertNotNull(sale);
        System.out.println("SALE " + sale.getTotalGrossPrice() + " tss " + sale.getTssTransactionNumber() + " sig " + sale.getTssFinishTransactionSignature());
    }
}
