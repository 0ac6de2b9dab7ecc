package com.melreria.melreria;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melreria.melreria.setup.SetupActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does: the stand-in backend and MQTT broker run on loopback,
 * Robolectric creates ApplicationState from the manifest, and the manifest's launcher is started
 * (and whatever screen it hands over to; a new register is set up first, so that the login screen
 * of the set-up register shows). Prints the texts each screen shows and writes
 * target/start/&lt;screen&gt;.png. Run: {@code mvn -q -o test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHarness.startServers();
    }

    @Test
    public void start() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationState);

        Activity launcher = AppHarness.launch();
        Activity shown = AppHarness.settle(launcher);
        if (shown != launcher) {
            System.out.println(launcher.getClass().getSimpleName() + " handed over to " + shown.getClass().getSimpleName());
        }
        AppHarness.show(shown, shown.getClass().getSimpleName());
        if (shown instanceof SetupActivity) {
            // A new register: it is set up with the stand-in's tenant and first store, as a user
            // would, and then shows the login screen of the set-up register.
            shown = AppHarness.completeSetup(shown);
            AppHarness.show(shown, shown.getClass().getSimpleName());
        }
    }
}
