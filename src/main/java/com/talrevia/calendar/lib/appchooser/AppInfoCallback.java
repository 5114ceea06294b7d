package com.talrevia.calendar.lib.appchooser;

import android.graphics.drawable.Drawable;

public interface AppInfoCallback {

	void onAppLoaded(String label, String packageName, Drawable icon, CharSequence title);
}
