package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.database.Cursor;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.CheckInType;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.tse.dialog.TseReminderDialog;
import com.melreria.melreria.util.TransactionMonitor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's checks on resume ask for the TSE set-up reminder while no TSE is in use,
 * and not again once it is snoozed; an unconfirmed sale is reminded of until OK; leaving the screen
 * writes the cashier's check-out row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeResumeChecksTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static int checkOuts(String cashierId) {
        try (Cursor c = DbPool.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM checkin_log WHERE ch_cashier_id = ? AND ch_type = ?",
                new String[]{cashierId, CheckInType.OUT.name()})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void reminderUntilSnoozedAndCheckOutWhenLeaving() throws Exception {
        Activity home = AppHarness.loginToHome();
        Activity reminder = AppHarness.start(AppHarness.awaitScreen(home, TseReminderDialog.class, 10000));
        AppHarness.show(reminder, "home-tse-reminder");
        reminder.findViewById(R.id.TssReminderButtonSnooze).performClick();
        assertTrue(AppHarness.waitFor(reminder::isFinishing, 5000));

        // Back on the home screen the checks run again; the snoozed reminder is not asked for.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        AppHarness.idle();
        for (Intent asked; (asked = AppHarness.nextScreen(home)) != null; ) {
            assertNotEquals(TseReminderDialog.class.getName(), asked.getComponent().getClassName());
        }

        // A sale saved before the app was closed, its confirmation never left: home reminds of it
        // once; after OK the next resume shows no reminder.
        TransactionMonitor.transactionSaved(new Transaction());
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        AppHarness.idle();
        Dialog unconfirmed = ShadowDialog.getLatestDialog();
        unconfirmed.findViewById(R.id.okButton).performClick();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        AppHarness.idle();
        assertSame(unconfirmed, ShadowDialog.getLatestDialog());

        // Leaving the screen writes the cashier's check-out.
        String cashier = AppHarness.app().getLoggedInUser().getUserId();
        int before = checkOuts(cashier);
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        assertEquals(before + 1, checkOuts(cashier));
    }
}
