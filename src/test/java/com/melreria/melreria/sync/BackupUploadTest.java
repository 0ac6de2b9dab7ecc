package com.melreria.melreria.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.sync.backup.database.FileUploadSync;
import com.melreria.melreria.sync.backup.transaction.BackupFileUploadSync;
import com.melreria.stub.backend.BackendStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Opening the cash period and a cash sale leave JSON backups; the backup upload asks the
 * upload-URL service for a URL and PUTs it there (the local file goes); the daily upload zips the
 * database and PUTs it once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BackupUploadTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void moneyRecordBackupsAndTheDatabaseAreUploaded() throws Exception {
        // The register's external storage, where the backups go, is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity home = AppHarness.loginToHome();
        File folder = new File(AppHarness.app().getExternalCacheDir(), "backups/cash_period");
        assertTrue(AppHarness.waitFor(() -> folder.listFiles() != null && folder.listFiles().length > 0, 10000));
        File backup = folder.listFiles()[0];
        String period = AppHarness.app().getCurrentCashPeriod();
        assertTrue(backup.getName(), backup.getName().startsWith("cash_period_" + period + "_"));
        // a cash sale leaves the transaction's backup beside it
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        while (AppHarness.nextScreen(home) != null) {
            // screens the home screen asked for before (the TSE reminder) are passed over
        }
        String sale = SaleFlow.transactionId(SaleFlow.payCash(SaleFlow.checkout(home), "5.00"));
        File sales = new File(AppHarness.app().getExternalCacheDir(), "backups/transaction");
        assertTrue(AppHarness.waitFor(() -> sales.listFiles() != null && sales.listFiles().length > 0, 10000));
        File saleBackup = sales.listFiles()[0];
        assertTrue(saleBackup.getName(), saleBackup.getName().startsWith("transaction_" + sale + "_"));

        AppHarness.runWork(BackupFileUploadSync.class, new Intent());
        String tenant = String.valueOf(AppHarness.backend.tenantId());
        byte[] uploaded = AppHarness.backend.uploaded("upload/cash_period/" + tenant + "/live/" + backup.getName());
        assertNotNull(AppHarness.backend.uploadedPaths().toString(), uploaded);
        // the backup is stored Base64-encoded
        String json = new String(Base64.getMimeDecoder().decode(uploaded), StandardCharsets.UTF_8);
        assertTrue(json, json.contains(period));
        assertFalse(backup.exists());
        assertNotNull(AppHarness.backend.uploadedPaths().toString(),
                AppHarness.backend.uploaded("upload/transaction/" + tenant + "/live/" + period + "/" + saleBackup.getName()));
        assertFalse(saleBackup.exists());

        // offline once: the upload-URL service can't be reached, and the next run uploads
        int port = AppHarness.backend.port();
        AppHarness.backend.stop();
        AppHarness.runWork(FileUploadSync.class, new Intent());
        AppHarness.backend = new BackendStub(port);
        AppHarness.backend.start();
        AppHarness.runWork(FileUploadSync.class, new Intent());
        AppHarness.runWork(FileUploadSync.class, new Intent());
        List<String> zips = AppHarness.backend.uploadedPaths();
        zips.removeIf(path -> !path.startsWith("upload/backup/" + tenant + "/live/"));
        // once a day: the second run uploads nothing
        assertEquals(zips.toString(), 1, zips.size());
        assertTrue(zips.get(0), zips.get(0).endsWith(com.melreria.melreria.config.ConfigRepository.getInstance().getString("store_id") + "_" + AppHarness.backend.cashRegisterId() + ".zip"));
        byte[] zip = AppHarness.backend.uploaded(zips.get(0));
        assertEquals("PK", new String(zip, 0, 2, StandardCharsets.US_ASCII));
    }
}
