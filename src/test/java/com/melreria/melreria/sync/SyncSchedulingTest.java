/*
 * Checks that finishing setup arms two alarms, one aimed at SyncTrigger and one at
 * SyncTriggerShortInterval, and enables the boot receiver. It then cancels every alarm, resolves
 * BOOT_COMPLETED through the package manager, runs the resolved receiver by hand and expects both
 * alarms back. Last it fires the short-interval PendingIntent and checks that JobScheduler holds
 * both sync jobs. Each step reads state the previous one left in the shadow AlarmManager, so the
 * steps must stay in this order.
 */
package com.melreria.melreria.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.ApplicationState;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A finished setup arms the daily full pull and the five-minute upload and pull, and
 * enables the boot receiver; after a reboot (alarms gone) BOOT_COMPLETED arms them again; the
 * short alarm queues the upload and the quick pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SyncSchedulingTest {

    /**
     * Starts the harness servers once for the class, before any test method runs.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /** The receivers the scheduled alarms would wake, by class name. */
    private static List<String> alarmTargets(AlarmManager alarms) {
        // Alarms set without a PendingIntent are skipped, and an intent with no explicit component
        // is recorded as "?" so it can never match a receiver class name.
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null) {
                ComponentName target = shadowOf(alarm.operation).getSavedIntent().getComponent();
                targets.add(target == null ? "?" : target.getClassName());
            }
        }
        return targets;
    }

    @Test
    public void periodicSyncIsScheduledAndReArmedAfterReboot() throws Exception {
        AppHarness.completeSetup();
        ApplicationState app = AppHarness.app();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<String> targets = alarmTargets(alarms);
        assertTrue(targets.toString(), targets.contains(SyncTrigger.class.getName()));
        assertTrue(targets.toString(), targets.contains(SyncTriggerShortInterval.class.getName()));
        ComponentName boot = new ComponentName(app, StartSynchronizationAfterBootReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        // A reboot drops every alarm; the system then sends BOOT_COMPLETED to the receivers the manifest names for it.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(alarms).getScheduledAlarms())) {
            // The scheduled list is copied before the loop, since cancel removes entries from the
            // shadow's own list while the loop walks it.
            alarms.cancel(alarm.operation);
        }
        assertTrue(alarmTargets(alarms).isEmpty());
        Intent booted = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(booted, 0);
        // Exactly one receiver must answer. Two lines down it is instantiated by the resolved
        // class name through its no-argument constructor, so the test runs whatever class the
        // manifest registers rather than a hard-coded one.
        assertEquals(1, receivers.size());
        assertEquals(boot.getClassName(), receivers.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, booted);
        targets = alarmTargets(alarms);
        assertTrue(targets.toString(), targets.contains(SyncTrigger.class.getName()));
        assertTrue(targets.toString(), targets.contains(SyncTriggerShortInterval.class.getName()));

        // The five-minute alarm goes off: upload and quick pull are queued.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (SyncTriggerShortInterval.class.getName().equals(shadowOf(operation).getSavedIntent().getComponent().getClassName())) {
                // Only the alarm whose saved intent targets SyncTriggerShortInterval is sent; the
                // daily alarm is left untouched.
                operation.send();
            }
        }
        // The broadcast from send() is delivered on the main looper, so the looper must be idled
        // before the job queue is read.
        AppHarness.idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(SyncManager.JOB_ID_SYNC_TO_BACKEND));
        assertNotNull(jobs.getPendingJob(SyncManager.JOB_ID_SYNC_FROM_BACKEND));
    }
}
