/*
 * Turns a tap on a list row into a callback. It reads the AppEntry at that position, loads its
 * icon, and passes the package name, activity class name, icon and label to the dialog's callback.
 * Then it dismisses the dialog.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

final class ChooserItemClickListener implements AdapterView.OnItemClickListener {
	private AppChooserDialog dialog;

	/**
	 * Konstruktor
	 * 
	 * @param dialog Elterndialog
	 */
	ChooserItemClickListener(AppChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		
		final AppEntry entry = 
				(AppEntry) parent.getAdapter().getItem(position);
		
		final ActivityInfo activityInfo = entry.resolveInfo.activityInfo;

		AppInfoCallback callback = dialog.callback;
		
		String packageName = activityInfo.packageName;
		String className = activityInfo.name;
		// The icon is loaded only now, for the one picked entry, rather than kept in AppEntry.
		Drawable icon = entry.resolveInfo.loadIcon(dialog.packageManager);
		CharSequence label = entry.label;
		
		callback.onAppLoaded(packageName, className, icon, label);
		
		dialog.dismiss();
	}
}
