/*
 * Pairs a resolved activity with its label, which is loaded once through the PackageManager when
 * the entry is built, so list code can read it directly.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

final class AppEntry {
	private AppChooserDialog dialog;
	
	ResolveInfo resolveInfo;
	CharSequence label;

	/**
	 * Konstruktor
	 * 
	 * @param resolveInfo Infodaten der App
	 */
	public AppEntry(AppChooserDialog dialog, ResolveInfo resolveInfo, PackageManager pm) {
		this.dialog = dialog;
		this.resolveInfo = resolveInfo;
		label = resolveInfo.loadLabel(pm);
	}
}
