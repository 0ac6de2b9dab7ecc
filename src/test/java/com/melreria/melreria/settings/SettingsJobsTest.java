/*
 * Drives the settings screen from the home screen's menu through AppHarness and checks that each
 * edit survives a save and a reopen. The seed hook in startServers changes the cashiers' roles
 * before the servers start, so the card payment spinner can offer CardPaymentType.Flatpay. One
 * long test runs the sections in sequence, and because a successful save finishes the activity, it
 * reopens settings from home to read the stored values back. It covers the general switches and
 * register name, a refused and then an accepted terminal id, a ZVT terminal served by
 * ZvtTerminalStub on loopback, the TSE status, debug logging, the about and licence entries, and
 * force sync into setup.
 */
package com.melreria.melreria.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.payment.card.data.CardPaymentType;
import com.melreria.melreria.setup.SetupActivity;

import de.rennetro.zvtintegration.stub.ZvtTerminalStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the home screen's menu into the settings: register name and switches, the
 * Flatpay terminal (an unknown id is refused by the backend, a known one is kept), save and
 * reopen, a ZVT terminal registered at save in Flatpay's place, debug logging,
 * about and licences, force sync (force logout: ForceLogoutAndUsbTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsJobsTest {

    /**
     * Runs once for the class; the lambda edits the parsed seed before the servers serve it, and
     * every cashier object needs a roles array or the add call fails.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        // Flatpay is offered only to a cashier with its role.
        AppHarness.startServers(seed -> {
            for (JsonElement cashier : seed.getAsJsonArray("cashiers")) {
                cashier.getAsJsonObject().getAsJsonArray("roles").add("APP_FLATPAY_ALLOWED_WRITE");
            }
        });
    }

    /**
     * Waits up to 5 s for the intent the menu item fires, checks that it targets SettingsActivity,
     * and starts it; it is public so other tests can reach settings the same way.
     */
    public static Activity openSettings(Activity home) {
        AppHarness.openMenuItem(home, R.string.label_settings);
        Intent next = AppHarness.awaitNextScreen(home, 5000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return AppHarness.start(next);
    }

    /** Selects the card payment type in the settings' spinner. */
    private static void choose(Activity settings, CardPaymentType type) {
        // Items are compared with ==, which holds for enum constants; after selecting, idle lets
        // the selection listeners run before the caller goes on, and a type not in the spinner
        // fails with an AssertionError naming it.
        Spinner cardPayment = settings.findViewById(R.id.CardPaymentTypeSpinner);
        for (int i = 0; i < cardPayment.getCount(); i++) {
            if (cardPayment.getItemAtPosition(i) == type) {
                cardPayment.setSelection(i);
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError(type + " not offered");
    }

    /**
     * Works for any TextView, EditText included; another view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * CompoundButton covers both switches and checkboxes.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void sectionsSaveAndReload() throws Exception {
        Activity home = AppHarness.loginToHome();
        Activity settings = openSettings(home);
        AppHarness.show(settings, "settings");

        ((EditText) settings.findViewById(R.id.GeneralSettingsRegisterName)).setText("Theke");
        // The state is read before the click, so the assertions after reopening expect the inverse
        // whatever the default is.
        boolean autoPrint = checked(settings, R.id.GeneralSettingsAutomaticPrint);
        settings.findViewById(R.id.GeneralSettingsAutomaticPrint).performClick();
        boolean printNotes = checked(settings, R.id.generalSettingsPrintNotesOnReceipts);
        settings.findViewById(R.id.generalSettingsPrintNotesOnReceipts).performClick();

        // The card type is chosen first so the Flatpay switch and terminal id field are in use.
        choose(settings, CardPaymentType.Flatpay);
        settings.findViewById(R.id.FlatpaySettingsSwitch).performClick();
        ((EditText) settings.findViewById(R.id.FlatpaySettingsTerminalId)).setText("FP-UNKNOWN");
        // the register name is taken over after 300 ms without typing
        AppHarness.pause(800);

        // An effectively final copy is needed for the lambda, because settings is reassigned
        // later; the same holds for zvt and tse.
        Activity shown = settings;
        shown.findViewById(R.id.SettingsSave).performClick();
        // The backend refuses the unknown id; the test then checks that the screen stays open and
        // save is enabled again, so the user can correct the id.
        assertTrue(AppHarness.waitFor(() -> text(shown, R.id.FlatpaySettingsErrorMessage).length() > 0, 10000));
        assertEquals(settings.getString(R.string.SettingsFlatpayTerminalIdNotFoundExtended), text(settings, R.id.FlatpaySettingsErrorMessage));
        assertFalse(settings.isFinishing());
        assertTrue(settings.findViewById(R.id.SettingsSave).isEnabled());

        ((EditText) settings.findViewById(R.id.FlatpaySettingsTerminalId)).setText("FP-TERM-01");
        settings.findViewById(R.id.SettingsSave).performClick();
        // A successful save finishes the activity, and that is the signal the save completed.
        assertTrue(AppHarness.waitFor(shown::isFinishing, 10000));

        // A new settings screen is started from home, so the fields show what was stored, not the
        // old view state.
        settings = openSettings(home);
        assertEquals("Theke", text(settings, R.id.GeneralSettingsRegisterName));
        // Both switches must come back flipped from the values read before the clicks.
        assertEquals(!autoPrint, checked(settings, R.id.GeneralSettingsAutomaticPrint));
        assertEquals(!printNotes, checked(settings, R.id.generalSettingsPrintNotesOnReceipts));
        assertEquals(CardPaymentType.Flatpay, ((Spinner) settings.findViewById(R.id.CardPaymentTypeSpinner)).getSelectedItem());
        assertTrue(checked(settings, R.id.FlatpaySettingsSwitch));
        assertEquals("FP-TERM-01", text(settings, R.id.FlatpaySettingsTerminalId));

        // ZVT chosen instead, its terminal (the stand-in on loopback) registered at save; Flatpay is cleared
        ZvtTerminalStub terminal = new ZvtTerminalStub(0);
        // The stub's port, read with getPort, goes into the port field, so the saved configuration
        // points at this stub.
        choose(settings, CardPaymentType.ZVT);
        ((CompoundButton) settings.findViewById(R.id.ZvtSettingsZvtSwitch)).setChecked(true);
        // The four octet fields are filled in order, First to Fourth, from address, giving
        // 127.0.0.1.
        int[] octets = {R.id.ZvtSettingsIpAddressFirst, R.id.ZvtSettingsIpAddressSecond, R.id.ZvtSettingsIpAddressThird, R.id.ZvtSettingsIpAddressFourth};
        String[] address = {"127", "0", "0", "1"};
        for (int i = 0; i < 4; i++) {
            ((EditText) settings.findViewById(octets[i])).setText(address[i]);
        }
        ((EditText) settings.findViewById(R.id.ZvtSettingsPort)).setText(String.valueOf(terminal.getPort()));
        Activity zvt = settings;
        zvt.findViewById(R.id.SettingsSave).performClick();
        // Allowed 20 s, twice the Flatpay save, since the terminal is registered during the save.
        assertTrue(AppHarness.waitFor(zvt::isFinishing, 20000));
        // The stub is closed once saving has finished; the checks after reopening read stored
        // values only.
        terminal.close();

        settings = openSettings(home);
        assertEquals(CardPaymentType.ZVT, ((Spinner) settings.findViewById(R.id.CardPaymentTypeSpinner)).getSelectedItem());
        assertEquals("127", text(settings, R.id.ZvtSettingsIpAddressFirst));
        assertEquals(String.valueOf(terminal.getPort()), text(settings, R.id.ZvtSettingsPort));
        // Saving with ZVT chosen left the Flatpay switch off.
        assertFalse(checked(settings, R.id.FlatpaySettingsSwitch));

        // the TSE's status asked for; the register's cloud TSE isn't set up yet, so setup is offered
        Activity tse = settings;
        tse.findViewById(R.id.tseActivate).performClick();
        // The status arrives asynchronously, hence the wait of up to 15 s; the button's label then
        // turns into the setup offer.
        assertTrue(AppHarness.waitFor(() -> text(tse, R.id.tseStatusValue).equals(tse.getString(R.string.tse_setup_status_needs_setup)), 15000));
        assertEquals(tse.getString(R.string.tse_start_setup), text(tse, R.id.tseActivate));

        // debug logging switched on shows until when
        settings.findViewById(R.id.debugLoggingActivate).performClick();
        // Lets the click's UI updates run before visibility is checked.
        AppHarness.idle();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.debugLoggingActiveUntilValue).getVisibility());
        assertTrue(text(settings, R.id.debugLoggingActiveUntilValue).length() > 0);

        // the app version and the licences, each opening its page
        assertTrue(text(settings, R.id.AboutAppVersion).contains("2.12.0"));
        // AppHarness.texts gathers the strings under the licence list, so one of them must name
        // Retrofit.
        assertTrue(AppHarness.texts(settings.findViewById(R.id.AboutLicenses)).contains("Retrofit"));
        settings.findViewById(R.id.LicenseName).performClick();
        // Takes the intent that the licence click started; ACTION_VIEW with the library's page as
        // data opens that page.
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://square.github.io/retrofit/", page.getDataString());
        AppHarness.show(settings, "settings-reopened");

        // force sync opens setup at its sync step
        settings.findViewById(R.id.forceSyncButton).performClick();
        // Read at once, without waiting, unlike the intent after the settings menu item.
        Intent sync = AppHarness.nextScreen(settings);
        assertEquals(SetupActivity.class.getName(), sync.getComponent().getClassName());
        // The extra makes setup start at its sync step, which is why its third step is visible at
        // once.
        assertTrue(sync.getBooleanExtra("startAtSyncProgress", false));
        Activity resync = AppHarness.start(sync);
        assertEquals(View.VISIBLE, resync.findViewById(R.id.SetupThirdStep).getVisibility());
        AppHarness.show(resync, "force-sync");
    }
}
