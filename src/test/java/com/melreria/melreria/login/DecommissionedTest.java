package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.decommissioned.DecommissionedActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A register the backend has decommissioned shows its lock screen after the PIN; Back doesn't
 * leave it; once reactivated, the screen's poll returns to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DecommissionedTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers(seed -> seed.getAsJsonArray("cashRegisters").get(0).getAsJsonObject()
                .addProperty("dateDecommissioned", "2026-11-30T18:00:00Z"));
    }

    @Test
    public void decommissionedRegisterShowsItsScreen() throws Exception {
        Activity login = AppHarness.completeSetup();
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        assertTrue(AppHarness.waitFor(() -> user.getText().length() > 0, 10000));
        AppHarness.typePin(login, user.getText().toString().contains("Anna") ? "1234" : "4321");
        Intent next = AppHarness.awaitNextScreen(login, 20000);

        assertEquals(DecommissionedActivity.class.getName(), next.getComponent().getClassName());
        Activity decommissioned = AppHarness.start(next);
        assertFalse(AppHarness.show(decommissioned, "decommissioned").isEmpty());

        decommissioned.onBackPressed();
        AppHarness.idle();
        assertFalse(decommissioned.isFinishing());

        // reactivated in the back office: the screen's next poll (every 30 s) finds it and returns to the login
        AppHarness.restartBackend(seed -> { });
        Intent back = AppHarness.awaitNextScreen(decommissioned, 45000);
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
    }
}
