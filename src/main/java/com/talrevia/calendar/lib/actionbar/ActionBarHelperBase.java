package com.talrevia.calendar.lib.actionbar;

import android.app.Activity;
import android.view.Window;

/** 
 * A base class implementation of {@code ActionBarHelper} that provides the pre-Honeycomb 
 * implementation for pre- Android 3.0 devices. 
 */ 
public class ActionBarHelperBase extends ActionBarHelper {

	@Override
	public void setNoTitle(final Activity activity)
	{
		// requestWindowFeature must run before the activity sets its content view, or it throws.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/** 
	 * Does nothing. Some actionbar-related features require Android 3.0 or later 
	 * and are implemented in the {@code ActionBarHelperHoneycomb} class. 
	 */ 
	@Override
	public void applyActionBarStyle(final Activity activity)
	{
	}

}
