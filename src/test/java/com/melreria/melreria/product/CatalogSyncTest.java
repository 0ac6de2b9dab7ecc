package com.melreria.melreria.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.product.category.model.api.CategorySynchronization;
import com.melreria.melreria.product.category.model.repository.CategoryRepository;
import com.melreria.melreria.product.inventory.InventorySynchronization;
import com.melreria.melreria.product.model.api.ProductSynchronization;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.product.price.PriceSynchronization;
import com.melreria.melreria.product.unit.model.api.UnitSynchronization;
import com.melreria.melreria.product.unit.model.repository.UnitRepository;
import com.melreria.melreria.retailer.Retailer;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.util.IllicitProductPermission;
import com.melreria.stub.backend.BackendStub;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Categories, products, the store's prices and stock, and units pulled from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogSyncTest {

    /**
     * Recreated by setUp before every test, so no test sees another test's server, state or
     * client.
     */
    private BackendStub backend;
    private ApplicationState appState;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0);
        backend.start();
        // Set before any synchronization runs; tearDown clears it again so the host does not stay
        // set for later test classes.
        System.setProperty("melreria.serviceHost", backend.baseUrl());
        SeedCatalog.openDatabase(RuntimeEnvironment.getApplication());

        Store store = new Store();
        store.setStoreId(1L);
        Retailer retailer = new Retailer();
        retailer.setRetailerId(backend.tenantId());
        retailer.setStore(store);
        appState = new ApplicationState();
        appState.setRetailer(retailer);
        client = AppHarness.authorizedClient(backend);
    }

    @After
    public void tearDown() {
        System.clearProperty("melreria.serviceHost");
        backend.stop();
    }

    @Test
    public void categoriesProductsAndPricesAreStored() throws Exception {
        String tenant = String.valueOf(backend.tenantId());
        new CategorySynchronization(appState, client, tenant).syncFromBackend();
        new ProductSynchronization(appState, client, tenant).syncFromBackend();
        new PriceSynchronization(appState, client, tenant).syncFromBackend();

        // The three runs above fill the category, product, variant and price tables that these
        // lookups read.
        assertEquals("Getränke", CategoryRepository.getById("cat-getraenke").getName());
        Product cheese = ProductRepository.getById("prod-kaese");
        assertNotNull(cheese);
        assertEquals("cat-backwaren", cheese.getCategoryId());
        assertEquals("var-kaese", VariantRepository.getBySku("12345").getVariantId());
        // compareTo is used rather than equals because BigDecimal.equals also compares scale: 1.10
        // and 1.1 differ under equals but compare as 0.
        assertEquals(0, new BigDecimal("1.10").compareTo(VariantRepository.getByGtin("4001234000031").getGrossAmount()));
    }

    @Test
    public void categoriesSyncedAgainKeepTheBackendsChangeDate() throws Exception {
        String tenant = String.valueOf(backend.tenantId());
        new CategorySynchronization(appState, client, tenant).syncFromBackend();
        // The last-sync value after the first run is the baseline; the second run must leave it
        // unchanged rather than move it forward.
        long newestChange = CategoryRepository.getLastSync();
        // the second run finds every category stored and updates it
        new CategorySynchronization(appState, client, tenant).syncFromBackend();
        assertEquals(newestChange, CategoryRepository.getLastSync());
    }

    @Test
    public void inventoriesAndUnitsAreStored() throws Exception {
        String tenant = String.valueOf(backend.tenantId());
        new ProductSynchronization(appState, client, tenant).syncFromBackend();
        new InventorySynchronization(appState, client, tenant).syncFromBackend();
        new UnitSynchronization(appState, client, tenant).syncFromBackend();

        // Read through VariantRepository, so var-wasser must already be stored by the product sync
        // before the inventory sync attaches its amount of 120.
        assertEquals(0, new BigDecimal("120").compareTo(VariantRepository.getById("var-wasser").getInventory().getAmount()));
        assertNotNull(UnitRepository.getByCommonCode("KGM"));
        assertEquals("KILOGRAM", UnitRepository.getByCommonCode("KGM").getCommonCodeUnit());
    }

    @Test
    public void allProductsOutsideCannabisModeLeaveCannabisOut() throws Exception {
        new ProductSynchronization(appState, client, String.valueOf(backend.tenantId())).syncFromBackend();
        // Marks one synced product as THC directly in the table, so the test needs no special
        // backend data for it.
        DbPool.getWritableDatabase().execSQL("UPDATE products SET p_illicit_type = 'THC' WHERE p_product_id = 'prod-kaese'");
        IllicitProductPermission.get().setCannabisTokenPermission(true);

        List<Product> listed = ProductRepository.find(null, null, null, null, false);
        // Checked first so that the anyMatch check below cannot pass just because nothing was
        // listed.
        assertFalse(listed.isEmpty());
        assertFalse(listed.stream().anyMatch(product -> "prod-kaese".equals(product.getProductId())));
    }
}
