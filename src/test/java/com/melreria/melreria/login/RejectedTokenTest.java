package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.sync.SyncService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** When the backend refuses the register's token and its credentials past the grace day, the register goes back to setup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RejectedTokenTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void rejectedTokenSendsTheRegisterBackToSetup() throws Exception {
        AppHarness.completeSetup();
        assertTrue(AppHarness.app().initComplete());

        // The tenant's password was changed in the back office: old tokens and the stored password are refused.
        AppHarness.restartBackend(seed -> seed.getAsJsonObject("tenant").addProperty("password", "Changed-4711!"));
        // The first refusal was recorded two days ago, so the grace day is over.
        ConfigRepository.getInstance().setString("Application.LAST_UNAUTHORIZED_CALL",
                String.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        ConfigRepository.getInstance().saveConfig();

        // The sync runs on its own thread as the job would. Its first refused call sends the register
        // back to setup; the job is then stopped, as its steps would each retry the refused calls.
        SyncService sync = Robolectric.buildService(SyncService.class, new Intent()).create().get();
        AppHarness.startWorkOffMainThread(sync, new Intent());
        assertTrue(AppHarness.waitFor(() -> !AppHarness.app().initComplete(), 30000));
        sync.onStopCurrentWork();
        assertTrue(AppHarness.waitFor(() -> shadowOf(AppHarness.app()).peekNextStartedActivity() != null, 5000));

        Intent next = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(ConfigRepository.getInstance().getString("cash_register_username"));
        assertFalse(AppHarness.app().initComplete());
    }
}
