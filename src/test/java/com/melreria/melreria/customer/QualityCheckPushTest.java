package com.melreria.melreria.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.util.CashPeriodJsonConverter;
import com.melreria.melreria.customer.model.data.customer.Customer;
import com.melreria.melreria.customer.model.data.customer.CustomerRepository;
import com.melreria.melreria.notification_center.notification.QualityCheckNotification;
import com.melreria.melreria.sync.qualitycheck.QualityCheckIntentService;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The customer and cash period checks: the backend pushes "reconSyncData" and the quality check runs.
 * The register's customer count differs from the backend's total, so the customers are reconciled
 * both ways: a customer created in the back office is stored at the register, and one the register
 * holds but the backend lacks is uploaded. A closed cash period of this register that only the
 * backend holds is restored at the register and backed up to file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class QualityCheckPushTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static String backOffice(Request.Builder request) throws Exception {
        try (Response response = AppHarness.authorizedClient(AppHarness.backend).newCall(request.build()).execute()) {
            assertTrue(response.isSuccessful());
            return response.body().string();
        }
    }

    @Test
    public void pushedQualityCheckReconcilesCustomersAndCashPeriods() throws Exception {
        // the register's external storage, where the backups go, is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHarness.completeSetup();
        assertTrue(AppHarness.waitFor(() -> AppHarness.broker.isSubscribed(AppHarness.backend.tenantId(),
                AppHarness.backend.cashRegisterId()), 60000));
        String customers = AppHarness.backend.baseUrl() + "CustomerManagement/" + AppHarness.backend.tenantId() + "/customers";

        // Two customers signed up in the back office after setup; one signed up at the register never reached the backend.
        String[] added = new String[2];
        for (int i = 0; i < added.length; i++) {
            String json = backOffice(new Request.Builder().url(customers).post(RequestBody.create(
                    "{\"firstName\":\"Jonas\",\"lastName\":\"Neumann" + i + "\"}", MediaType.get("application/json"))));
            added[i] = JsonParser.parseString(json).getAsJsonObject().get("customerId").getAsString();
            assertNull(CustomerRepository.getById(added[i]));
        }
        Customer unsent = new Customer();
        unsent.setName("Lea");
        unsent.setLastname("Vogt");
        unsent.setActive(true);
        unsent.setCreatedTimestamp(System.currentTimeMillis());
        assertTrue(CustomerRepository.insert(unsent));

        // A cash period closed two days ago is on the backend but not at the register (lost with a reinstall).
        CashPeriod lost = new CashPeriod();
        lost.setCashRegisterId(AppHarness.backend.cashRegisterId());
        lost.setStoreId(1L);
        lost.setzId(1L);
        lost.setPeriodFromIncl(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        lost.setPeriodToIncl(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        lost.setOpenedBy("Anna Adler");
        lost.setClosedBy("Anna Adler");
        lost.setOpeningAmountGross(new BigDecimal("100.00"));
        lost.setClosingAmountGross(new BigDecimal("100.00"));
        String cashPeriodJson = new GsonBuilder().registerTypeAdapter(CashPeriod.class, new CashPeriodJsonConverter()).create().toJson(lost);
        backOffice(new Request.Builder().url(AppHarness.backend.baseUrl() + "TransactionManagement/" + AppHarness.backend.tenantId()
                + "/cash_periods").post(RequestBody.create(cashPeriodJson, MediaType.get("application/json"))));
        assertNull(CashPeriodRepository.getById(lost.getId()));

        AppHarness.broker.publishCommand(AppHarness.backend.tenantId(), AppHarness.backend.cashRegisterId(),
                Collections.singletonMap("type", "reconSyncData"));
        JobScheduler jobs = (JobScheduler) AppHarness.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(AppHarness.waitFor(() -> jobs.getPendingJob(QualityCheckNotification.JOB_ID) != null, 15000));
        AppHarness.runWork(QualityCheckIntentService.class, new Intent());

        for (String id : added) {
            assertNotNull(CustomerRepository.getById(id));
        }
        JsonArray remote = JsonParser.parseString(backOffice(new Request.Builder().url(customers))).getAsJsonArray();
        boolean uploaded = false;
        for (JsonElement customer : remote) {
            uploaded |= unsent.getId().equals(customer.getAsJsonObject().get("customerId").getAsString());
        }
        assertTrue(remote.toString(), uploaded);
        assertEquals(Long.valueOf(remote.size()), new CustomerRepository().totalCustomers());

        CashPeriod restored = CashPeriodRepository.getById(lost.getId());
        assertNotNull(restored);
        assertEquals(lost.getPeriodToIncl(), restored.getPeriodToIncl());
        File backups = new File(AppHarness.app().getExternalCacheDir(), "backups/cash_period");
        assertTrue(AppHarness.waitFor(() -> backups.list() != null
                && Arrays.stream(backups.list()).anyMatch(name -> name.startsWith("cash_period_" + lost.getId() + "_")), 5000));
    }
}
