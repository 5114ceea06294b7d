/*
 * Fills in AbstractExternalReceiver's hooks for this app: a new DefaultSettingsProvider per call,
 * the InstallValidator result as the theme switch, and UpdateService as the service class.
 */
package com.talrevia.calinstatusbar;

import android.content.Context;

import com.talrevia.calendar.lib.AbstractExternalReceiver;
import com.talrevia.calendar.lib.ThemeSource;

public class ExternalReceiver extends AbstractExternalReceiver {

	@Override
	protected final ThemeSource getThemeSource() {
		return new DefaultSettingsProvider();
	}

	@Override
	protected final boolean isThemeEnabled(Context context) {
		return InstallValidator.isValid(context);
	}

	@Override
	protected final Class getServiceClass() {
		return UpdateService.class;
	}
}
