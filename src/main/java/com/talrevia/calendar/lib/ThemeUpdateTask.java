package com.talrevia.calendar.lib;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Calendar;

/**
 * Runs the status notification update off the UI thread. It returns nothing and has no
 * onPostExecute, so callers get no completion signal.
 */
public final class ThemeUpdateTask extends AsyncTask<Object, Integer, Object> {

	private final boolean forceUpdate;

	private final Class widgetClass;

	private final CalendarActivityFinder settings;

	private final Context context;

	private final ThemePrefs tracker;

	public ThemeUpdateTask(final Context context, final ThemePrefs tracker, final CalendarActivityFinder settings, final Class widgetClass, final boolean forceUpdate)
	{
		this.context = context;
		this.tracker = tracker;
		this.settings = settings;
		this.widgetClass = widgetClass;
		this.forceUpdate = forceUpdate;
	}

	@Override
	protected final Object doInBackground(final Object... params)
	{
		// The time is read when the task runs, not when it is built, so a delayed start uses the
		// actual run time.
		CalendarUpdater.postStatusNotification(context, tracker, settings, forceUpdate, widgetClass, Calendar.getInstance());
		return null;
	}
}
