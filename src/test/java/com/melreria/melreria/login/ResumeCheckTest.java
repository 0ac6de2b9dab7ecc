/*
 * Checks that on a set-up register with no cashier logged in, a resumed notification centre screen
 * asks for the login activity with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.notification_center.view.NotificationCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Any other screen resumed while no cashier is logged in (on a set-up register) sends the user to login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ResumeCheckTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void screenResumedWithoutCashierGoesToLogin() throws Exception {
        Activity login = AppHarness.completeSetup();
        // Precondition: no cashier is logged in, which is the case that should trigger the
        // redirect.
        assertNull(AppHarness.app().getLoggedInUser());

        Activity other = AppHarness.start(new Intent(login, NotificationCenterActivity.class));
        // Waits up to 5000 ms for the started screen to ask for its next activity.
        Intent next = AppHarness.awaitNextScreen(other, 5000);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // A bit test, so the intent may carry other flags besides CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
