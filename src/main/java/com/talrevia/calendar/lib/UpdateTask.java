/*
 * Runs an update for the service. It may hold a partial wake lock, and when the service reports a
 * valid install it reposts the date notification for the time carried in the triggering intent.
 * Afterwards it stops the service. The wake lock is released in finally, so it is freed even when
 * posting throws. stopSelf runs only after a normal return.
 */
package com.talrevia.calendar.lib;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.Calendar;

/**
 * 更新時に必要な処理を行うクラスです。 処理が終わるとサービスを停止します。
 * 
 * 
 */
final class UpdateTask implements Runnable {

    private final Intent intent;

    private AbstractUpdateService service;

    UpdateTask(final AbstractUpdateService service, final Intent intent) {
        super();
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final Context applicationContext = this.service.getApplicationContext();

        /* ウェイクロック */
        PowerManager.WakeLock wakeLock = null;
        // The wake lock is taken only when the app holds the permission, so newWakeLock is never
        // called without it.
        if (AppUtils.hasWakeLockPermission(applicationContext)) {
            final PowerManager powerManager = (PowerManager) applicationContext
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "ALARM1");
            wakeLock.acquire();
        }

        try {
            final boolean isRegistered = this.service.isValidInstall(applicationContext);

            if (isRegistered) {

                final ThemePrefs themePrefs = new ThemePrefs(
                        applicationContext, this.service.getThemeSource());

                final CalendarActivityFinder calFinder = new CalendarActivityFinder();
                final Calendar cal = Calendar.getInstance();

                // update_at is the next-midnight time put into the alarm intent by
                // postStatusNotification; when the extra is absent, the current time is used.
                cal.setTimeInMillis(this.intent.getLongExtra(
                        "update_at",
                        System.currentTimeMillis()));

                // With needsCancel false, only the last posting package is cleared before
                // reposting, and this call also schedules the following midnight alarm.
                CalendarUpdater.postStatusNotification(
                        applicationContext, themePrefs, calFinder, false,
                        this.service.getActivityClass(), cal);
            }
        } finally {
            /* ロックを解除 */
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
        this.service.stopSelf();
    }
}
