/*
 * Checks the background path. It covers the broadcasts that start the update service, the service
 * posting today and setting the midnight alarm, and the install check that gates both. Each test
 * sends a broadcast or starts the service, runs the main looper, then reads the started service
 * intents or the notification. The service's work runs off the test thread, so runService waits
 * for it to stop itself instead of draining AsyncTasks.
 */
package com.talrevia.calinstatusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.talrevia.calendar.lib.AppFixture;
import com.talrevia.calendar.lib.ThemePrefs;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class BackgroundTest extends AppFixture {

    /** Runs the service for the intent, as the host does, until it stops itself. */
    private static UpdateService runService(final Intent intent) throws Exception {
        // startCommand(0, 1) passes no flags and a start id of 1. The call returns before the
        // service's work ends.
        final UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        // Polls up to 200 times at 50 ms, about 10 seconds in all, for stopSelf; the assert below
        // fails if it never comes.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    private Intent nextStartedService() {
        // Each call takes the next recorded service start off Robolectric's list, or returns null
        // when none remain, so the order of calls matters.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceWhichPostsTodayAndSetsTheMidnightAlarm() throws Exception {
        // Sends the boot broadcast; idle() then runs the receiver so its service start is
        // recorded.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        final Intent started = nextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Runs the very intent that the receiver started, so the service sees exactly what the
        // receiver put in it.
        runService(started);

        assertNotNull(notification(app));
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The service schedules the next update for the coming local midnight.
        assertEquals(nextMidnight(), alarm.triggerAtTime);

        // The alarm itself starts the service again.
        alarms.fireAlarm(alarm);
        // Firing the alarm sends its PendingIntent; idle() then lets the resulting service start
        // be recorded.
        idle();
        assertEquals(UpdateService.class.getName(), nextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        idle();
        // A time zone change also starts the service.
        assertNotNull(nextStartedService());
    }

    @Test
    public void externalAppsRestartTheServiceOnlyForTheChosenTheme() throws Exception {
        // Stores Blue as the chosen theme package, which the receiver compares with the list of
        // changed packages.
        new ThemePrefs(app, new DefaultSettingsProvider()).setThemePackage("com.example.theme.blue");
        final Intent available = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        available.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "com.example.other" });
        app.sendBroadcast(available);
        idle();
        // A list without the chosen theme starts nothing.
        assertNull(nextStartedService());

        // Reuses the same intent with the list replaced. Once the chosen theme is among the
        // changed packages, the service starts.
        available.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "com.example.other", "com.example.theme.blue" });
        app.sendBroadcast(available);
        idle();
        assertEquals(UpdateService.class.getName(), nextStartedService().getComponent().getClassName());
    }

    @Test
    public void installCheckPassesOnlyForAMarketInstall() throws Exception {
        assertTrue(InstallValidator.isValid(app));

        // Replaces the fixture's installer with one that is not the Market.
        pm.setInstallerPackageName(PKG, "com.example.sideloader");
        assertFalse(InstallValidator.isValid(app));
        // The service still runs and stops itself, but it posts nothing.
        runService(new Intent(app, UpdateService.class));
        assertNull(notification(app));

        final Intent available = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        available.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { PKG });
        app.sendBroadcast(available);
        idle();
        // When the install check fails, even a change to the app's own package starts no service.
        assertNull(nextStartedService());
    }
}
