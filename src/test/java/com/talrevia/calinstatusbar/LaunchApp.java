/*
 * Starts the app the way a launcher tap would, under Robolectric, and fails if that launch throws
 * anywhere up to the activity becoming visible.
 */
package com.talrevia.calinstatusbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric launches the activity that the manifest's launcher intent names, as
 * Android does, with nothing set that the install check reads. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Android gives null here when the manifest names no launcher activity, and the next line
        // would then throw a NullPointerException.
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launching " + launcher.getComponent().flattenToShortString());
        // asSubclass throws ClassCastException if the named class is not an Activity, and setup()
        // runs create, start, postCreate, resume and visible in that order.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup();
        System.out.println("The settings screen is open.");
    }
}
