package com.melreria.melreria.second_display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Presentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.CreateTransactions;
import com.melreria.melreria.R;
import com.melreria.melreria.second_display.cart_presentation.CartPresentation;
import com.melreria.melreria.second_display.payment_complete_presentation.PaymentCompletePresentation;
import com.melreria.melreria.second_display.payment_presentation.cash_payment_presentation.CashPaymentPresentation;
import com.melreria.melreria.second_display.rennetro_presentation.IdlePresentation;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.CashSaleTest;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * The customer display (a simulated 800x480 second screen, the compact layouts) follows a sale:
 * idle at login, the cart, the cash payment, payment complete with the
 * receipt's QR code from the backend. Then the developer's test sales, in the same period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CustomerDisplayTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The presentation last shown on the second display that is still showing. */
    private static Presentation onDisplay() {
        AppHarness.idle();
        Presentation shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof Presentation && dialog.isShowing()) {
                shown = (Presentation) dialog;
            }
        }
        return shown;
    }

    private static List<String> texts(Presentation presentation) {
        List<String> texts = AppHarness.texts(presentation.getWindow().getDecorView());
        texts.replaceAll(text -> text.replace('\u00a0', ' '));
        return texts;
    }

    @Test
    public void displayFollowsASale() throws Exception {
        // an external display (type 2, shown presentations) whose one mode is 800x480
        int display = ShadowDisplayManager.addDisplay("w800dp-h480dp", 2);
        ShadowDisplayManager.setSupportedModes(display, ReflectionHelpers.callConstructor(Display.Mode.class,
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 800),
                ClassParameter.from(int.class, 480), ClassParameter.from(float.class, 60f)));

        Activity login = AppHarness.completeSetup();
        assertTrue(onDisplay() instanceof IdlePresentation);
        AppHarness.show(onDisplay().getWindow().getDecorView(), "customer-display-idle");
        // the register's cloud TSE, set up as the settings' TSE dialog does, so sales can be signed
        CashSaleTest.setUpTse();

        Activity home = AppHarness.loginToHome(login);
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        assertTrue(AppHarness.waitFor(() -> onDisplay() instanceof CartPresentation
                && texts(onDisplay()).contains("Kaffee") && texts(onDisplay()).contains("2,50 €"), 5000));
        AppHarness.show(onDisplay().getWindow().getDecorView(), "customer-display-cart");

        TransactionPaymentCheckoutActivity checkout = SaleFlow.checkout(home);
        SaleFlow.selectPayment(checkout, CheckoutTransactionPayment.CASH);
        assertTrue(SaleFlow.tender(checkout, "5.00"));
        assertTrue(AppHarness.waitFor(() -> onDisplay() instanceof CashPaymentPresentation, 5000));
        // given 5,00 €, change 2,50 €
        List<String> payment = texts(onDisplay());
        assertTrue(payment.toString(), payment.contains("5,00 €") && payment.contains("2,50 €"));
        AppHarness.show(onDisplay().getWindow().getDecorView(), "customer-display-payment");

        SaleFlow.finish(checkout);
        assertTrue(AppHarness.waitFor(() -> onDisplay() instanceof PaymentCompletePresentation, 5000));
        Presentation complete = onDisplay();
        View status = complete.findViewById(R.id.qrCodeStatusText);
        // the receipt link exists once the sale is uploaded: the queued upload job runs on a
        // background thread, as its JobIntentService would, while the display asks again
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        assertTrue(AppHarness.waitFor(() -> status.getVisibility() == View.VISIBLE, 25000));
        // success leaves the status without the error text and shows the code
        assertEquals("", ((TextView) status).getText().toString());
        ImageView qr = complete.findViewById(R.id.logo);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        AppHarness.show(complete.getWindow().getDecorView(), "customer-display-complete");

        // the developer's test sales are saved one after another into the open period
        String period = AppHarness.app().getCurrentCashPeriod();
        int sales = TransactionRepository.getByCashPeriodId(period).size();
        CreateTransactions.INSTANCE.create(AppHarness.app(), 3);
        assertTrue(AppHarness.waitFor(() -> TransactionRepository.getByCashPeriodId(period).size() == sales + 3, 30000));
    }
}
