/*
 * Turns scanned codes into transaction items through MeasuredBarcode, with the seed catalogue and
 * its barcode flags loaded before each test.
 */
package com.melreria.melreria.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository;
import com.melreria.melreria.product.SeedCatalog;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.util.MeasuredBarcode;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Price-embedded barcodes (seed flag 29) and codes that are no measured code (the weighed scan, flag 28: HomeScreenTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeasuredBarcodeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Loads the seed catalogue and its flags, so the parsed flag can be looked up in
        // BarcodeFlagRepository.
        SeedCatalog.load(app);
    }

    @Test
    public void priceEmbeddedBarcodeTakesThePriceFromTheCode() throws Exception {
        // a manual-price counter product carrying the seed's price flag 29
        JsonObject product = SeedCatalog.seed().getAsJsonArray("products").get(4).getAsJsonObject().deepCopy();
        // The copy is changed into a separate product with its own id, so the seed's own product
        // stays as it was.
        product.addProperty("id", "prod-torte");
        product.addProperty("adaptivePrice", false);
        // A manual-price product without adaptive pricing, so the price can only come from the
        // code.
        product.addProperty("manualPrice", true);
        JsonArray flags = new JsonArray();
        flags.add("29");
        product.add("barcodeFlags", flags);
        JsonObject variant = product.getAsJsonArray("variants").get(0).getAsJsonObject();
        variant.addProperty("variantId", "var-torte");
        variant.addProperty("sku", "54321");
        JsonArray products = new JsonArray();
        products.add(product);
        // The stored product list holds only the modified product, so the code can match no other
        // variant.
        SeedCatalog.storeProducts(products);

        // 2954321012349 reads as flag 29, SKU 54321, embedded price 01234, which gives 12.34, and
        // a final EAN-13 check digit 9. The item therefore gets variant var-torte, a total of
        // 12.34 and a quantity of one.
        TransactionItem item = MeasuredBarcode.parse("2954321012349")
                .transactionItem(app, new BarcodeFlagRepository(), false).blockingGet();

        assertEquals("var-torte", item.getVariantId());
        assertEquals(0, new BigDecimal("12.34").compareTo(item.getTotalGrossPrice()));
        assertEquals(0, BigDecimal.ONE.compareTo(item.getQuantity()));
    }

    @Test
    public void unknownFlagIsRefusedAndOtherLengthsAreNotMeasured() {
        // The same layout with flag 27 fails, because 27 is not a stored flag.
        MeasuredBarcode.parse("2712345012349")
                .transactionItem(app, new BarcodeFlagRepository(), false)
                .test()
                .assertError(e -> "No flag found".equals(e.getMessage()));

        // a 12-digit code is read with a leading 0; an EAN-8 is no measured code
        assertEquals("08", MeasuredBarcode.parse("812345012349").getFlag());
        // An 8-digit code gives null rather than a MeasuredBarcode, so it never reaches the flag
        // lookup.
        assertNull(MeasuredBarcode.parse("40012340"));
    }
}
