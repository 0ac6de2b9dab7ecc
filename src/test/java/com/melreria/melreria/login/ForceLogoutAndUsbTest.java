/*
 * Checks two flows on a registered app. A forced logout, started from the settings screen and
 * confirmed in its dialog, must set the forced-logout flag, clear the setup state and disable the
 * boot-time sync receiver. It must also start the setup screen as a new task with the tenant id
 * filled in. A USB device-attached intent must resolve to the app's USB activity, whose declared
 * device filter lists the expected printer, and that activity finishes as soon as it starts.
 */
package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbManager;
import android.widget.EditText;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.settings.SettingsActivity;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.sync.StartSynchronizationAfterBootReceiver;
import com.melreria.melreria.usb.UsbDeviceAttachedActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

/**
 * Force logout in the settings (five taps, then confirm) sends the register back to a
 * setup with the tenant kept and the syncs stopped; a USB printer plugged in opens the app's
 * USB activity, which closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ForceLogoutAndUsbTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void forceLogoutSendsTheRegisterBackToSetup() throws Exception {
        Activity home = AppHarness.loginToHome();
        Activity settings = AppHarness.start(new Intent(home, SettingsActivity.class));
        // The activation view is tapped six times in a row, after which the latest dialog is
        // expected to be the logout confirmation.
        for (int tap = 0; tap < 6; tap++) {
            settings.findViewById(R.id.forceLogoutSettingsActivate).performClick();
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.ForceLogoutButtonOK).performClick();
        AppHarness.idle();

        // The flag is read with a false default, so the check fails if it was never written;
        // idle() before it lets queued main-thread work finish first.
        assertTrue(ConfigRepository.getInstance().getBoolean("FORCED_LOGOUT", false));
        assertFalse(AppHarness.app().initComplete());
        // A disabled receiver gets no broadcasts, so synchronisation isn't restarted at boot while
        // the register is logged out.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, AppHarness.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(AppHarness.app(), StartSynchronizationAfterBootReceiver.class)));
        Intent next = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes the setup screen replace the whole task, so Back can't return to the
        // logged-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity setup = AppHarness.start(next);
        assertEquals(String.valueOf(AppHarness.backend.tenantId()),
                ((EditText) setup.findViewById(R.id.SetupTenantIdET)).getText().toString());
        AppHarness.show(setup, "setup-after-force-logout");
    }

    @Test
    public void usbPrinterAttachedOpensTheUsbActivity() throws Exception {
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(AppHarness.app().getPackageName());
        // GET_META_DATA makes the resolved info carry the activity's meta-data, whose value under
        // the attach action is the id of the XML device filter.
        ActivityInfo target = AppHarness.app().getPackageManager()
                .resolveActivity(attached, PackageManager.GET_META_DATA).activityInfo;
        assertEquals(UsbDeviceAttachedActivity.class.getName(), target.name);

        // The device filter the activity declares names the PartnerTech printer (vendor 8137, product 8214).
        int filter = target.metaData.getInt(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        boolean partnerTech = false;
        try (XmlResourceParser xml = AppHarness.app().getResources().getXml(filter)) {
            // Walks every parser event to the end of the document. The |= keeps the flag true once
            // any usb-device entry matches both ids, and try-with-resources closes the parser.
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "usb-device".equals(xml.getName())) {
                    partnerTech |= "8137".equals(xml.getAttributeValue(null, "vendor-id"))
                            && "8214".equals(xml.getAttributeValue(null, "product-id"));
                }
            }
        }
        assertTrue(partnerTech);

        // Started by explicit class name so the test reaches the resolved activity directly.
        Activity usb = AppHarness.start(attached.setClassName(target.packageName, target.name));
        assertTrue(usb.isFinishing());
    }
}
