package com.talrevia.calendar.lib;

import android.graphics.drawable.Drawable;

/**
 * Plain holder pairing a loaded drawable with its resource id.
 */
final class IconEntry {

	Drawable icon;
	
	int iconResId;
}
