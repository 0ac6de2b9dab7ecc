package com.melreria.melreria.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.db.UserRepository;
import com.melreria.melreria.db.entity.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The PIN pad takes a PIN again after the screen was left during a login, and checks the PIN the
 * register holds now, not the one it held when the profiles were loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PinPadAfterChangesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void aLoginLeftMidwayAndAChangedPinStillLogIn() throws Exception {
        Activity login = AppHarness.completeSetup();
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        assertTrue(AppHarness.waitFor(() -> user.getText().length() > 0, 10000));
        boolean anna = user.getText().toString().contains("Anna");

        // The last digit starts the login, and the screen is left before its answer comes; on its
        // return it loads the profiles again.
        AppHarness.typePin(login, anna ? "123" : "432");
        login.findViewById(anna ? R.id.LoginButton4 : R.id.LoginButton1).performClick();
        Object profiles = ((ActivityLogin) login).listViewUsers.getAdapter();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(login);
        instrumentation.callActivityOnResume(login);
        assertTrue(AppHarness.waitFor(() -> ((ActivityLogin) login).listViewUsers.getAdapter() != profiles, 10000));
        ((ActivityLogin) login).setPin("");

        // The shown cashier's PIN becomes the other cashier's while the login screen shows.
        User cashier = UserRepository.getById(anna ? "u-anna" : "u-max");
        cashier.setPin(UserRepository.getById(anna ? "u-max" : "u-anna").getPin());
        assertTrue(UserRepository.update(cashier));
        AppHarness.typePin(login, anna ? "4321" : "1234");
        assertNotNull(AppHarness.awaitNextScreen(login, 20000));
    }
}
