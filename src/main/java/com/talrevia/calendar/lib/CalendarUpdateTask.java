/*
 * Background task that shows preview notifications for the six days starting tomorrow and then
 * posts the normal status notification for the current time. Cancelling the task posts that same
 * status notification, so the preview never stays behind.
 */
package com.talrevia.calendar.lib;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Calendar;

public final class CalendarUpdateTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final ThemePrefs themePrefs;
    private final CalendarActivityFinder finder;
    private final Class activityClass;

    public CalendarUpdateTask(
        final Context context,
        final ThemePrefs themePrefs,
        final CalendarActivityFinder finder,
        final Class activityClass
    ) {
        this.context = context;
        this.themePrefs = themePrefs;
        this.finder = finder;
        this.activityClass = activityClass;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        final Calendar firstDay = Calendar.getInstance();
        // Example: run on the 10th, the loop previews the 11th through the 16th.
        firstDay.add(Calendar.DATE, 1);
        for (int i = 0; i < 6; ++i) {
            // Checked once per day before each preview, so a cancel takes effect within one sleep
            // period.
            if (isCancelled()) {
                return null;
            }
            // The first preview is flagged true and stays up for 5 seconds. The remaining five are
            // flagged false and last 1 second each, about 10 seconds in total.
            if (i == 0) {
                CalendarUpdater.showPreviewNotification(
                    context, themePrefs, firstDay, true);
                try {
                    Thread.sleep(5000L);
                } catch (final InterruptedException e) {
                    // ignore
                }
            } else {
                CalendarUpdater.showPreviewNotification(
                    context, themePrefs, firstDay, false);
                try {
                    Thread.sleep(1000L);
                } catch (final InterruptedException e) {
                    // ignore
                }
            }
            firstDay.add(Calendar.DATE, 1);
        }

        // A fresh Calendar is used, not firstDay, so the status shows the real current date.
        CalendarUpdater.postStatusNotification(
            context, themePrefs, finder, false, activityClass, Calendar.getInstance());
        return null;
    }

    @Override
    protected void onCancelled() {
        CalendarUpdater.postStatusNotification(
            context, themePrefs, finder, false, activityClass, Calendar.getInstance());
        super.onCancelled();
    }
}
