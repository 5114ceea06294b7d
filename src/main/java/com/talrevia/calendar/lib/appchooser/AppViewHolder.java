/*
 * Row views for InstalledAppAdapter, looked up once when a row is inflated.
 */
package com.talrevia.calendar.lib.appchooser;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {

	ImageView icon;
	
	TextView title;
	
	TextView summary;
}
