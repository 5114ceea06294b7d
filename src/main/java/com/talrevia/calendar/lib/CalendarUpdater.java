/*
 * Builds the ongoing status-bar notification that shows the date and schedules a wake-up broadcast
 * for the next midnight so that the notification is redrawn each day. The icon comes either from a
 * theme package's content provider or from this app's own day drawables. Notifications are posted
 * through a Context of the theme package, so a cancel must go through that same package.
 * ThemePrefs records the last posting package so that cancelNotification can reach it.
 * postStatusNotification always cancels first and posts only when the status-bar preference is on.
 * Every notification here uses id 95.
 */
package com.talrevia.calendar.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import java.util.Calendar;
import java.util.List;

/**
 * カレンダーの更新を担当するクラスです。
 * 
 * 
 */
public final class CalendarUpdater {
    /** 日付アイコンを提供するContentProviderへ渡す日時のキー */
    private static final String UPDATE_DATE_PROVIDER = "date_long";

    /**
     * アライドアイコンプロバイダへアクセスを行い、新しいアイコンのIDを取得します。
     */
    private static int updateDateProvider(final Context context,
            final ThemePrefs themePrefs, final Calendar calendar) {

        // The theme provider is driven through update(): the date in milliseconds goes in under
        // the date_long key, and the returned row count is read as the icon's resource id. An
        // IllegalArgumentException, which ContentResolver throws for an unknown URI, yields 0, and
        // callers treat 0 as no theme icon.
        final String iconProviderUri = themePrefs.getIconProviderUri();
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(CalendarUpdater.UPDATE_DATE_PROVIDER,
                calendar.getTimeInMillis());

        int iconId = 0;
        try {
            iconId = resolver.update(Uri.parse(iconProviderUri), values, null,
                    null);
        } catch (final IllegalArgumentException e) {
            iconId = 0;
        }
        return iconId;
    }

    /**
     * 剥き出しのアイコンのリソースIDを取得します。
     */
    private static int getDayIconId(final Context context,
            final Calendar calendar) {
        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index from 0 to 6
        // into the prefix table. For a Wednesday the 15th, the index is 3 and the drawable name is
        // PREFIXES[3] followed by "15".
        final int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        final String fullIconName = DayDrawablePrefixes.PREFIXES[weekday] + day;

        // getIdentifier returns 0 when this package has no drawable with that name.
        return resources.getIdentifier(fullIconName, "drawable", packageName);
    }

