/*
 * Starts the subclass's service after boot, after a time-zone change, or when the app's own ALARM
 * action arrives. If the app holds the wake-lock permission, a partial wake lock is held around
 * the start request.
 */
package com.talrevia.calendar.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class AbstractUpdateReceiver extends BroadcastReceiver {

    protected abstract Class getServiceClass();
	
	@Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || "com.talrevia.calinstatusbar.ALARM".equals(action))
        {
            PowerManager.WakeLock lock = null;
            if (AppUtils.hasWakeLockPermission(context))
            {
                final PowerManager powerMan = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                lock = powerMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ALARM1");
                lock.acquire();
            }
            try
            {
                context.startService(new Intent(context, getServiceClass()));
            }
            finally
            {
                // Released in finally even if startService throws. startService only queues the
                // start, so the lock covers the request and not the service's later work.
                if (null != lock)
                {
                    lock.release();
                }
            }
        }
    }
}
