/*
 * Supplies AbstractUpdateService with the InstallValidator check, a new DefaultSettingsProvider
 * per call, and SettingsActivity as its activity class.
 */
package com.talrevia.calinstatusbar;

import android.content.Context;

import com.talrevia.calendar.lib.AbstractUpdateService;
import com.talrevia.calendar.lib.ThemeSource;

public class UpdateService extends AbstractUpdateService {


	@Override
	protected final boolean isValidInstall(Context context) {
		return InstallValidator.isValid(context);
	}

	@Override
	protected final ThemeSource getThemeSource() {
		return new DefaultSettingsProvider();
	}

	@Override
	protected final Class getActivityClass() {
		return SettingsActivity.class;
	}
}
