package com.melreria.melreria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melreria.melreria.AppHarness;
import com.melreria.melreria.analytics.user.model.data.UserAnalyticEventType;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.home.ProductsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home screen's saved state brings the cashier back after the process died; the
 * screen going off then logs the cashier out (analytics row, user cleared) and shows the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ScreenOffAndRestoreTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    private static int logoutRows(String userName) {
        try (Cursor c = DbPool.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM analytics_user WHERE user_name = ? AND type = ?",
                new String[]{userName, UserAnalyticEventType.USER_LOGOUT_ANDROID.toString()})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void cashierRestoredAfterProcessDeathThenLoggedOutWhenTheScreenGoesOff() throws Exception {
        Activity home = AppHarness.loginToHome();
        User cashier = AppHarness.app().getLoggedInUser();
        assertNotNull(cashier);
        while (AppHarness.nextScreen(home) != null) {
            // screens asked for on the way home are done with
        }

        // the system saves the home screen's state and parcels it; the process dies (no user
        // in memory) and the screen is created again from the parcel.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(home.getClassLoader());
        parcel.recycle();
        AppHarness.app().setLoggedInUser(null);

        Activity again = Robolectric.buildActivity(ProductsActivity.class, home.getIntent()).setup(restored).get();
        AppHarness.idle();
        assertNotNull(AppHarness.app().getLoggedInUser());
        assertEquals(cashier.getUserId(), AppHarness.app().getLoggedInUser().getUserId());
        assertEquals(cashier.getUserName(), AppHarness.app().getLoggedInUser().getUserName());
        for (Intent asked = AppHarness.nextScreen(again); asked != null; asked = AppHarness.nextScreen(again)) {
            // the home screen's resume checks may ask for the TSE reminder, but no login
            assertNotEquals(ActivityLogin.class.getName(), asked.getComponent().getClassName());
        }

        // the screen goes off on the home screen
        String name = cashier.getFirstName() + cashier.getLastName();
        int before = logoutRows(name);
        AppHarness.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent[] next = new Intent[1];
        assertTrue(AppHarness.waitFor(() -> (next[0] = AppHarness.nextScreen(again)) != null, 10000));
        assertEquals(ActivityLogin.class.getName(), next[0].getComponent().getClassName());
        assertNull(AppHarness.app().getLoggedInUser());
        assertEquals(before + 1, logoutRows(name));
        AppHarness.show(AppHarness.start(next[0]), "login-after-screen-off");
    }
}
