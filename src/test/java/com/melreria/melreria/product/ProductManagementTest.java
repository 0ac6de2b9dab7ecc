package com.melreria.melreria.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.product.management2.variant.ProductManagementVariantActivity;
import com.melreria.melreria.setup.SetupActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

import okhttp3.Request;
import okhttp3.Response;

/** From the home screen's menu: find a product by scanning (an unknown code shows the error), book stock in, change the price. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductManagementTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
        // The variant screen re-applies its tax-rate selection on each view state: spinners select
        // as on a device, where the same selection does not call the listener again.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** A field of the store's record of the variant on the backend stand-in (inventories, prices). */
    private static BigDecimal onBackend(String service, String records, String variantId, String field) throws Exception {
        // The URL is built by plain concatenation of service, tenant id and record name, filtered
        // to store 1.
        String url = AppHarness.backend.baseUrl() + service + "/" + AppHarness.backend.tenantId() + "/" + records + "?store_id=1";
        // try-with-resources closes the response once the body has been read.
        try (Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(new Request.Builder().url(url).build()).execute()) {
            JsonArray inventories = JsonParser.parseString(response.body().string()).getAsJsonArray();
            for (JsonElement inventory : inventories) {
                if (variantId.equals(inventory.getAsJsonObject().get("variantId").getAsString())) {
                    return inventory.getAsJsonObject().get(field).getAsBigDecimal();
                }
            }
            // A variant missing from the list counts as zero, so a variant with no record yet
            // still gives a base that the later sum can build on.
            return BigDecimal.ZERO;
        }
    }

    @Test
    public void scanUnknownThenKnownProductAndBookStockIn() throws Exception {
        Activity home = AppHarness.loginToHome();
        AppHarness.openMenuItem(home, R.string.product_management_caption);
        Activity scan = AppHarness.start(AppHarness.awaitNextScreen(home, 5000));

        // Scans reach the screen as BluetoothScannerString events; this code is not in the
        // catalog, so the scan screen stays open and shows its error line.
        EventBus.getDefault().post(new BluetoothScannerString("4009999999999"));
        assertTrue(AppHarness.waitFor(() -> scan.findViewById(R.id.ProductManagementError).getVisibility() == View.VISIBLE, 5000));

        EventBus.getDefault().post(new BluetoothScannerString("4001234000031"));
        // The known code must open the next screen; its class is checked before it is started.
        Intent next = AppHarness.awaitNextScreen(scan, 5000);
        assertNotNull(next);
        assertEquals(ProductManagementVariantActivity.class.getName(), next.getComponent().getClassName());
        Activity variant = AppHarness.start(next);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(variant.getWindow().getDecorView()).contains("Mineralwasser 0,5 l"), 5000));
        AppHarness.show(variant, "product-management-variant");

        BigDecimal before = onBackend("InventoryManagement", "inventories", "var-wasser", "inventoryAmount");
        // The 5 typed here is the amount booked in, which the check after saving expects as plus
        // 5.
        variant.findViewById(R.id.btnCashNumpadComma5).performClick();
        AppHarness.idle();
        // the gross price, typed as 1,5
        variant.findViewById(R.id.ProductManagementGrossPrice).performClick();
        AppHarness.idle();
        // The keys 1, comma and 5 enter 1,5, which the price check later reads back as 1.5.
        for (int key : new int[] {R.id.btnCashNumpadComma1, R.id.btnCashNumpadCommaComma, R.id.btnCashNumpadComma5}) {
            variant.findViewById(key).performClick();
            AppHarness.idle();
        }
        variant.findViewById(R.id.PMVariantSave).performClick();
        assertTrue(AppHarness.waitFor(variant::isFinishing, 10000));
        assertEquals(0, before.add(new BigDecimal(5)).compareTo(onBackend("InventoryManagement", "inventories", "var-wasser", "inventoryAmount")));
        assertEquals(0, new BigDecimal("1.5").compareTo(onBackend("PriceManagement", "prices", "var-wasser", "grossAmount")));
    }

    @Test
    public void variantScreenOfAnUnknownVariantCloses() throws Exception {
        // the register may be set up by a case before
        Activity shown = AppHarness.settle(AppHarness.launch());
        // If launch settles on SetupActivity, setup is completed first; otherwise the screen shown
        // is passed on to the login.
        Activity home = AppHarness.loginToHome(shown instanceof SetupActivity ? AppHarness.completeSetup(shown) : shown);
        Intent intent = new Intent(home, ProductManagementVariantActivity.class)
                .putExtra(ProductManagementVariantActivity.VARIANT_ID, "var-unbekannt");
        // created and resumed only: Android makes no window visible for a screen that finishes while resuming
        Activity variant = Robolectric.buildActivity(ProductManagementVariantActivity.class, intent).create().start().resume().get();
        // No idle step runs between resume and this check, so the finish must happen within the
        // lifecycle calls themselves.
        assertTrue(variant.isFinishing());
    }
}
