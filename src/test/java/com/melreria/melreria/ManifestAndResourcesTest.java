package com.melreria.melreria;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The build's manifest and aapt-made resources are the ones Robolectric runs the app with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestAndResourcesTest {

    @Test
    public void launcherIsLoginAndResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.melreria.melreria", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals("com.melreria.melreria.login.ActivityLogin", found.get(0).activityInfo.name);
    }
}
