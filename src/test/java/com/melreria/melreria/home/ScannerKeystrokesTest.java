/*
 * Feeds digit keystrokes straight into the shared key event handler and collects whatever it posts
 * on the default EventBus as scanned strings. With the scanner setting at any keyboard, a code
 * ending in Enter must arrive as a single scan that resolves to the seed's roll. An unknown code
 * must match no variant and no other barcode kind.
 */
package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.eventbus_event.BluetoothScannerString;
import com.melreria.melreria.product.SeedCatalog;
import com.melreria.melreria.product.model.repository.VariantRepository;
import com.melreria.melreria.util.Barcode;
import com.melreria.melreria.util.KeyEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A keyboard-wedge scanner's keystrokes become one scan; a code nobody knows finds nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerKeystrokesTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time; onScan
     * fills it on the posting thread.
     */
    private final List<String> scans = new ArrayList<>();

    @Subscribe
    public void onScan(BluetoothScannerString scan) {
        scans.add(scan.getScannedString());
    }

    @Before
    public void setUp() throws Exception {
        SeedCatalog.load(RuntimeEnvironment.getApplication());
        // EventBus requires a registered object to have at least one @Subscribe method, which
        // onScan provides. Unregistering after each test keeps old instances from collecting later
        // posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static boolean type(int keyCode) {
        long now = SystemClock.uptimeMillis();
        KeyEventHandler handler = KeyEventHandler.Companion.getInstance();
        // Only the down event's result is returned, telling whether the handler consumed the key;
        // the up event completes the press.
        boolean down = handler.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        handler.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        return down;
    }

    private static void typeCode(String code) {
        for (char c : code.toCharArray()) {
            // Maps a digit to its key code by offset, so the code must hold only digits; for
            // example, '4' gives KEYCODE_0 + 4, which is KEYCODE_4.
            type(KeyEvent.KEYCODE_0 + (c - '0'));
        }
        type(KeyEvent.KEYCODE_ENTER);
    }

    @Test
    public void keystrokesOfTheChosenScannerArePostedAsOneScan() {
        ConfigRepository.getInstance().setString("Settings.SelectedBarcodeScanner", "Any");

        typeCode("4001234000017");

        assertEquals(List.of("4001234000017"), scans);
        // the seed's roll is found by that GTIN
        assertEquals("var-broetchen", VariantRepository.getByGtin(Barcode.decodeVariantBarcode(scans.get(0))).getVariantId());
    }

    @Test
    public void unknownCodeMatchesNoVariantAndNoOtherBarcodeType() {
        ConfigRepository.getInstance().setString("Settings.SelectedBarcodeScanner", "Any");

        typeCode("4009999999999");

        String gtin = Barcode.decodeVariantBarcode(scans.get(0));
        assertNull(VariantRepository.getByGtin(gtin));
        // The lookups are also tried with a leading zero and as a SKU, so the code can't be found
        // under any of those forms.
        assertNull(VariantRepository.getByGtin("0" + gtin));
        assertNull(VariantRepository.getBySku(gtin));
        assertNull(Barcode.decodeBarcode(scans.get(0)));
    }
}
