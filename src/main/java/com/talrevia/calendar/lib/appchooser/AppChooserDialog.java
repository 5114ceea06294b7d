/*
 * Dialog that lists the launcher activities. onCreate shows the progress view, wires row taps to
 * ChooserItemClickListener and starts AppLoadTask. The task reads packageManager, then fills
 * listView and hides progressView when loading is done.
 */
package com.talrevia.calendar.lib.appchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.ViewIds;

public final class AppChooserDialog extends Dialog {

	final AppInfoCallback callback;
	final PackageManager packageManager;

	/**
	 * Assigned in onCreate before the task starts; AppLoadTask.onPostExecute needs both to be set.
	 */
	ListView listView;
	View progressView;

	public AppChooserDialog(final Activity activity, final PackageManager packageManager, final AppInfoCallback callback)
	{
		super(activity);
		this.callback = callback;
		this.packageManager = packageManager;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutIds.appChooserDialog);
		this.progressView = this.findViewById(ViewIds.progress);
		this.progressView.setVisibility(View.VISIBLE);
		this.listView = (ListView) this.findViewById(ViewIds.list);
		this.listView.setOnItemClickListener(new ChooserItemClickListener(this));

		// Started last, so both views exist before the task's result arrives.
		final AppLoadTask task = new AppLoadTask(this);
		task.execute();
	}
}
