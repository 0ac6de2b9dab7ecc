/*
 * Drives a receipt-less return through the app's screens under Robolectric. A cash sale first puts
 * 2.50 into the drawer. The returns entry in the menu then switches home into return mode, the
 * same product goes into the return basket, and the manual return checkout refunds it on the cash
 * tab. Each step waits through AppHarness for the intent the previous screen fired and starts it
 * by hand, so the steps must run in this order. The second test pauses and resumes the checkout
 * before picking cash, then checks the stored payment type.
 */
package com.melreria.melreria.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

/** A receipt-less return chosen in the menu, refunded in cash from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ManualReturnTest {

    /**
     * Runs once for the class, before any test logs in.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The view showing the text, or null. */
    private static View withText(View view, String text) {
        // contentEquals compares the shown CharSequence directly, so styled text still matches.
        // The search is depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the menu entry: the nearest view up from its label that takes clicks. */
    private static void tapMenu(Activity home, String label) {
        View view = withText(home.getWindow().getDecorView(), label);
        // The label found by text may have no click listener itself. Climbing parents reaches the
        // view that handles the tap. The climb ends with null at a parent that is not a View, such
        // as the view root.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // Fails at once, so the test does not go on in sale mode with a misleading later
            // failure.
            throw new IllegalStateException(label + " not in the menu");
        }
        view.performClick();
        // Lets the main looper run so the menu action takes effect before the next product is
        // added.
        AppHarness.idle();
    }

    @Test
    public void refundsAReceiptLessReturnInCash() throws Exception {
        Activity login = AppHarness.completeSetup();
        CashSaleTest.setUpTse();
        Activity home = AppHarness.loginToHome(login);
        // cash in the drawer first: a refund that would take the cash balance below zero is refused
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        // The coffee is paid with exactly 2.50, the same amount the refund later takes from the
        // drawer.
        SaleFlow.payCash(SaleFlow.checkout(home), "2.50");

        // From here on, added products land in the return basket instead of a sale.
        tapMenu(home, home.getString(R.string.agnostic_returns_hamburger_menu));
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        AppHarness.show(home, "return-basket");

        home.findViewById(R.id.CartGoToPayment).performClick();
        // Waits up to 10 seconds for the intent home fires; AppHarness.start then brings up the
        // screen it names.
        Intent next = AppHarness.awaitNextScreen(home, 10000);
        Activity checkout = AppHarness.start(next);
        assertTrue(checkout instanceof ManualReturnCheckoutActivity);
        TabLayout tabs = checkout.findViewById(R.id.returnCheckoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs are matched by identity of their tag. Only the tab tagged CASH is selected; the
            // others are left as they are.
            if (tabs.getTabAt(i).getTag() == CheckoutTransactionPayment.CASH) {
                tabs.getTabAt(i).select();
            }
        }
        AppHarness.idle();
        AppHarness.show(checkout, "return-checkout");
        checkout.findViewById(R.id.returnCheckoutCloseButton).performClick();

        // Saving and signing the refund gets a longer wait of 20 seconds.
        Intent shown = AppHarness.awaitNextScreen(checkout, 20000);
        ActivityConfirmation confirmation = (ActivityConfirmation) AppHarness.start(shown);
        AppHarness.show(confirmation, "return-confirmation");
        Transaction refund = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        assertEquals(TransactionType.RETURN, refund.getTransactionType());
        // The refund is stored with a negative total the size of the coffee's 2.50.
        assertEquals(0, new BigDecimal("-2.50").compareTo(refund.getTotalGrossPrice()));
        // A non-empty finish signature shows the refund was signed.
        assertFalse(refund.getTssFinishTransactionSignature().isEmpty());

        // the result reaches home, which leaves return mode with an empty basket
        shadowOf(home).receiveResult(next, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        // Lets home process the returned result before its texts are read.
        AppHarness.idle();
        // The empty-cart label on home shows the return basket was emptied.
        assertTrue(AppHarness.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.label_cart_empty_cart_text)));
    }

    /** A tab chosen after the checkout went to the background and came back still sets the refund's payment. */
    @Test
    public void cashChosenAfterAPauseIsRefunded() throws Exception {
        // Starts from the home screen VoucherCheckoutTest prepares, then repeats the sale that
        // fills the drawer.
        Activity home = VoucherCheckoutTest.homeOnceSetUp();
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        SaleFlow.payCash(SaleFlow.checkout(home), "2.50");
        tapMenu(home, home.getString(R.string.agnostic_returns_hamburger_menu));
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        home.findViewById(R.id.CartGoToPayment).performClick();
        Activity checkout = AppHarness.start(AppHarness.awaitNextScreen(home, 10000));

        // The checkout is paused through the instrumentation, then resumed by calling Activity's
        // hidden performResume by reflection with a reason string. This mimics coming back from
        // the background before the tab is chosen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(checkout);
        ReflectionHelpers.callInstanceMethod(Activity.class, checkout, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "resumed"));
        AppHarness.idle();
        TabLayout tabs = checkout.findViewById(R.id.returnCheckoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == CheckoutTransactionPayment.CASH) {
                tabs.getTabAt(i).select();
            }
        }
        AppHarness.idle();
        checkout.findViewById(R.id.returnCheckoutCloseButton).performClick();

        ActivityConfirmation confirmation = (ActivityConfirmation) AppHarness.start(AppHarness.awaitNextScreen(checkout, 20000));
        Transaction refund = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        // The refund's first stored payment must be cash. That shows the tab chosen after the
        // resume still reached the refund.
        assertEquals(PaymentType.CASH, VoucherCheckoutTest.payments(refund).get(0).getPaymentType());
    }
}
