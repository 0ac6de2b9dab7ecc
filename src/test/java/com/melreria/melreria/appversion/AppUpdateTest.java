package com.melreria.melreria.appversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.notification_center.db.NotificationCenterRepository;
import com.melreria.melreria.notification_center.model.ReceivedNotification;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The sync finds a newer app version and asks the DownloadManager for its APK; once
 * downloaded, "new release" is stored; opening the cash period offers the install with Snooze;
 * the snooze alarm brings the warning back; Install hands the APK to the package installer; APKs
 * of earlier versions are removed; once the home screen is built anew, only its new bar hears a
 * later download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppUpdateTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers(seed -> {
            JsonObject version = new JsonObject();
            version.addProperty("versionId", 7);
            version.addProperty("appId", "com.melreria.melreria");
            version.addProperty("versionCode", 140);
            version.addProperty("versionName", "1.40.0");
            version.addProperty("validFromTimestamp", "2026-01-01T00:00:00Z");
            version.addProperty("apkUri", "https://downloads.melreria.example/melreria-1.40.0.apk");
            version.addProperty("manualUri", "https://downloads.melreria.example/manual-1.40.0.pdf");
            version.addProperty("releaseNotesUri", "https://downloads.melreria.example/notes-1.40.0.html");
            seed.getAsJsonArray("appVersions").add(version);
        });
    }

    @Test
    public void updateIsDownloadedOfferedSnoozedAndInstalled() throws Exception {
        ApplicationState app = AppHarness.app();
        // storage laid out as on a device: the public Downloads folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = AppHarness.completeSetup();

        // The full sync stored the version and queued its download; the system downloads it.
        AppVersion update = AppVersionRepository.getLatestVersion(app);
        assertEquals("1.40.0", update.getVersionName());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = 0;
        while (id < 10 && shadowOf(downloads).getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(update.getApkUri(), shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals("com.melreria.melreria_1.40.0.apk", apk.getName());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppHarness.idle();
        assertNotNull(AppVersionHelper.getInstance().getLatestDownloadedUpdate(app));
        assertTrue(AppHarness.waitFor(() -> {
            for (ReceivedNotification stored : new NotificationCenterRepository().getAll()) {
                if ("NewReleaseId".equals(stored.getId())) {
                    return true;
                }
            }
            return false;
        }, 5000));

        // Opening the cash period offers the install; Snooze sets the alarm a day ahead and opening goes on.
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        assertTrue(AppHarness.waitFor(() -> user.getText().length() > 0, 10000));
        AppHarness.typePin(login, AppHarness.pinOf(user.getText().toString()));
        Activity open = AppHarness.start(AppHarness.awaitNextScreen(login, 20000));
        assertTrue(open instanceof OpenCashPeriodActivity);
        open.findViewById(R.id.openCashPeriodButton).performClick();
        AppHarness.idle();
        DialogFragment offer = (DialogFragment) ((AppCompatActivity) open).getSupportFragmentManager().findFragmentByTag("installUpdateDialog");
        assertNotNull(offer);
        Dialog dialog = offer.getDialog();
        AppHarness.show(dialog, "install-update");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.InstallDialogButtonSnooze).getVisibility());
        dialog.findViewById(R.id.InstallDialogButtonSnooze).performClick();
        Activity home = AppHarness.start(AppHarness.awaitNextScreen(open, 20000));
        assertTrue(home instanceof ProductsActivity);
        assertNotNull(ConfigRepository.getInstance().getString("next_alarm_for_update_snooze_timestamp"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm snooze = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("SnoozeAppUpdate".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                snooze = alarm;
            }
        }
        assertNotNull(snooze);
        long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        assertTrue(Math.abs(snooze.getTriggerAtMs() - inADay) < 60000);

        // The snooze alarm goes off while the app is in front: the warning is shown again.
        while (AppHarness.nextScreen(home) != null) {
            // screens the home screen asked for before (the TSE reminder) are passed over
        }
        snooze.operation.send();
        Intent warning = AppHarness.awaitNextScreen(home, 5000);
        assertNotNull(warning);
        assertEquals(UpdateWarningDialog.class.getName(), warning.getComponent().getClassName());

        // Install hands the APK to the package installer through the app's file provider.
        AppVersionHelper.getInstance().promptInstallDialog(home);
        AppHarness.idle();
        DialogFragment install = (DialogFragment) ((AppCompatActivity) home).getSupportFragmentManager()
                .findFragmentByTag(InstallUpdateDialog.class.getSimpleName());
        assertEquals(View.GONE, install.getDialog().findViewById(R.id.InstallDialogButtonSnooze).getVisibility());
        install.getDialog().findViewById(R.id.InstallDialogButtonOK).performClick();
        Intent installer = shadowOf(app).getNextStartedActivity();
        while (installer != null && !Intent.ACTION_VIEW.equals(installer.getAction())) {
            installer = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());

        // An APK of an earlier version goes, the one of the due update stays.
        File old = new File(apk.getParentFile(), "com.melreria.melreria_1.30.0.apk");
        Files.write(old.toPath(), new byte[] {'P', 'K'});
        AppVersionHelper.getInstance().cleanupPreviousVersionFiles(app);
        assertFalse(old.exists());
        assertTrue(apk.exists());

        // The home screen is built anew, as when the screen turns: a later download is announced by the new bar alone.
        home.recreate();
        AppHarness.idle();
        Activity turned = app.getCurrentActivity();
        while (AppHarness.nextScreen(turned) != null) {
            // screens the new home screen asked for are passed over
        }
        AppVersionHelper.getInstance().newVersionDownloaded(AppVersionHelper.getInstance().getLatestDownloadedUpdate(app));
        AppHarness.idle();
        int warnings = 0;
        for (Intent next; (next = AppHarness.nextScreen(turned)) != null; ) {
            warnings += UpdateWarningDialog.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, warnings);
        assertTrue(home.isDestroyed() && !turned.isDestroyed());
    }
}
