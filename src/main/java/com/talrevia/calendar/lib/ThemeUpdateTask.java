/*
 * Wraps one call to CalendarUpdater.postStatusNotification in an AsyncTask. The settings, the
 * finder, the activity class and the cancel flag are captured when the task is built and handed on
 * unchanged when it runs on a background thread.
 */
package com.talrevia.calendar.lib;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Calendar;

/**
 * Runs the status notification update off the UI thread. It returns nothing and has no
 * onPostExecute, so callers get no completion signal.
 */
public final class ThemeUpdateTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * This is passed straight through as the updater's cancel flag; the task never reads it
	 * itself.
	 */
	private final boolean needsCancel;

	private final Class activityClass;

	private final CalendarActivityFinder finder;

	private final Context context;

	private final ThemePrefs themePrefs;

	public ThemeUpdateTask(final Context context, final ThemePrefs themePrefs, final CalendarActivityFinder finder, final Class activityClass, final boolean needsCancel)
	{
		this.context = context;
		this.themePrefs = themePrefs;
		this.finder = finder;
		this.activityClass = activityClass;
		this.needsCancel = needsCancel;
	}

	@Override
	protected final Object doInBackground(final Object... params)
	{
		// The time is read when the task runs, not when it is built, so a delayed start uses the
		// actual run time.
		CalendarUpdater.postStatusNotification(context, themePrefs, finder, needsCancel, activityClass, Calendar.getInstance());
		// Returns null because the result type is unused and no progress is ever published.
		return null;
	}
}
