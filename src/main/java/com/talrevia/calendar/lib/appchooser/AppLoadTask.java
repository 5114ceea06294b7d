/*
 * Loads the chooser's list off the UI thread. doInBackground queries activities matching
 * ACTION_MAIN with CATEGORY_LAUNCHER, wraps each in an AppEntry and sorts them by label.
 * onPostExecute runs on the UI thread: it installs an AppListAdapter, hides the progress view and
 * resizes the dialog.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AppLoadTask extends AsyncTask<Object, Integer, List <AppEntry>> {

	private AppChooserDialog dialog;

	AppLoadTask(final AppChooserDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	protected final List <AppEntry> doInBackground(final Object... params)
	{
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// The package query runs in doInBackground so that a slow query does not block the UI.
		final List <ResolveInfo> apps = this.dialog.packageManager.queryIntentActivities(intent, 0);

		final int count = apps.size();
		final List <AppEntry> entries = new ArrayList <AppEntry>();
		for (int i = 0; i < count; ++i) {
			final AppEntry entry = new AppEntry(this.dialog, apps.get(i), this.dialog.packageManager);
			entries.add(entry);
		}
		// LabelComparator treats a null label as "", so such entries sort first.
		Collections.sort(entries, new LabelComparator(this.dialog));
		return entries;
	}

	@Override
	protected final void onPostExecute(final List <AppEntry> entries)
	{
		// アプリ一覧を表示する。
		final AppListAdapter adapter =
			new AppListAdapter(this.dialog, this.dialog.getContext(), this.dialog.packageManager, entries);
		this.dialog.listView.setAdapter(adapter);
		this.dialog.progressView.setVisibility(View.GONE);
		// ダイアログの大きさを画面に合わせる。
		final Window window = this.dialog.getWindow();
		final Display display = window.getWindowManager().getDefaultDisplay();
		// Full screen width and 90% of the height, e.g. a 720x1280 display gives 720x1152.
		final int height = (int)(display.getHeight() * 0.9);
		window.setLayout(display.getWidth(), height);
	}
}
