package com.melreria.melreria.setup;

import static com.melreria.melreria.AppHarness.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.SecureCredentialStore;
import com.melreria.melreria.login.ActivityLogin;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** First start: setup takes the tenant's credentials, offers the stores, runs the full sync (which reports the register's state) and returns to login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SetupTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void firstStartSetsTheRegisterUpAndReturnsToLogin() throws Exception {
        Activity setup = AppHarness.setupScreen();
        String tenant = String.valueOf(backend.tenantId());

        // Wrong password: the auth stand-in refuses it, an error shows and setup stays on step one.
        AppHarness.enterTenantCredentials(setup, tenant, backend.tenantUsername(), "wrong-password");
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertFalse(AppHarness.texts(error.getWindow().getDecorView()).isEmpty());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.SetupFirstStep).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.SetupSecondStep).getVisibility());
        assertTrue(ConfigRepository.getInstance().getString("cash_register_username") == null);
        error.dismiss();

        // Right credentials: a token from the auth stand-in, then the retail stores are offered.
        AppHarness.enterTenantCredentials(setup, tenant, backend.tenantUsername(), backend.tenantPassword());
        Spinner stores = AppHarness.storesOffered(setup);
        assertEquals(2, stores.getAdapter().getCount());
        assertEquals(tenant, ConfigRepository.getInstance().getString("tenant"));
        assertEquals(backend.tenantUsername(), ConfigRepository.getInstance().getString("cash_register_username"));
        assertEquals(backend.tenantPassword(), SecureCredentialStore.getInstance().getPassword());

        // Setup opened again before a store is chosen: a wrong password is refused, though stored credentials are valid.
        ActivityController<SetupActivity> again = Robolectric.buildActivity(SetupActivity.class).setup();
        Dialog before = ShadowDialog.getLatestDialog();
        AppHarness.enterTenantCredentials(again.get(), tenant, backend.tenantUsername(), "wrong-password");
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(View.GONE, again.get().findViewById(R.id.SetupSecondStep).getVisibility());
        again.pause().stop().destroy();

        // The store is taken, the full sync runs (reporting the register's state with its time) and setup hands over to login.
        long synced = System.currentTimeMillis();
        AppHarness.chooseStoreAndSync(setup, 1);
        assertEquals("1", ConfigRepository.getInstance().getString("store_id"));
        String url = backend.baseUrl() + "CashRegisterManagement/" + tenant + "/cash_registers/" + backend.cashRegisterId();
        try (okhttp3.Response response = AppHarness.authorizedClient(backend).newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            JsonObject register = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertTrue(register.toString(), register.has("syncTimeStamp") && register.get("syncTimeStamp").getAsLong() >= synced);
        }
        Intent next = AppHarness.awaitNextScreen(setup, 20000);
        assertNotNull(next);
        Activity login = AppHarness.start(next);
        assertTrue(login instanceof ActivityLogin);
        assertFalse(login.isFinishing());
        assertTrue(AppHarness.app().initComplete());
        AppHarness.show(login, "login-after-setup");
    }
}
