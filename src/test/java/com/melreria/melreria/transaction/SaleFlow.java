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
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;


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

    /**
     * Taps the product's tile; when it isn't shown, first goes back up the category directory and
     * taps the category (as HomeScreenTest does). A load the app starts by itself (the search box's
     * query, a sync's ProductChanged) can land between the tap and the category's page and show the
     * level above instead; the category is then tapped again, as a cashier would.
     */
    public static void addProduct(Activity home, String category, String product) {
        RecyclerView products = home.findViewById(R.id.productsRecyclerView);
        for (int attempt = 0; attempt < 3 && row(products, product) == null; attempt++) {
            RecyclerView categories = home.findViewById(R.id.categoriesRecyclerView);
            View back = home.findViewById(R.id.productGoBackDirectoryImageView);
            while (row(categories, category) == null && back.getVisibility() == View.VISIBLE) {
                back.performClick();
                AppHarness.waitFor(() -> row(categories, category) != null, 5000);
            }
            tap(categories, category);
            // the category's page is loaded off the main thread; the grid settles before a tile is tapped
            if (AppHarness.waitFor(() -> row(products, product) != null, 10000)) {
                AppHarness.pause(500);
            }
        }
        if (row(products, product) == null) {
            throw new IllegalStateException(product + " not shown in " + category + ": " + AppHarness.texts(products));
        }
        tap(products, product);
    }

    private static void tap(RecyclerView list, String text) {
        if (!AppHarness.waitFor(() -> row(list, text) != null, 10000)) {
            throw new IllegalStateException(text + " not shown: " + AppHarness.texts(list));
        }
        row(list, text).performClick();
        // a tile takes one tap per 500 ms
        AppHarness.pause(600);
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
        AppHarness.tap(home.findViewById(R.id.CartGoToPayment));
        Activity shown = throughVerification(home);
        if (!(shown instanceof TransactionPaymentCheckoutActivity)) {
            throw new IllegalStateException("checkout opened " + (shown == null ? "nothing" : shown.getClass().getName()));
        }
        return (TransactionPaymentCheckoutActivity) shown;
    }

    /**
     * Starts the screen the activity asked for; when that is the verification (asked for a
     * result), runs it to its end, hands its result back and starts the screen asked for then.
     */
    public static Activity throughVerification(Activity from) {
        Intent next = AppHarness.awaitNextScreen(from, 10000);
        Activity shown = next == null ? null : AppHarness.start(next);
        if (!(shown instanceof TransactionVerificationActivity)) {
            return shown;
        }
        AppHarness.waitFor(shown::isFinishing, 10000);
        shadowOf(from).receiveResult(next, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        Intent after = AppHarness.awaitNextScreen(from, 10000);
        return after == null ? shown : AppHarness.start(after);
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

    /** Taps Continue and waits for the confirmation screen the saved sale opens. */
    public static ActivityConfirmation finish(TransactionPaymentCheckoutActivity checkout) {
        AppHarness.tap(continueButton(checkout));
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
