package com.melreria.melreria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.settings.SettingsJobsTest;
import com.melreria.melreria.settings.cashgenics.CashRecyclerSettingsView;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo;
import com.rennetro.cashrecycler.stub.CashRecyclerStub;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cash recycler from the screens, with the register's sign-in granting the cash-recycler roles and
 * the stand-in recycler on loopback: a wrong password is refused, a cash sale takes the note and pays
 * the change, cancelling the sale on its confirmation screen pays the amount out, and back home the
 * recycler's float levels are checked against the books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CashRecyclerCheckoutTest {

    private static CashRecyclerStub recycler;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers(seed -> AppHarness.grantTenantRoles(seed, "CashRegisterManagement",
                "CashRecyclerAllowed_Read", "CashRecyclerAllowed_Write"));
        recycler = new CashRecyclerStub(0, "till", "secret", Map.of(5, 20, 10, 20, 20, 20, 50, 20,
                100, 10, 200, 10, 500, 5, 1000, 5, 2000, 2));
    }

    @AfterClass
    public static void stopRecycler() {
        recycler.stop();
    }

    /** What the settings screen's save and check do with the recycler section. */
    private static boolean saveRecyclerSettings(String password) {
        CashRecyclerService service = CashRecyclerService.getInstance();
        service.changeConfiguration(new ConfigurationInfo(recycler.address(), "till", password));
        service.setEnabled(true);
        return service.isAllowed() && service.authenticate().blockingGet();
    }

    /** Waits for the recycler dialog's finish button and presses it. */
    private static void finishRecyclerDialog(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View finish = dialog.findViewById(R.id.cashrecycler_finish);
        assertTrue(AppHarness.waitFor(() -> finish.getVisibility() == View.VISIBLE, 40000));
        AppHarness.show(dialog, name);
        finish.performClick();
        AppHarness.idle();
    }

    @Test
    public void saleTakesTheNoteAndPaysChangeAndItsCancellationPaysOut() throws Exception {
        Activity home = AppHarness.loginToHome();
        assertFalse(saveRecyclerSettings("wrong"));
        assertTrue(saveRecyclerSettings("secret"));
        // the settings screen shows the saved password masked, and its Save takes it as it is
        Activity settings = SettingsJobsTest.openSettings(home);
        assertTrue(((EditText) settings.findViewById(R.id.cashrecycler_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("secret", ((CashRecyclerSettingsView) settings.findViewById(R.id.SettingsCashRecycler)).cashRecyclerConfiguration().blockingFirst().getPassword());
        AppHarness.show(settings, "recycler-settings");
        settings.findViewById(R.id.SettingsCancel).performClick();
        AppHarness.idle();
        int before = recycler.total();

        // 1 kg of cheese = 24,90 €, paid with a 50 € note
        Activity checkout = CardCheckout.open(home, CardCheckout.cheese(1000));
        assertTrue(checkout.findViewById(R.id.checkoutCloseButton).isEnabled());
        checkout.findViewById(R.id.checkoutCloseButton).performClick();
        AppHarness.idle();
        recycler.insert(5000);
        finishRecyclerDialog("recycler-payment");
        Intent next = CardCheckout.screen(checkout, ActivityConfirmation.class);
        TransactionPayment cash = CardCheckout.payment(next);
        assertEquals(PaymentProvider.CASH_RECYCLER, cash.getPaymentProvider());
        assertEquals(0, new BigDecimal("50.00").compareTo(cash.getGivenAmount()));
        assertEquals(0, new BigDecimal("25.10").compareTo(cash.getChangeAmount()));
        assertEquals(before + 2490, recycler.total());

        Activity confirmation = AppHarness.start(next);
        confirmation.findViewById(R.id.SuccessFabCancel).performClick();
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.CancelDialogOkButton).performClick();
        AppHarness.idle();
        finishRecyclerDialog("recycler-refund");
        assertEquals(before, recycler.total());
        Intent cancelled = CardCheckout.screen(confirmation, ActivityConfirmation.class);
        TransactionPayment refund = CardCheckout.payment(cancelled);
        assertEquals(0, new BigDecimal("-24.90").compareTo(refund.getAmount()));

        // back on the home screen the recycler's float (162,00 €) is checked against the books
        CardCheckout.toFront(home);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("162,00"), 20000));
        AppHarness.show(ShadowDialog.getLatestDialog(), "recycler-float");
    }
}
