/*
 * Loads the theme list into a ListView in stages. onPreExecute attaches an empty shared list and
 * adapter. doInBackground first finds the installed themes and publishes progress code 0. If the
 * last fetch is more than an hour old, it runs LoadRunnable on its own thread, waits for it and
 * reports success (1) or failure (2). Otherwise it reads themes from the database and reports 3.
 * onProgressUpdate runs on the UI thread and is the only place that appends to the shown list.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrevia.calendar.lib.StringIds;
import com.talrevia.calendar.lib.Theme;
import com.talrevia.calendar.lib.ThemePrefs;
import com.talrevia.calendar.lib.ThemeSource;
import com.talrevia.calendar.lib.ViewIds;

import java.util.ArrayList;
import java.util.List;

final class LoadAppsTask extends AsyncTask {

	private final PackageManager packageManager;
	
	private InstalledAppAdapter adapter;
	
	private final View progressView;
	
	private List shown;
	
	final Context context;

	private final ThemeSource themeSource;

	private final ThemePrefs themePrefs;

	private final ListView listView;

	private final TextView statusText;

	final SQLiteDatabase database;

	/**
	 * Set in the constructor from this app's own package name and passed to
	 * Theme.findInstalledThemes.
	 */
	private String companionPackage;

	/**
	 * Package-private so that LoadRunnable can read installed and write dbApps.
	 */
	List installed;

	List dbApps;

	public LoadAppsTask(final Context context, final PackageManager packageManager,
		final SQLiteDatabase database, final TextView statusText, final ListView listView,
		final View progressView, final ThemePrefs themePrefs, final ThemeSource themeSource)
	{
		this.context = context;
		this.packageManager = packageManager;
		this.database = database;

		// Each of the two packages uses the other one as its companion.
		if (context.getPackageName().equals("com.talrevia.calinstatusbar")) {
			this.companionPackage = "com.talrevia.calendar.trial";
		} else {
			this.companionPackage = "com.talrevia.calinstatusbar";
		}

		this.statusText = statusText;
		this.listView = listView;
		this.progressView = progressView;

		this.themePrefs = themePrefs;
		this.themeSource = themeSource;
	}

	@Override
	protected Object doInBackground(final Object... params)
	{
		this.installed =
			Theme.findInstalledThemes(this.packageManager, this.companionPackage);
		// Code 0 lets the UI show the installed themes while the rest still loads.
		this.publishProgress(new Integer[]{0});
		final long now = System.currentTimeMillis();
		// 1 * 60 * 60 * 1000 = 3600000 ms. With a last time of 0, now = 3600001 fetches again,
		// while now = 3600000 uses the database path.
		if (this.themePrefs.getLastThemesTime() + 1 * 60 * 60 * 1000 < now) {
			final Thread thread = new Thread(new LoadRunnable(this));
			thread.start();
			// Polls once a second, so a cancel is seen within about a second. The worker is then
			// interrupted and nothing more is published. Seeing isAlive() return false also makes
			// the worker's write to dbApps visible to this thread.
			while (thread.isAlive()) {
				if (this.isCancelled()) {
					thread.interrupt();
					return null;
				}
				// An interrupted sleep is ignored; the loop checks again.
				try {
					Thread.sleep(1000);
				} catch (final InterruptedException ex) {
				}
			}
			// A null dbApps after the worker ends means the fetch gave nothing. Code 2 reports the
			// failure, and because the timestamp is not updated, the next run fetches again.
			if (this.dbApps == null) {
				this.publishProgress(new Integer[]{2});
				return null;
			} else {
				// The timestamp is recorded only after a successful fetch.
				this.themePrefs.setLastThemesTime(System.currentTimeMillis());
				this.publishProgress(new Integer[]{1});
			}
		} else {
			// Within the hour, themes come from the database without starting a thread.
			this.dbApps = Theme.loadUnlistedThemes(this.database, this.installed);
			this.publishProgress(new Integer[]{3});
		}
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		this.statusText.setText(StringIds.loading);
		// Created on the UI thread before doInBackground starts, and shared with the adapter.
		this.shown = new ArrayList();
		this.adapter =
			new InstalledAppAdapter(this.context, this.packageManager, this.database, this.shown);
		this.listView.setAdapter(this.adapter);
	}

	@Override
	protected void onProgressUpdate(final Object... values)
	{
		// The cast holds because every publishProgress call here passes an Integer[] as the whole
		// varargs array.
		switch (((Integer[])values)[0]) {
		case 0:
			// Installed themes are added first; progress stays visible and the status text changes
			// to loadingMore.
			this.shown.addAll(this.installed);
			this.adapter.notifyDataSetChanged();
			this.listView.invalidate();
			this.listView.setFocusable(true);
			this.statusText.setText(StringIds.loadingMore);
			break;
		case 1:
		// Success (1) and database (3) both append dbApps and hide the whole progress view.
		case 3:
			this.shown.addAll(this.dbApps);
			this.adapter.notifyDataSetChanged();
			this.listView.invalidate();
			this.listView.setFocusable(true);
			this.progressView.setVisibility(View.GONE);
			break;
		case 2:
			// On failure only the spinner inside progressView is hidden, and the status text shows
			// loadFailed.
			final ProgressBar progressBar = (ProgressBar)this.progressView.findViewById(ViewIds.progressBar);
			progressBar.setVisibility(View.GONE);
			this.statusText.setText(StringIds.loadFailed);
			break;
		default:
			// No body.
		}
	}
}
