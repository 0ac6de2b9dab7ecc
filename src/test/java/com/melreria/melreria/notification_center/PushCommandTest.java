package com.melreria.melreria.notification_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.ForceUpdateDialog;
import com.melreria.melreria.R;
import com.melreria.melreria.decommissioned.DecommissionedActivity;
import com.melreria.melreria.notification_center.view.NotificationCenterActivity;
import com.melreria.melreria.product.model.repository.VariantRepository;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.nikartm.support.ImageBadgeView;

/**
 * After setup the app subscribes on the broker; a message pushed there is stored and
 * counted on the home screen's badge, the notification centre lists it beside the app's own TSE
 * reminder (on channel "Retailhub"); a pushed price update pulls the changed price, a pushed forced
 * release opens the update dialog, and a pushed cash-register update decommissions the register.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PushCommandTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static void push(Map<String, String> command) {
        AppHarness.broker.publishCommand(AppHarness.backend.tenantId(), AppHarness.backend.cashRegisterId(), command);
    }

    @Test
    public void pushedCommandsAreCarriedOut() throws Exception {
        Activity home = AppHarness.loginToHome();
        // The window manager shows the home window (Robolectric leaves it hidden), so its action bar follows the count.
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        AppHarness.idle();
        NotificationChannel channel = ((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("Retailhub");
        assertEquals(NotificationManager.IMPORTANCE_MIN, channel.getImportance());

        // The MQTT helper waits 30 s between checks for a finished setup, then fetches its token and subscribes.
        assertTrue(AppHarness.waitFor(() -> AppHarness.broker.isSubscribed(AppHarness.backend.tenantId(),
                AppHarness.backend.cashRegisterId()), 60000));
        ImageBadgeView bell = home.findViewById(R.id.RennetroToolbarNotification);
        AppHarness.pause(1000);
        int before = bell.getBadgeValue();

        Map<String, String> message = new HashMap<>();
        message.put("type", "information");
        message.put("TITLE_DE", "Wartung am Sonntag");
        message.put("DESCRIPTION_DE", "Die Kasse ist von 2 bis 4 Uhr offline.");
        message.put("TITLE_ES", "Mantenimiento el domingo");
        message.put("DESCRIPTION_ES", "La caja estará fuera de línea de 2 a 4.");
        push(message);
        assertTrue(AppHarness.waitFor(() -> bell.getBadgeValue() == before + 1, 15000));

        bell.performClick();
        Intent next = AppHarness.nextScreen(home);
        assertEquals(NotificationCenterActivity.class.getName(), next.getComponent().getClassName());
        Activity centre = AppHarness.start(next);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(centre.findViewById(R.id.notification_list))
                .contains("Wartung am Sonntag"), 10000));
        List<String> shown = AppHarness.show(centre, "notification-centre");
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.tss_reminder_title)));

        // The back office changes the coffee's price and pushes "priceUpdate": products and prices are pulled.
        AppHarness.backOffice("PriceManagement/" + AppHarness.backend.tenantId() + "/prices", "[{\"storeId\":1,\"productId\":\"prod-kaffee\","
                + "\"variantId\":\"var-kaffee\",\"currency\":\"EUR\",\"taxRate\":19.00,\"deposit\":0.00,\"grossAmount\":2.80,"
                + "\"deleted\":false,\"priceUnit\":\"PIECE\",\"author\":\"office\"}]");
        Map<String, String> prices = new HashMap<>();
        prices.put("type", "priceUpdate");
        push(prices);
        assertTrue(AppHarness.waitFor(() -> new BigDecimal("2.80").equals(
                VariantRepository.getById("var-kaffee").getGrossAmount().setScale(2)), 15000));

        // "forceNewRelease": the update dialog starts with its texts and Download only, dialog-wide
        Map<String, String> release = new HashMap<>();
        release.put("type", "forceNewRelease");
        release.put("ACTION_URL", AppHarness.backend.baseUrl() + "pos.apk");
        push(release);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog, 15000));
        Dialog forced = ShadowDialog.getLatestDialog();
        AppHarness.show(forced, "force-update");
        assertEquals(List.of(home.getString(R.string.label_update_title), home.getString(R.string.label_update_description),
                home.getString(R.string.force_update_download_button)), AppHarness.texts(forced.getWindow().getDecorView()));
        assertTrue(forced.findViewById(R.id.action_button).getWidth() >= home.getResources().getDimensionPixelSize(R.dimen.DialogSmallWidth) / 2);
        forced.dismiss();

        // The back office decommissions the register and pushes "cashRegisterUpdate".
        AppHarness.backOffice("CashRegisterManagement/" + AppHarness.backend.tenantId() + "/cash_registers", "{\"cashRegisterId\":\""
                + AppHarness.backend.cashRegisterId() + "\",\"storeId\":1,\"dateDecommissioned\":\"2026-11-30T18:00:00Z\"}");
        Map<String, String> update = new HashMap<>();
        update.put("type", "cashRegisterUpdate");
        update.put("cr_cash_register_id", AppHarness.backend.cashRegisterId());
        push(update);
        assertTrue(AppHarness.waitFor(DecommissionedActivity::shouldShowDecommissioned, 15000));
        // The home screen, shown again, hands over to the lock screen.
        Activity again = AppHarness.start(home.getIntent());
        Intent locked = AppHarness.nextScreen(again);
        assertNotNull(locked);
        assertEquals(DecommissionedActivity.class.getName(), locked.getComponent().getClassName());
    }
}
