package com.talrevia.calendar.lib;

import android.graphics.drawable.Drawable;

/**
 * Plain holder pairing a loaded drawable with the hash of the name it is cached under.
 */
final class IconEntry {

	Drawable icon;
	
	int nameHash;
}
