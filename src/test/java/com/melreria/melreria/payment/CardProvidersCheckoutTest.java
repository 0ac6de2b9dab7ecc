package com.melreria.melreria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.FlatpayConfigRepository;
import com.melreria.melreria.config.MollieConfigRepository;
import com.melreria.melreria.payment.card.data.CardPaymentType;
import com.melreria.melreria.payment.card.gptom.GpTomService;
import com.melreria.melreria.renbeza.RenbeZaConfigRepository;
import com.melreria.melreria.sumup.SumUpConfigRepository;
import com.melreria.melreria.sumup.SumUpResponseActivity;
import com.melreria.melreria.sumup.authorization.SumUpRefreshTokenJobService;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.nexgo.smartconnect.SmartconnectStandInService;

import com.fenvevo.merchant.reader.api.SumUpStandInActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Card sales from the checkout screen through the status screen, one per provider chosen in
 * settings: the card-reader SDK signed in through its account's stand-in and a lost
 * result looked up there, Flatpay and Mollie through the backend stand-in's relay routes, GP tom
 * through its SmartConnect service and RenbeZa through its client, whose stand-ins
 * decline amounts ending in ,13 and cancel those ending in ,14.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CardProvidersCheckoutTest {

    /** 166 g of cheese = 4,13 €, 126 g = 3,14 €, 1234 g = 30,73 €; the stand-ins decline ,13 and cancel ,14. */
    private static final int DECLINED = 166;
    private static final int CANCELLED = 126;
    private static final int APPROVED = 1234;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
        // Retrofit takes its Android platform, as on a device: callbacks arrive on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** A card sale to its confirmation; returns the confirmation screen's intent. */
    private static Intent approvedSale(Activity home) {
        Activity checkout = CardCheckout.open(home, CardCheckout.cheese(APPROVED));
        Activity status = CardCheckout.payByCard(checkout);
        CardCheckout.end(status);
        return CardCheckout.returnTo(checkout, status);
    }

    /** A card sale whose payment the provider refuses; returns the status screen's text. */
    private static String refusedSale(Activity home, int grams) {
        Activity status = CardCheckout.payByCard(CardCheckout.open(home, CardCheckout.cheese(grams)));
        return CardCheckout.end(status);
    }

    /**
     * Runs the card-reader SDK's screens the status screen's payment opens, handing each result
     * back; with {@code lost}, the payment's details (tx-info) are lost on the way.
     */
    private static void throughCardReader(Activity status, boolean lost) {
        Activity payment = AppHarness.start(CardCheckout.screen(status, SumUpResponseActivity.class));
        // the payment screen starts the checkout half a second after it opens
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent[] sdk = new Intent[1];
        while (AppHarness.waitFor(() -> payment.isFinishing() || (sdk[0] = sdkScreen(payment)) != null, 10000)
                && !payment.isFinishing()) {
            Activity screen = AppHarness.start(sdk[0]);
            AppHarness.waitFor(screen::isFinishing, 5000);
            Intent result = shadowOf(screen).getResultIntent();
            if (lost) {
                result.removeExtra("tx-info");
            }
            shadowOf(payment).receiveResult(sdk[0], shadowOf(screen).getResultCode(), result);
        }
    }

    /** Plays the browser on the page the intent opens; returns the redirect the page answers with. */
    private static Intent browse(Intent page) throws IOException {
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.getDataString()).build()).execute()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(response.header("Location")));
        }
    }

    /** The SDK's next screen the activity opened, passing over others (the TSE reminder). */
    private static Intent sdkScreen(Activity from) {
        Intent next = AppHarness.nextScreen(from);
        return next == null || !SumUpStandInActivity.class.getName().equals(next.getComponent().getClassName()) ? null : next;
    }

    /**
     * The providers one after another on one register, each chosen in settings as its save stores
     * it (the app keeps one process-wide configuration, so they share one start).
     */
    @Test
    public void eachProviderChosenInSettingsRunsThroughTheStatusScreen() throws Exception {
        Activity home = AppHarness.loginToHome();

        // the card reader switched on in settings opens the account's authorize page; a
        // code it did not issue is refused, the one its redirect brings is exchanged for a token
        home.findViewById(R.id.settings).performClick();
        Activity settings = AppHarness.start(AppHarness.awaitNextScreen(home, 5000));
        ((Spinner) settings.findViewById(R.id.CardPaymentTypeSpinner)).setSelection(1);
        settings.findViewById(R.id.SumUpSettingsSumUpSwitch).performClick();
        AppHarness.idle();
        Intent redirect = browse(shadowOf(settings).getNextStartedActivity());
        SumUpConfigRepository account = new SumUpConfigRepository(ConfigRepository.getInstance());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(settings,
                new Intent(Intent.ACTION_VIEW, Uri.parse("melreria://sumup-authorization?code=not-issued")));
        assertTrue(AppHarness.waitFor(() -> settings.getString(R.string.SumUpErrorAuthorizationFailed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(account.token());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(settings, redirect);
        assertTrue(AppHarness.waitFor(() -> account.token() != null, 10000));
        settings.findViewById(R.id.SettingsSave).performClick();
        assertTrue(AppHarness.waitFor(settings::isFinishing, 10000));
        // it closes paused as on a device; the card-reader SDK's login it opened with the token is
        // passed over (the SDK logs in on the first checkout)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        while (AppHarness.nextScreen(settings) != null) {
            AppHarness.idle();
        }

        // declined by the card-reader SDK, which logs in with that token on the first
        // checkout; a paid sale whose details are lost is looked up with the token
        Activity declined = CardCheckout.payByCard(CardCheckout.open(home, CardCheckout.cheese(DECLINED)));
        throughCardReader(declined, false);
        assertEquals(home.getString(R.string.TransactionFailedAndCancelled), CardCheckout.end(declined));
        Activity checkout = CardCheckout.open(home, CardCheckout.cheese(APPROVED));
        Activity paid = CardCheckout.payByCard(checkout);
        throughCardReader(paid, true);
        CardCheckout.end(paid);
        Intent sumUpSale = CardCheckout.returnTo(checkout, paid);
        TransactionPayment sumUp = CardCheckout.payment(sumUpSale);
        assertEquals(PaymentProvider.SUM_UP, sumUp.getPaymentProvider());
        assertEquals("1111", sumUp.getCardLastDigits());
        assertNotNull(sumUp.getExternalTransactionId());
        // cancelling it notes the card isn't refunded; that notice outlives a rotation
        ActivityController<ActivityConfirmation> confirmed = Robolectric.buildActivity(ActivityConfirmation.class, sumUpSale).setup();
        confirmed.get().findViewById(R.id.SuccessFabCancel).performClick();
        AppHarness.idle();
        confirmed.recreate();
        assertNotNull(confirmed.get().getSupportFragmentManager().findFragmentByTag(ActivityConfirmation.class.getName() + ".NoCardRefundAcknowledgementDialog"));
        // the refresh job's new refresh token gets a new expiry, not the one stored for the old
        ConfigRepository config = ConfigRepository.getInstance();
        config.setString(SumUpConfigRepository.SETTINGS_SUM_UP_TOKEN_EXPIRATION_TIMESTAMP, "0");
        long soon = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        config.setString(SumUpConfigRepository.SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP, String.valueOf(soon));
        String refresh = account.refreshToken();
        AppHarness.runWork(SumUpRefreshTokenJobService.class, new Intent());
        assertTrue(AppHarness.waitFor(() -> !refresh.equals(account.refreshToken()), 10000));
        assertTrue(Long.parseLong(config.getString(SumUpConfigRepository.SETTINGS_SUM_UP_REFRESH_TOKEN_EXPIRATION_TIMESTAMP)) > soon);

        // Flatpay and Mollie: declined or approved by the terminals the backend stand-in relays to
        new FlatpayConfigRepository(ConfigRepository.getInstance()).setTerminalId("FP-TERM-01");
        CardCheckout.chooseProvider(CardPaymentType.Flatpay.getValue());
        assertEquals(home.getString(R.string.FlatpayPaymentFailed), refusedSale(home, DECLINED));
        TransactionPayment flatpay = CardCheckout.payment(approvedSale(home));
        assertEquals(PaymentProvider.FLATPAY, flatpay.getPaymentProvider());
        assertNotNull(flatpay.getExternalTransactionId());

        new MollieConfigRepository(ConfigRepository.getInstance()).setTerminalId("tml_stub01");
        CardCheckout.chooseProvider(CardPaymentType.Mollie.getValue());
        assertEquals(home.getString(R.string.mollie_payment_failed), refusedSale(home, DECLINED));
        TransactionPayment mollie = CardCheckout.payment(approvedSale(home));
        assertEquals(PaymentProvider.MOLLIE, mollie.getPaymentProvider());
        assertNotNull(mollie.getExternalTransactionId());

        // the GP tom app's SmartConnect service, installed and bound as the system would
        PackageInfo gpTom = new PackageInfo();
        gpTom.packageName = GpTomService.PROD_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gpTom);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(GpTomService.PROD_PACKAGE, GpTomService.GP_TOM_SERVICE_CLASS), SmartconnectStandInService.binder());
        CardCheckout.chooseProvider(CardPaymentType.GpTom.getValue());
        assertEquals(home.getString(R.string.gptom_transaction_declined), refusedSale(home, DECLINED));
        Intent gpSale = approvedSale(home);
        TransactionPayment gp = CardCheckout.payment(gpSale);
        assertEquals(PaymentProvider.GP_TOM, gp.getPaymentProvider());
        assertNotNull(gp.getExternalTransactionId());
        // cancelling that sale on its confirmation screen voids the payment in the GP tom app
        TransactionPayment voided = CardCheckout.payment(CardCheckout.cancelOnConfirmation(gpSale));
        assertEquals(PaymentProvider.GP_TOM, voided.getPaymentProvider());
        assertEquals(-1, voided.getAmount().signum());

        // RenbeZa runs only against its sandbox app, which staging and demo builds allow
        System.setProperty("melreria.staging", "true");
        new RenbeZaConfigRepository(ConfigRepository.getInstance()).setUsername("kasse-4711");
        CardCheckout.chooseProvider(CardPaymentType.RenbeZa.getValue());
        assertEquals(home.getString(R.string.renbeza_transaction_cancelled), refusedSale(home, CANCELLED));
    }
}
