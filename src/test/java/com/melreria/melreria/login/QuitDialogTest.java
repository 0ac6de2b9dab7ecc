/*
 * Checks, in a landscape configuration with native graphics, that Back on the login screen opens a
 * quit dialog without finishing the activity, and that the dialog's positive button then finishes
 * it.
 */
package com.melreria.melreria.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.melreria.melreria.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Back on the login screen asks whether to quit; Yes closes the app's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitDialogTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void backAsksToQuitAndYesFinishes() throws Exception {
        Activity login = AppHarness.completeSetup();

        login.onBackPressed();
        AppHarness.idle();
        // The cast requires the latest dialog to be an androidx AlertDialog; any other dialog type
        // fails here with a ClassCastException.
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // Back alone must not close the screen; only the dialog's Yes may.
        assertFalse(login.isFinishing());
        AppHarness.show(quit, "login-quit-dialog");

        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(login.isFinishing());
    }
}
