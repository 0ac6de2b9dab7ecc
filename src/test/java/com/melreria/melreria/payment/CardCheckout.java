package com.melreria.melreria.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.TransactionPaymentCheckoutActivity;
import com.melreria.melreria.transaction.checkout.verification.TransactionVerificationActivity;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The checkout screen's card path for the payment tests: a weighed cheese (24,90 €/kg, scale label
 * flag 28) scanned into the cart, the cart's payment button, the verification screen, the checkout's
 * EC card tab and its Continue button, and the status screen that follows.
 */
final class CardCheckout {

    private CardCheckout() {
    }

    /**
     * Stores the provider as the settings screen's save does (the card-reader SDK's settings are
     * cleaned up when another provider is chosen) and drops the cached card payment.
     */
    static void chooseProvider(String paymentType) {
        new SumUpConfigRepository(ConfigRepository.getInstance()).cleanUpSumUpSettings();
        ConfigRepository.getInstance().setString("Settings.PAYMENT_TYPE", paymentType);
        ConfigRepository.getInstance().saveConfig();
        AppHarness.app().reloadCardPayment();
    }

    /** The scale label of {@code grams} of cheese, e.g. 2677 g = 66,66 €. */
    static String cheese(int grams) {
        return "2812345" + String.format("%05d", grams) + "0";
    }

    /** A screen left in the background comes back to the front (restart, start, resume) as Robolectric's controller does it. */
    static void toFront(Activity screen) {
        if (!((ComponentActivity) screen).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performRestart", ClassParameter.from(boolean.class, true));
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume",
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "resume"));
            ReflectionHelpers.callInstanceMethod(screen, "onPostResume");
            AppHarness.idle();
        }
    }

    /** Scans the label into the cart and opens the checkout through the cart's payment button. */
    static Activity open(Activity home, String label) {
        toFront(home);
        // the home screen settles first (the cart takes the basket's sale from its view state)
        AppHarness.pause(1500);
        EventBus.getDefault().post(new BluetoothScannerString(label));
        AppHarness.waitFor(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("Bergkäse (lose)"), 5000);
        home.findViewById(R.id.CartGoToPayment).performClick();
        Intent verify = screen(home, TransactionVerificationActivity.class);
        // home goes to the background behind the screens it opened, as on a device
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        Activity verification = AppHarness.start(verify);
        AppHarness.waitFor(verification::isFinishing, 5000);
        shadowOf(home).receiveResult(verify, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());
        return AppHarness.start(screen(home, TransactionPaymentCheckoutActivity.class));
    }

    /** The next screen of the given type the activity asked for, passing over others (e.g. the TSE reminder). */
    static Intent screen(Activity from, Class<? extends Activity> type) {
        return AppHarness.awaitScreen(from, type, 10000);
    }

    /** Chooses the EC card tab and presses Continue; returns the status screen the checkout opened. */
    static Activity payByCard(Activity checkout) {
        TabLayout tabs = checkout.findViewById(R.id.checkoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == CheckoutTransactionPayment.EC_CARD) {
                tabs.getTabAt(i).select();
            }
        }
        AppHarness.idle();
        if (!checkout.findViewById(R.id.checkoutCloseButton).isEnabled()) {
            throw new IllegalStateException("Continue is disabled on the card tab");
        }
        checkout.findViewById(R.id.checkoutCloseButton).performClick();
        return AppHarness.start(screen(checkout, IntermediateStatusActivity.class));
    }

    /** The status screen's text once it ends (it finishes, or hides Continue on an error). */
    static String end(Activity status) {
        AppHarness.waitFor(() -> status.isFinishing()
                || status.findViewById(R.id.PaymentTerminalSaveTransaction).getVisibility() == View.GONE, 30000);
        return ((TextView) status.findViewById(R.id.PaymentTerminalIntermediateStatus)).getText().toString();
    }

    /** Hands the status screen's result back to the screen that opened it; returns the confirmation screen that one opened then. */
    static Intent returnTo(Activity opener, Activity status) {
        shadowOf(opener).receiveResult(status.getIntent(), shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        return screen(opener, ActivityConfirmation.class);
    }

    /** The first payment of the sale a confirmation screen shows. */
    static TransactionPayment payment(Intent confirmation) {
        return TransactionRepository.getById(confirmation.getStringExtra(ActivityConfirmation.PARAM_TRANSACTION_ID))
                .getTransactionPayments().getAllPayments().get(0);
    }

    /**
     * Opens the confirmation screen and cancels its sale there (cancel button, OK in the cancel
     * dialog); the card payment is cancelled through the status screen. Returns the confirmation of
     * the cancellation.
     */
    static Intent cancelOnConfirmation(Intent confirmation) {
        Activity confirmed = AppHarness.start(confirmation);
        confirmed.findViewById(R.id.SuccessFabCancel).performClick();
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.CancelDialogOkButton).performClick();
        Activity status = AppHarness.start(screen(confirmed, IntermediateStatusActivity.class));
        end(status);
        return returnTo(confirmed, status);
    }
}
