/*
 * Row views for AppListAdapter, stored in each row's tag so that recycled rows skip view lookups.
 */
package com.talrevia.calendar.lib.appchooser;

import android.widget.ImageView;
import android.widget.TextView;

final class ChooserViewHolder {

	private AppChooserDialog dialog;

	ChooserViewHolder(final AppChooserDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	ImageView icon;
	
	TextView label;
}
