/*
 * Reports an app by package, class name, icon and title.
 */
package com.talrevia.calendar.lib.appchooser;

import android.graphics.drawable.Drawable;

public interface AppInfoCallback {

	void onAppLoaded(String packageName, String className, Drawable icon, CharSequence title);
}
