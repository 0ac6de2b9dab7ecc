package com.melreria.melreria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.commons.menu.HamburgerMenuItem;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ZvtConfigRepository;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.intermediatestatus.IntermediateStatusActivity;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.payment.card.data.CardPaymentType;
import com.melreria.melreria.transaction.checkout.CheckoutTransactionPayment;
import com.melreria.melreria.transaction.checkout.returns.manual.ManualReturnCheckoutActivity;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import de.rennetro.zvtintegration.Zvt;
import de.rennetro.zvtintegration.stub.ZvtTerminalStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Card payments from the checkout screen with ZVT chosen in settings and the stand-in terminal on loopback:
 * a card sale is saved with the terminal's data and its receipt printed with them, its cancellation on the confirmation screen reverses
 * it on the terminal, a payment the terminal aborts shows its error, a manual return chosen
 * in the home menu is refunded on the terminal, and closing the register from the menu runs the
 * terminal's end of day before the period is closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ZvtCheckoutTest {

    private static ZvtTerminalStub terminal;

    @Rule
    public TemporaryFolder printerDir = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
        terminal = new ZvtTerminalStub(0);
    }

    @AfterClass
    public static void stopTerminal() throws Exception {
        terminal.close();
    }

    /** What the settings screen's ZVT save stores, with the address of the stand-in terminal. */
    private static void chooseZvt() {
        ZvtConfigRepository zvtConfig = new ZvtConfigRepository(ConfigRepository.getInstance());
        zvtConfig.setIpAdress("127.0.0.1");
        zvtConfig.setPort(String.valueOf(terminal.getPort()));
        Zvt.get().setPaymentTerminalAddress("127.0.0.1", terminal.getPort());
        CardCheckout.chooseProvider(CardPaymentType.ZVT.getValue());
    }

    @Test
    public void saleReversalAbortRefundAndEndOfDayOnTheTerminal() throws Exception {
        File journal = new File(printerDir.getRoot(), "epson-printer.txt");
        System.setProperty("melreria.printer.dir", printerDir.getRoot().getPath());
        Activity home = AppHarness.loginToHome();
        chooseZvt();
        AppHarness.chooseEpsonWithBluetoothOn("localhost");

        Activity checkout = CardCheckout.open(home, CardCheckout.cheese(1234));
        Activity status = CardCheckout.payByCard(checkout);
        CardCheckout.end(status);
        Intent confirmation = CardCheckout.returnTo(checkout, status);
        TransactionPayment card = CardCheckout.payment(confirmation);
        assertEquals(PaymentType.EC_CARD, card.getPaymentType());
        assertEquals(0, new BigDecimal("30.73").compareTo(card.getAmount()));
        assertEquals(PaymentProvider.ZVT, card.getPaymentProvider());
        assertEquals("1234", card.getCardLastDigits());
        assertEquals("girocard", card.getCardType());
        assertEquals(String.valueOf(ZvtTerminalStub.TERMINAL_ID), card.getCardMerchantCode());
        assertEquals("1", card.getExternalTransactionId());

        // the receipt printed from the confirmation's menu shows the terminal's data
        Activity confirmed = AppHarness.start(confirmation);
        confirmed.findViewById(R.id.SuccessFabReceiptPrint).performClick();
        AppHarness.waitFor(() -> read(journal).contains("****1234"), 10000);
        String printed = read(journal);
        assertTrue(printed, printed.contains("****1234") && printed.contains("girocard")
                && printed.contains(String.valueOf(ZvtTerminalStub.TERMINAL_ID)));

        // cancelling the sale on its confirmation screen reverses the payment on the terminal
        TransactionPayment reversed = CardCheckout.payment(CardCheckout.cancelOnConfirmation(confirmation));
        assertEquals(0, new BigDecimal("-30.73").compareTo(reversed.getAmount()));
        assertEquals(PaymentProvider.ZVT, reversed.getPaymentProvider());
        assertEquals("1234", reversed.getCardLastDigits());
        assertEquals("2", reversed.getExternalTransactionId());

        Activity aborted = CardCheckout.payByCard(CardCheckout.open(home, CardCheckout.cheese(2677)));
        assertEquals("Aborted by the payment terminal (error code 6C).", CardCheckout.end(aborted));
        AppHarness.show(aborted, "zvt-aborted");

        // a manual return chosen in the home menu, paid back by card on the terminal
        CardCheckout.toFront(home);
        String manualReturns = home.getString(HamburgerMenuItem.MANUAL_RETURNS.getDisplayNameId());
        AppHarness.waitFor(() -> AppHarness.texts(home.findViewById(R.id.hamburgerMenu)).contains(manualReturns), 5000);
        tap(home.findViewById(R.id.hamburgerMenu), manualReturns);
        AppHarness.pause(1500);
        EventBus.getDefault().post(new BluetoothScannerString(CardCheckout.cheese(1000)));
        AppHarness.pause(500);
        home.findViewById(R.id.CartGoToPayment).performClick();
        Activity returns = AppHarness.start(CardCheckout.screen(home, ManualReturnCheckoutActivity.class));
        TabLayout tabs = returns.findViewById(R.id.returnCheckoutPaymentTabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == CheckoutTransactionPayment.EC_CARD) {
                tabs.getTabAt(i).select();
            }
        }
        AppHarness.idle();
        returns.findViewById(R.id.returnCheckoutCloseButton).performClick();
        Activity refund = AppHarness.start(CardCheckout.screen(returns, IntermediateStatusActivity.class));
        CardCheckout.end(refund);
        TransactionPayment refunded = CardCheckout.payment(CardCheckout.returnTo(returns, refund));
        assertEquals(0, new BigDecimal("-24.90").compareTo(refunded.getAmount()));
        assertEquals(PaymentProvider.ZVT, refunded.getPaymentProvider());
        assertEquals("1234", refunded.getCardLastDigits());
        assertEquals("3", refunded.getExternalTransactionId());

        // closing the register from the home menu runs the terminal's end of day first
        // Spinners notify a selection only when it changes, as on a device (Robolectric's legacy
        // spinner shadow notifies every setSelection, which the closing's type spinner echoes back)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        CardCheckout.toFront(home);
        tap(home.findViewById(R.id.hamburgerMenu), home.getString(HamburgerMenuItem.CASH_CLOSING.getDisplayNameId()));
        Activity closing = AppHarness.start(CardCheckout.screen(home, CloseRegisterActivity.class));
        Intent[] endOfDay = new Intent[1];
        for (int step = 0; step < 10 && endOfDay[0] == null; step++) {
            // each step is confirmed; the special transactions step is skipped
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && AppHarness.texts(dialog.getWindow().getDecorView())
                    .contains(home.getString(R.string.performSpecialTransactionQuestion))) {
                dialog.findViewById(R.id.dialogCancelButton).performClick();
                closing.findViewById(R.id.CloseRegisterSkip).performClick();
            } else if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialogSaveButton) != null) {
                dialog.findViewById(R.id.dialogSaveButton).performClick();
            } else {
                closing.findViewById(R.id.CloseRegisterNext).performClick();
            }
            AppHarness.waitFor(() -> {
                Intent next = AppHarness.nextScreen(closing);
                if (next != null && IntermediateStatusActivity.class.getName().equals(next.getComponent().getClassName())) {
                    endOfDay[0] = next;
                }
                return endOfDay[0] != null;
            }, 2000);
        }
        Activity reconciliation = AppHarness.start(endOfDay[0]);
        CardCheckout.end(reconciliation);
        assertEquals(Activity.RESULT_OK, shadowOf(reconciliation).getResultCode());
        shadowOf(closing).receiveResult(endOfDay[0], shadowOf(reconciliation).getResultCode(), shadowOf(reconciliation).getResultIntent());
        // the period is then closed and the register signs the cashier out
        CardCheckout.screen(closing, ActivityLogin.class);
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Clicks the text view showing the text under the root (e.g. an entry of the home menu). */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
