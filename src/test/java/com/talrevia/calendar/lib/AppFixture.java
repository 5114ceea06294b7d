/*
 * Common base for the Robolectric tests. Before each test it takes the application and its package
 * manager and marks the app as installed by the Market installer, so the install check passes
 * until a test sets another installer. The helpers launch the settings screen, wait for background
 * work, compute the next midnight, read the posted notification and register fake apps. JUnit runs
 * this set-up before any subclass @Before, so subclass set-up can already use pm.
 */
package com.talrevia.calendar.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.talrevia.calinstatusbar.SettingsActivity;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up: tests begin behind the install check, as a copy installed from the Market. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {
    protected static final String PKG = "com.talrevia.calinstatusbar";

    protected Application app;
    protected PackageManager pm;

    @Before
    public void installFromMarket() {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        pm.setInstallerPackageName(PKG, "com.android.vending");
    }

    /** Starts the app as the launcher does. */
    protected ActivityController<SettingsActivity> launch() {
        // Builds SettingsActivity with the package's launch intent as its intent. setup() then
        // drives it through create, start and resume until it is visible.
        return Robolectric.buildActivity(SettingsActivity.class, pm.getLaunchIntentForPackage(PKG)).setup();
    }

    /** Waits for every AsyncTask queued so far, then runs what they posted to the main thread. */
    protected static void drain() throws Exception {
        // AsyncTask's default executor runs tasks one at a time in order, so this empty task
        // finishes only after every task queued before it. get() waits up to 30 seconds and throws
        // TimeoutException after that.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                return null;
            }
        }.execute().get(30, TimeUnit.SECONDS);
        // Next the main looper runs the onPostExecute calls and other posts those tasks left
        // behind. Any tasks queued by that work are not waited for, so tests call drain() again.
        idle();
    }

    protected static void idle() {
        // Runs everything already due on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the start of tomorrow in the default time zone. At 15:42, for example, it gives the
     * next day at 00:00:00.000, and adding the day after zeroing the fields rolls months and years
     * over.
     */
    protected static long nextMidnight() {
        final Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 1);
        return midnight.getTimeInMillis();
    }

    protected static Notification notification(final Context context) {
        // Looks up the notification posted under id 95 through the given context's
        // NotificationManager shadow. It returns null when none is posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(95);
    }

    /** Installs an app with one activity that answers the given action and category. */
    protected void installApp(final String pkg, final String cls, final String label,
            final String action, final String category) {
        final PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package and the activity share one ApplicationInfo. Labels are set as plain strings,
        // so loading them needs no resources.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        final ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = cls;
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addOrUpdateActivity(activity);
        final IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // The filter carries the action and a single category, so queries for that action and
        // category resolve to this activity.
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, cls), filter);
    }
}
