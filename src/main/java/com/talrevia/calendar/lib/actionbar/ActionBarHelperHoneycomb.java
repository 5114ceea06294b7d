package com.talrevia.calendar.lib.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrevia.calendar.lib.ColorIds;
import com.talrevia.calendar.lib.ViewIds;

/** 
 * A subclass of {@link ActionBarHelperBase} that is used on Android 3.0 and later 
 * and provides support for some ActionBar-related features.  
 */ 
public final class ActionBarHelperHoneycomb extends ActionBarHelperBase {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setNoTitle(final Activity activity)
	{
		// 何もしない。
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void applyActionBarStyle(final Activity activity)
	{
		// Hides the layout's own title bar, since the action bar shows instead. The layout must
		// contain ViewIds.titleBar, or this throws a NullPointerException.
		activity.findViewById(ViewIds.titleBar).setVisibility(View.GONE);
		final ActionBar actionBar = activity.getActionBar();
		final Drawable background = new ColorDrawable(activity.getResources().getColor(ColorIds.RESOURCE_ID));
		// getActionBar returns null when the theme has no action bar.
		actionBar.setBackgroundDrawable(background);
	}
}
