package com.melreria.melreria.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.barcode.model.BarcodeFlag;
import com.melreria.melreria.barcode.repository.BarcodeFlagRepository;
import com.melreria.melreria.barcode.sync.BarcodeFlagSynchronisation;
import com.melreria.melreria.product.SeedCatalog;
import com.melreria.stub.backend.BackendStub;

import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The barcode flags come from the backend stand-in and replace the stored ones as a whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeFlagSyncTest {

    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStub(0);
        backend.start();
        System.setProperty("melreria.serviceHost", backend.baseUrl());
        SeedCatalog.openDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty("melreria.serviceHost");
        backend.stop();
    }

    @Test
    public void flagsAreSyncedAndStaleOnesDropped() throws Exception {
        BarcodeFlagRepository repository = new BarcodeFlagRepository();
        // Flag 21 is not among the backend's flags, so if it survived the sync, the sync would be
        // merging into the stored flags rather than replacing them.
        List<BarcodeFlag> stale = new ArrayList<>();
        stale.add(new BarcodeFlag("21"));
        repository.insert(stale);

        // The client carries this backend's authorisation, and the tenant id is passed as a
        // string.
        new BarcodeFlagSynchronisation(repository, AppHarness.authorizedClient(backend), String.valueOf(backend.tenantId())).syncFromBackend();

        assertTrue(repository.isAFlag("28"));
        assertTrue(repository.isAFlag("29"));
        assertFalse(repository.isAFlag("21"));
        // A count of exactly two shows the backend's flags 28 and 29 are all that remain.
        assertEquals(2, repository.getAll().size());
    }
}
