package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.cash_recycler.CashRecyclerService;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.rennetro.cashrecycler.rennetro.config.ConfigurationInfo;
import com.rennetro.cashrecycler.stub.CashRecyclerStub;

import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A coffee sold for 2,50 € in cash before the cash recycler is set up; the recycler holds
 * 50,00 €. Back on the home screen the float check finds the difference, the discrepancy dialog
 * says so and its button opens the manual transaction screen for the 47,50 €.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RecyclerFloatDiscrepancyTest {

    private static CashRecyclerStub recycler;

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers(seed -> AppHarness.grantTenantRoles(seed, "CashRegisterManagement",
                "CashRecyclerAllowed_Read", "CashRecyclerAllowed_Write"));
        recycler = new CashRecyclerStub(0, "till", "secret", Map.of(1000, 5));
    }

    @After
    public void androidSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @AfterClass
    public static void stopRecycler() {
        recycler.stop();
    }

    @Test
    public void floatDifferenceLeadsToAManualTransaction() throws Exception {
        Activity home = AppHarness.loginToHome();
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        while (AppHarness.nextScreen(home) != null) {
            // screens the home screen asked for before (the TSE reminder) are passed over
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        SaleFlow.payCash(SaleFlow.checkout(home), "2.50");

        // the recycler set up as the settings screen saves it
        CashRecyclerService service = CashRecyclerService.getInstance();
        service.changeConfiguration(new ConfigurationInfo(recycler.address(), "till", "secret"));
        service.setEnabled(true);
        assertTrue(service.isAllowed() && service.authenticate().blockingGet());

        // back on the home screen the float is checked at once, the sale having been saved
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.continueButton) != null, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String description = String.join(" ", AppHarness.show(dialog, "recycler-float-discrepancy")).replace('\u00a0', ' ');
        assertTrue(description, description.contains("2,50") && description.contains("50,00") && description.contains("47,50"));

        // Robolectric's stand-in spinner reports every setSelection, also of the entry already
        // selected; the manual transaction screen sets its spinner from its own state.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        dialog.findViewById(R.id.continueButton).performClick();
        AppHarness.idle();
        Activity manual = AppHarness.start(AppHarness.awaitScreen(home, ManualTransactionActivity.class, 20000));
        String shown = String.join(" ", AppHarness.show(manual, "recycler-discrepancy-transaction")).replace('\u00a0', ' ');
        assertTrue(shown, shown.contains("47,50"));
    }
}
