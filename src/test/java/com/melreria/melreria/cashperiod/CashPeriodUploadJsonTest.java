/*
 * Checks how CashPeriodJsonConverter writes a CashPeriod to JSON and reads it back, with a short
 * check on CashLedgerJsonConverter and one on the repository's sync list. Each test builds a fresh
 * open period with openPeriod(). It then either serializes it through the shared Gson and inspects
 * the parsed tree, or serializes it with nulls kept and hands the tree to readFromObject.
 * initDates runs before every test, so DateUtils is ready before any conversion. Only the last
 * test opens the seeded database.
 */
package com.melreria.melreria.cashperiod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.melreria.cashledger.CashLedgerEntry;
import com.melreria.melreria.cashledger.CashLedgerJsonConverter;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.util.CashPeriodJsonConverter;
import com.melreria.melreria.commons.utils.DateUtils;
import com.melreria.melreria.product.SeedCatalog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/** An open cash period is sent to the backend as JSON naming the period and the register, without closing figures (the closed period's upload: CashPeriodJobsTest), and its note, revenue and report come back as sent, as does a cash ledger entry just created; one reimported from the backend is not sent again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashPeriodUploadJsonTest {

    /**
     * Only CashPeriod is routed through the converter; every other type falls back to Gson's
     * reflective handling.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(CashPeriod.class, new CashPeriodJsonConverter()).create();

    @Before
    public void initDates() {
        // As ApplicationState does at start.
        DateUtils.init(throwable -> {
            // Any throwable handed to this callback becomes an AssertionError, so an error
            // DateUtils reports fails the test instead of passing unnoticed.
            throw new AssertionError(throwable);
        });
    }

    /**
     * Sets an opening time and amount but no closing time or amount, so isClosed() is false. The
     * register id is the one getAllToSync is queried with in the last test.
     */
    private static CashPeriod openPeriod() {
        CashPeriod period = new CashPeriod();
        period.setCashRegisterId("register-1");
        period.setStoreId(1L);
        period.setzId(7L);
        period.setPeriodFromIncl(1_700_000_000_000L);
        period.setOpenedBy("Anna Adler");
        period.setOpeningAmountGross(new BigDecimal("150.00"));
        return period;
    }

    @Test
    public void openPeriodIsSentWithoutClosingFigures() {
        CashPeriod period = openPeriod();
        assertFalse(period.isClosed());
        // The output is parsed back into a tree so keys can be checked by name rather than by
        // string matching.
        JsonObject json = JsonParser.parseString(gson.toJson(period)).getAsJsonObject();

        // openPeriod never sets an id, so this value comes from CashPeriod itself; the converter
        // writes it under cashPeriodId.
        assertEquals(period.getId(), json.get("cashPeriodId").getAsString());
        assertEquals("register-1", json.get("cashRegisterId").getAsString());
        assertEquals(7L, json.get("zId").getAsLong());
        // Gson as the app builds it leaves null values out.
        assertFalse(json.has("periodToIncl") && !json.get("periodToIncl").isJsonNull());
        assertFalse(json.has("closingAmountGross"));
        // compareTo ignores scale: 150.00 against a parsed 150.0 gives 0, while equals would fail.
        assertEquals(0, new BigDecimal("150.00").compareTo(json.get("openingAmountGross").getAsBigDecimal()));
    }

    @Test
    public void noteComesBackAsSent() {
        CashPeriod period = openPeriod();
        period.setNote("Wechselgeld von Kasse 2");
        // The backend serves every key, the unset ones as null.
        JsonObject served = JsonParser.parseString(gson.newBuilder().serializeNulls().create().toJson(period)).getAsJsonObject();
        assertEquals("Wechselgeld von Kasse 2", CashPeriodJsonConverter.readFromObject(served).getNote());
    }

    @Test
    public void revenueComesBackAsSent() {
        CashPeriod period = openPeriod();
        period.setRevenueGross(new BigDecimal("102.50"));
        JsonObject served = JsonParser.parseString(gson.newBuilder().serializeNulls().create().toJson(period)).getAsJsonObject();
        // Unlike the opening amount, this uses equals, so the scale must survive too: reading back
        // 102.5 instead of 102.50 would fail.
        assertEquals(new BigDecimal("102.50"), CashPeriodJsonConverter.readFromObject(served).getRevenueGross());
    }

    @Test
    public void reportComesBackAsSent() {
        CashPeriod period = openPeriod();
        period.setReport("{\"zId\":7}");
        JsonObject served = JsonParser.parseString(gson.newBuilder().serializeNulls().create().toJson(period)).getAsJsonObject();
        // The backend keeps the report as its text.
        served.addProperty("report", served.get("report").toString());
        assertEquals("{\"zId\":7}", CashPeriodJsonConverter.readFromObject(served).getReport());
    }

    @Test
    public void cashLedgerEntryJustCreatedComesBackAsSent() {
        CashLedgerEntry entry = new CashLedgerEntry();
        entry.setCashRegisterId("register-1");
        entry.setCashBalanceGross(new BigDecimal("102.50"));
        // Its reference number is given when it is stored.
        Gson ledgerGson = new GsonBuilder().registerTypeAdapter(CashLedgerEntry.class, new CashLedgerJsonConverter()).create();
        // A round trip through the ledger converter alone, with no database involved.
        CashLedgerEntry read = ledgerGson.fromJson(ledgerGson.toJson(entry), CashLedgerEntry.class);
        // The entry was never stored, yet its id must survive the round trip unchanged.
        assertEquals(entry.getId(), read.getId());
        assertEquals(0, new BigDecimal("102.50").compareTo(read.getCashBalanceGross()));
    }

    @Test
    public void periodReimportedFromTheBackendIsNotSentAgain() {
        // The repository calls below need the seeded database opened against the Robolectric
        // application.
        SeedCatalog.openDatabase(RuntimeEnvironment.getApplication());
        assertTrue(CashPeriodRepository.insertReimportedCashPeriod(openPeriod()));
        // Queried with the same register id the period carries, so an empty list means the
        // reimported period is left out of the upload.
        assertTrue(CashPeriodRepository.getAllToSync("register-1").isEmpty());
    }
}
