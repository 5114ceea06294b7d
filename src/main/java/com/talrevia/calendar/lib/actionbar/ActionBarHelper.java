package com.talrevia.calendar.lib.actionbar;

import android.app.Activity;
import android.os.Build;

/** 
 * An abstract class that handles some common action bar-related functionality in the app. The main 
 * feature of this class is to provide a simple way for the app to work with ActionBar on 
 * Honeycomb and handle its absence gracefully on pre-Honeycomb versions. It does so by 
 * choosing the implementation class at runtime.  
 */ 
public abstract class ActionBarHelper {

	public abstract void setNoTitle(Activity activity);

	public abstract void applyActionBarStyle(Activity activity);

	/** 
	 * A factory-pattern singleton accessor. The implementation of this abstract class that is 
	 * returned by this method depends on which version of Android the device is running. 
	 */
	public static synchronized ActionBarHelper getInstance() {
		// The instance is chosen once per process. SDK 11 is Honeycomb, the first level with an
		// action bar. Build.VERSION.SDK is a string, hence parseInt.
		if (instance == null) {
			instance = (11 <= Integer.parseInt(Build.VERSION.SDK)) ? new ActionBarHelperHoneycomb()
					: new ActionBarHelperBase();
		}
		return instance;
	}

	/**
	 * Set lazily by getInstance under the class lock and never reset.
	 */
	private static ActionBarHelper instance = null;

}
