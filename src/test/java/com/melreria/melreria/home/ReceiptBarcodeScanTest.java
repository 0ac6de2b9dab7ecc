/*
 * Runs a full cash sale through the app harness and prints its receipt to a printer that writes to
 * a file. It then pulls the receipt's CODE128 code out of that output and replays it as keyboard
 * input on the home screen. The scan must open the sale's detail screen and play the recognised
 * sound, while a made-up code for an unused receipt number must show the not-found message and the
 * error sound. Servers start once per class, the printer directory is a per-test temporary folder,
 * and sound players are counted only from just before the first scan.
 */
package com.melreria.melreria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.R;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.transaction.CashSaleTest;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.transaction.confirmation.ActivityConfirmation;
import com.melreria.melreria.transaction.detail.TransactionDetailActivity;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.util.Barcode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The T- code printed on a cash sale's receipt, scanned on the home screen by a keyboard-wedge
 * scanner, opens that sale; a T- code of a receipt nobody issued finds nothing. With scanner
 * sounds on, both scans play their sound. A tap on the cashier's name logs out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReceiptBarcodeScanTest {

    /**
     * JUnit creates this folder before the test and deletes it afterwards; the printer output is
     * pointed at it, so the journal file starts out absent.
     */
    @Rule
    public TemporaryFolder printerDir = new TemporaryFolder();

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    /**
     * Returns an empty string while the file can't be read yet, so the polling condition in the
     * test just fails and is retried instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The code's keystrokes and Enter from a keyboard (the scanner), into the activity's window. */
    private static void scan(Activity activity, String code) {
        // getEvents turns each character into its key down and up events, with any shift presses
        // that capitals need, and the trailing newline becomes Enter, which ends the scan. Each
        // event is rebuilt with the current time and a keyboard source and fed to the window
        // callback, the way keys reach the activity.
        KeyCharacterMap keys = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        for (KeyEvent key : keys.getEvents((code + "\n").toCharArray())) {
            long now = SystemClock.uptimeMillis();
            activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(now, now, key.getAction(), key.getKeyCode(), 0,
                    key.getMetaState(), KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        }
    }

    @Test
    public void receiptCodeOpensTheSaleWithSoundsThenCashierTapLogsOut() throws Exception {
        File journal = new File(printerDir.getRoot(), "epson-printer.txt");
        // This is set before setup so the printer writes its journal into the temporary folder.
        System.setProperty("melreria.printer.dir", printerDir.getRoot().getPath());
        Activity login = AppHarness.completeSetup();
        CashSaleTest.setUpTse();
        AppHarness.chooseEpsonWithBluetoothOn("localhost");
        Activity home = AppHarness.loginToHome(login);

        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        ActivityConfirmation confirmation = SaleFlow.payCash(SaleFlow.checkout(home), "10.00");
        Transaction sale = TransactionRepository.getById(SaleFlow.transactionId(confirmation));
        confirmation.findViewById(R.id.SuccessFabReceiptPrint).performClick();
        // Captures the T- code from the printed barcode command and skips an optional {B prefix;
        // for example, a line holding CODE128 "{BT-7k" yields T-7k.
        Pattern printedCode = Pattern.compile("CODE128 \"(?:\\{B)?(T-[1-9A-Za-z]+)\"");
        assertTrue(AppHarness.waitFor(() -> printedCode.matcher(read(journal)).find(), 10000));
        Matcher printed = printedCode.matcher(read(journal));
        printed.find();
        String code = printed.group(1);

        // the scanner (any keyboard) and its sounds as the settings screen stores them
        ConfigRepository.getInstance().setString("Settings.SelectedBarcodeScanner", "Any");
        ConfigRepository.getInstance().setBoolean(ConfigRepository.SETTINGS_PLAY_SCANNER_SOUND, true);
        // Every player created from here on is recorded, so the list counts only the scan sounds.
        // The info provider gives any source a default MediaInfo so the shadow players can be
        // prepared and started.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));

        scan(home, code);
        Intent next = AppHarness.awaitNextScreen(home, 10000);
        assertNotNull(next);
        assertEquals(TransactionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sale.getTransactionId(), next.getStringExtra(TransactionDetailActivity.TRANSACTION_ID));
        Activity detail = AppHarness.start(next);
        AppHarness.show(detail, "scanned-receipt-detail");
        assertEquals(1, sounds.size());
        assertEquals(R.raw.barcode_recognised, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        // a receipt code of this register for a receipt it never issued
        scan(home, Barcode.encodeTransactionId("none", sale.getCashRegisterId(), sale.getReceiptNumber() + 100));
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(home.getWindow().getDecorView())
                .contains(home.getString(R.string.productNotFound)), 5000));
        assertEquals(2, sounds.size());
        assertEquals(R.raw.barcode_error, sounds.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());

        // the cashier's name in the action bar
        home.findViewById(R.id.RennetroToolbarCashier).performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.app().getLoggedInUser() == null, 5000));
        List<String> started = new ArrayList<>();
        // Drains every activity started on the application, so the check passes wherever the login
        // screen falls in that queue.
        for (Intent screen; (screen = shadowOf(AppHarness.app()).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(screen.getComponent()));
        }
        assertTrue(started.toString(), started.toString().contains(ActivityLogin.class.getName()));
    }
}