    /**
     * 最後にカレンダーを通知したパッケージの通知を削除します。
     */
    public static void cancelNotification(final Context finishContext,
            final ThemePrefs themePrefs) {

        // The cancel has to go through a Context of the package recorded as the last poster. If
        // that package can no longer be opened, the app's own Context is used instead.
        Context usedThemeContext = finishContext;
        final String lastPackage = themePrefs.getLastNotifiedPackage();

        /* 自分のパッケージと最後に通知したパッケージが異なる場合 */
        if (!lastPackage.equals(finishContext.getPackageName())) {
            try {
                usedThemeContext = finishContext.createPackageContext(
                        lastPackage, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                /* テーマパッケージが消されている */
            }
        }
        final NotificationManager notificationManager = (NotificationManager) usedThemeContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(95);
    }

    /**
     * カレンダーをステータスバーに通知し、翌日の更新アラームを設定します。
     * 自前のテーマの場合は自分のコンテキスト、それ以外の場合はテーマパッケージのコンテキストで通知します。
     * テーマパッケージが見つからない場合は自分のコンテキストを使います。
     * needsCancelがtrueの場合は、すべてのテーマパッケージの通知を削除します。
     */
    public static void postStatusNotification(final Context applicationContext,
            final ThemePrefs themePrefs, final CalendarActivityFinder finder,
            final boolean needsCancel, final Class entryCls,
            final Calendar calendar) {
        // When needsCancel is true, every package that answers the theme intent has its id-95
        // notification cancelled, not just the last poster. Otherwise only the recorded last
        // package is cleared.
        if (needsCancel) {
            /* すべてのテーマパッケージの通知を削除する */
            final Intent themeIntent = new Intent("com.talrevia.calinstatusbar.THEMES");
            themeIntent.addCategory("android.intent.category.DEFAULT");

            final PackageManager packageManager = applicationContext
                    .getPackageManager();

            final List<ResolveInfo> installedApps = packageManager
                    .queryIntentActivities(themeIntent, 0);

            for (int i = 0, size = installedApps.size(); i < size; i++) {

                final ActivityInfo ai = installedApps.get(i).activityInfo;
                // A package that disappears between the query and this call is skipped.
                try {
                    ((NotificationManager) applicationContext
                            .createPackageContext(ai.packageName, 0)
                            .getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(95);
                } catch (final PackageManager.NameNotFoundException e) {
                    /* ありえない */
                }

            }

        } else {
            /* 最後に通知したパッケージの通知だけ削除 */
            CalendarUpdater.cancelNotification(applicationContext, themePrefs);
        }
        // Cancelling has already happened at this point, so turning the preference off leaves the
        // bar empty. Returning here also skips the alarm code below, so in that case nothing is
        // scheduled or cancelled.
        if (!themePrefs.isOnStatusBar()) {
            return;
        }
        /* テーマを表現するコンテキスト */
        Context themeContext = applicationContext;

        // A foreign theme posts from its own package Context. If that package was removed, the
        // app's own Context is kept.
        if (!themePrefs.isOwnTheme()) {
            try {
                themeContext = applicationContext.createPackageContext(
                        themePrefs.getThemePackage(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                /* テーマパッケージが消されている */
            }
        }
        final NotificationManager notificationManager = (NotificationManager) themeContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final PackageManager packageManager = applicationContext
                .getPackageManager();
        final Notification notification = new Notification();
        // An ongoing notification is not removed by the user's clear-all action.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // The own theme uses the built-in day drawable. A foreign theme asks its provider for an
        // id and falls back to the built-in drawable when the provider gives 0.
        if (themePrefs.isOwnTheme()) {
            notification.icon = getDayIconId(applicationContext, calendar);
        } else {
            notification.icon = updateDateProvider(applicationContext,
                    themePrefs, calendar);
            /* テーマからアイコンを得られなかった場合は内蔵のアイコンを使う */
            if (notification.icon == 0) {
                notification.icon = getDayIconId(applicationContext, calendar);
            }
        }
        final Intent startCalActivityIntent = new Intent(
                Intent.ACTION_MAIN);
        startCalActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // When the prefs resolve no activity, a tap opens entryCls in this app and the
        // notification shows the app's label. Otherwise the resolved activity and its own label
        // are used.
        final ActivityInfo activityInfo = themePrefs
                .getThemeActivityInfo(packageManager, finder);
        CharSequence label;
        if (activityInfo == null) {
            startCalActivityIntent.setClass(applicationContext, entryCls);
            label = AppUtils.getAppLabel(applicationContext);
        } else {
            startCalActivityIntent.setClassName(activityInfo.packageName,
                    activityInfo.name);
            label = activityInfo.loadLabel(packageManager);
        }
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
        // intent's extras instead of keeping the old ones.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                themeContext, 0, startCalActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is the formatted date text and the second line is the activity label.
        notification.setLatestEventInfo(themeContext,
                CalendarUpdater.buildNotificationText(applicationContext,
                        calendar), label, contentIntent);

        notificationManager.notify(95, notification);
        // This is recorded after posting so the next cancelNotification targets this package. When
        // the theme package was missing, the app's own package name is stored.
        themePrefs.setLastNotifiedPackage(themeContext.getPackageName());

        final AlarmManager alarmManager = (AlarmManager) applicationContext
                .getSystemService(Context.ALARM_SERVICE);
        // Truncating to midnight and adding one day gives the next local midnight. For example,
        // 23:40 on the 31st becomes 00:00 on the 1st of the next month, because Calendar.add
        // carries into the month field. The caller's Calendar is modified in place.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        final Intent alarmIntent = new Intent("com.talrevia.calinstatusbar.ALARM");
        // UpdateTask reads update_at to date the next notification and falls back to the current
        // time when the extra is absent.
        alarmIntent.putExtra("update_at", calendar
                .getTimeInMillis());
        // FLAG_CANCEL_CURRENT with the fixed request code 955 cancels any earlier PendingIntent
        // for this alarm, so an alarm scheduled with the old one no longer fires.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                applicationContext, 955, alarmIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (themePrefs.isOnStatusBar()) {
            // RTC_WAKEUP fires at wall-clock time even while the device sleeps.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * プレビュー通知を行います。 テーマに応じて、テーマのアイコンプロバイダもしくは内蔵のアイコンを使用します。
     */
    public static void showPreviewNotification(final Context appContext,
            final ThemePrefs prefs, final Calendar calendar,
            final boolean showTickerText) {

        // Uses the same theme and icon choice as postStatusNotification, but the tap opens this
        // app's launch intent. It records nothing in ThemePrefs and schedules no alarm.
        Context themeContext = appContext;
        if (!prefs.isOwnTheme()) {
            try {
                themeContext = appContext.createPackageContext(
                        prefs.getThemePackage(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                /* テーマパッケージが消されている */
            }
        }
        final Notification notification = new Notification();
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        if (prefs.isOwnTheme()) {
            notification.icon = getDayIconId(appContext, calendar);
        } else {
            notification.icon = updateDateProvider(appContext, prefs, calendar);
            /* テーマからアイコンを得られなかった場合は内蔵のアイコンを使う */
            if (notification.icon == 0) {
                notification.icon = getDayIconId(appContext, calendar);
            }
        }

        final NotificationManager nm = (NotificationManager) themeContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = appContext.getPackageManager()
                .getLaunchIntentForPackage(appContext.getPackageName());

        final PendingIntent pi = PendingIntent.getActivity(themeContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(themeContext,
                CalendarUpdater.buildNotificationText(appContext, calendar),
                "", pi);
        // The largest possible timestamp makes this notification sort as the newest.
        notification.when = Long.MAX_VALUE;
        if (showTickerText) {
            notification.tickerText = "Starting Preview...";
        }
        // Cancelling first means any existing id-95 notification from this Context is replaced by
        // a new one rather than updated.
        nm.cancel(95);
        nm.notify(95, notification);
    }

    private static String buildNotificationText(final Context context,
            final Calendar calendar) {
        // MONTH is zero-based and DAY_OF_WEEK minus 1 runs from 0 to 6, so both index the resource
        // arrays directly. The arrays therefore need at least 12 and 7 entries.
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        final Resources resources = context.getResources();
        final String[] monthNames = resources
                .getStringArray(TextArrayIds.MONTH_NAMES);
        final String[] weekdayNames = resources
                .getStringArray(TextArrayIds.WEEKDAY_NAMES);

        final String monthName = monthNames[month];
        final String weekdayName = weekdayNames[weekday];
        // The year minus 1988 is passed as the fifth format argument, after the month name, day,
        // year and weekday name.
        final int heiseiYear = year - 1988;
        return context.getString(StringIds.DATE_TEMPLATE, monthName,
                new Integer(day), new Integer(year), weekdayName,
                new Integer(heiseiYear));
    }
}
