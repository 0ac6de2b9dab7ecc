package com.melreria.melreria.transaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;

import org.robolectric.shadows.ShadowActivity;

/**
 * A sale through the app's screens, for tests: products tapped onto the basket on the home screen
 * ({@link AppHarness#loginToHome()}), the checkout opened from the cart's pay bar (through the
 * verification screen, whose result is handed back to home as the system would), a payment tab
 * chosen, a cash amount typed on the numpad, and Continue pressed up to the confirmation screen.
 */
public final class SaleFlow {

    private static final int[] DIGITS = {R.id.btnCashNumpad0, R.id.btnCashNumpad1, R.id.btnCashNumpad2, R.id.btnCashNumpad3,
            R.id.btnCashNumpad4, R.id.btnCashNumpad5, R.id.btnCashNumpad6, R.id.btnCashNumpad7, R.id.btnCashNumpad8,
            R.id.btnCashNumpad9};

    private SaleFlow() {
    }

    /** Taps the category, then the product's tile (as HomeScreenTest does). */
    public static void addProduct(Activity home, String category, String product) {
        tap(home, R.id.categoriesRecyclerView, category);
        // the category's page is loaded off the main thread
        if (!AppHarness.waitFor(() -> row(home.findViewById(R.id.productsRecyclerView), product) != null, 10000)) {
            throw new IllegalStateException(product + " not shown in " + category);
        }
        AppHarness.pause(500);
        tap(home, R.id.productsRecyclerView, product);
    }

    private static void tap(Activity home, int listId, String text) {
        RecyclerView list = home.findViewById(listId);
        if (!AppHarness.waitFor(() -> row(list, text) != null, 10000)) {
            throw new IllegalStateException(text + " not shown");
        }
        row(list, text).performClick();
        AppHarness.idle();
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHarness.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the cart's pay bar and returns the checkout screen the app opens. */
    public static TransactionPaymentCheckoutActivity checkout(Activity home) {
        home.findViewById(R.id.CartGoToPayment).performClick();
        Activity shown = throughVerification(home);
        if (!(shown instanceof TransactionPaymentCheckoutActivity)) {
            throw new IllegalStateException("checkout opened " + (shown == null ? "nothing" : shown.getClass().getName()));
        }
        return (TransactionPaymentCheckoutActivity) shown;
    }

    /**
     * Starts the screen the activity asked for; when that is one asked for a result (the
     * verification), runs it to its end, hands its result back and follows on from there.
     */
    public static Activity throughVerification(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        if (!AppHarness.waitFor(() -> peek(shadow) != null, 10000)) {
            return null;
        }
        ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
        Intent next = AppHarness.nextScreen(from);
        Activity shown = AppHarness.start(next);
        if (forResult == null || forResult.intent != next) {
            return shown;
        }
        AppHarness.waitFor(shown::isFinishing, 10000);
        shadow.receiveResult(next, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        AppHarness.idle();
        Intent after = AppHarness.awaitNextScreen(from, 10000);
        return after == null ? shown : AppHarness.start(after);
    }

    private static Intent peek(ShadowActivity shadow) {
        return shadow.peekNextStartedActivity();
    }

    /** Selects the payment tab of the given type. */
    public static void selectPayment(TransactionPaymentCheckoutActivity checkout, CheckoutTransactionPayment type) {
        TabLayout tabs = checkout.findViewById(R.id.checkoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == type) {
                tabs.getTabAt(i).select();
                AppHarness.idle();
                return;
            }
        }
        throw new IllegalStateException(type + " not offered");
    }

    /** Types the tendered amount (e.g. "20.00") on the cash numpad; returns whether Continue is enabled then. */
    public static boolean tender(TransactionPaymentCheckoutActivity checkout, String amount) {
        View numpad = checkout.findViewById(R.id.checkoutPaymentCashCashNumpad);
        for (int i = 0; i < 8; i++) {
            numpad.findViewById(R.id.btnCashNumpadDel).performClick();
        }
        for (char digit : amount.replace(".", "").replace(",", "").toCharArray()) {
            numpad.findViewById(DIGITS[digit - '0']).performClick();
        }
        AppHarness.idle();
        return continueButton(checkout).isEnabled();
    }

    public static View continueButton(TransactionPaymentCheckoutActivity checkout) {
        return checkout.findViewById(R.id.checkoutCloseButton);
    }

    /** Presses Continue and waits for the confirmation screen the saved sale opens. */
    public static ActivityConfirmation finish(TransactionPaymentCheckoutActivity checkout) {
        continueButton(checkout).performClick();
        Intent next = AppHarness.awaitNextScreen(checkout, 30000);
        Activity shown = next == null ? null : AppHarness.start(next);
        if (!(shown instanceof ActivityConfirmation)) {
            throw new IllegalStateException("payment ended on " + (shown == null ? "nothing" : shown.getClass().getName()));
        }
        return (ActivityConfirmation) shown;
    }

    /** Pays the whole basket in cash with the tendered amount; returns the confirmation screen. */
    public static ActivityConfirmation payCash(TransactionPaymentCheckoutActivity checkout, String tendered) {
        selectPayment(checkout, CheckoutTransactionPayment.CASH);
        if (!tender(checkout, tendered)) {
            throw new IllegalStateException(tendered + " refused");
        }
        return finish(checkout);
    }

    /** The id of the sale the confirmation screen shows. */
    public static String transactionId(ActivityConfirmation confirmation) {
        return confirmation.getIntent().getStringExtra(ActivityConfirmation.PARAM_TRANSACTION_ID);
    }
}
