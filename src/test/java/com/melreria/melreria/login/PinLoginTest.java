/*
 * Drives the login screen in a 1280x800 landscape Robolectric configuration, with the servers
 * started once before the test. After setup the test waits for a profile name and looks up that
 * profile's PIN. It then types a wrong four-digit PIN and expects a showing dialog, an emptied PIN
 * field, no logged-in user and no new screen. Finally it types the right PIN and expects a login
 * and a request for the cash-period screen rather than the products screen.
 */
package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.home.ProductsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A cashier logs in with the PIN of the chosen profile; a wrong PIN is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PinLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void wrongPinIsRefusedAndTheRightOneOpensTheCashPeriodScreen() throws Exception {
        Activity login = AppHarness.completeSetup();
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        // Polls for up to 10000 ms until the spinner shows a name, because pinOf below looks the
        // PIN up by that text.
        assertTrue(AppHarness.waitFor(() -> user.getText().length() > 0, 10000));
        String pin = AppHarness.pinOf(user.getText().toString());
        // the keypad's Del lies on the 1280x800 screen, unscrolled
        View del = login.findViewById(R.id.LoginButtonDel);
        int[] at = new int[2];
        del.getLocationInWindow(at);
        // at[1] is Del's top edge within the window, so top plus height must fit inside the decor
        // view's height for the whole key to be visible.
        assertTrue(at[1] + del.getHeight() <= login.getWindow().getDecorView().getHeight());

        // three digits show as three dots
        String wrong = pin.equals("1234") ? "9999" : "1111";
        // The wrong PIN always differs from the real one: "9999" when the real PIN is "1234",
        // otherwise "1111". substring(1) types only three digits, e.g. "999".
        AppHarness.typePin(login, wrong.substring(1));
        TextView shown = login.findViewById(R.id.LoginPin);
        assertEquals("\u2022\u2022\u2022", shown.getLayout().getText().toString());
        AppHarness.show(login, "login");
        // substring(3) is the single fourth digit, which completes the four-digit wrong PIN.
        AppHarness.typePin(login, wrong.substring(3));
        // Both conditions must hold in the same poll: the latest dialog is showing and the PIN
        // field has been emptied.
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) login.findViewById(R.id.LoginPin)).getText().length() == 0, 10000));
        assertNull(AppHarness.app().getLoggedInUser());
        // A null next screen means the refused login started no other activity.
        assertNull(AppHarness.nextScreen(login));
        Dialog error = ShadowDialog.getLatestDialog();
        AppHarness.show(error, "login-wrong-pin");
        error.dismiss();

        AppHarness.typePin(login, pin);
        // Waits up to 20000 ms for the screen the successful login asks for.
        Intent next = AppHarness.awaitNextScreen(login, 20000);
        assertNotNull(AppHarness.app().getLoggedInUser());
        // First start: no cash period has been opened yet, so the cashier opens one.
        assertEquals(OpenCashPeriodActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getComponent().getClassName().equals(ProductsActivity.class.getName()));
        Activity openCashPeriod = AppHarness.start(next);
        AppHarness.show(openCashPeriod, "open-cash-period");
    }
}
