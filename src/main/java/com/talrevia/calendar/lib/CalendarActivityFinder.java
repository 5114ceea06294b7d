/*
 * Looks up the ActivityInfo of a calendar launch activity through the package manager, picking the
 * package by platform SDK level, and returns null when no such component is installed.
 */
package com.talrevia.calendar.lib;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

/**
 * カレンダーのActivityを発見します。 このクラスを使用するアプリは最初のActivityのActivityInfoを得ることが出来ます。
 */
public final class CalendarActivityFinder {

    private static final int GRAY_COLOR = Color
            .rgb(128, 128, 128);

    /**
     * Parsed once per instance from the string SDK field and read only when choosing the package
     * in findCalendarActivity.
     */
    private final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

    /**
     * カレンダーのActivityのActivityInfoを得ます。 見つからない場合はnullを返します。
     */
    public final ActivityInfo findCalendarActivity(final PackageManager packageManager) {
        // Below SDK 8 the older package is queried, and from 8 upward the other one. Only one
        // package is ever tried, with no fallback between them.
        final String packageName = this.sdkVersion < 8 ? "com.android.calendar"
                : "com.google.android.calendar";

        ActivityInfo activityInfo = null;
        try {
            final ComponentName cn = new ComponentName(packageName,
                    "com.android.calendar.LaunchActivity");
            activityInfo = packageManager.getActivityInfo(cn, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            /* カレンダーがインストールされていない */
        }
        return activityInfo;
    }

}
