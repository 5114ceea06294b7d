/*
 * Base for the update service. Each start command hands its intent to an UpdateTask on a new
 * thread and returns at once, and subclasses supply the install check, the theme source and the
 * activity class.
 */
package com.talrevia.calendar.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通知を更新するサービスです。 開始ごとにUpdateTaskを別スレッドで実行し、UpdateTaskがサービスを停止します。
 */
public abstract class AbstractUpdateService extends Service {

    protected abstract boolean isValidInstall(final Context context);
    protected abstract ThemeSource getThemeSource();
    protected abstract Class getActivityClass();

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        new Thread(new UpdateTask(this, intent)).start();
        // The service is not sticky, so if the process dies the system does not restart it until
        // another start arrives. Two quick starts run two tasks at the same time.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
