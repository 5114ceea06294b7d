/*
 * Settings screen that gives AbstractLogicActivity its theme source and install check, and acts as
 * the callback for a licence check. The check starts on focus gain only within two minutes of the
 * last themes time. c removes the notification and shows a store prompt, and onDestroy releases
 * the checker.
 */
package com.talrevia.calinstatusbar;

import android.app.AlertDialog;
import android.content.Context;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.talrevia.calendar.lib.AbstractLogicActivity;
import com.talrevia.calendar.lib.CalendarUpdater;
import com.talrevia.calendar.lib.ThemeSource;

public class SettingsActivity extends AbstractLogicActivity implements LicenseCheckerCallback {
	private ThemeSource statusProvider;
	
	private LicenseChecker licenseChecker;

	@Override
	protected final void onFocusGained() {
		createThemeSource();
		
		// For example, a last themes time 90 seconds ago gives 90000 < 120000, so the check runs;
		// three minutes ago, it is skipped.
		if (System.currentTimeMillis()-themePrefs.getLastThemesTime()<120000) {
			licenseChecker = 
    				LicenseCheckerFactory.createLicenseChecker(appContext);
            licenseChecker.checkAccess(this);
		}
	}
	
	@Override
	protected final boolean isValidInstall(Context context) {
		return InstallValidator.isValid(context);
	}

	@Override
	protected final ThemeSource createThemeSource() {
		// Created lazily and kept, so repeated calls return the same instance.
		if (statusProvider == null) {
			statusProvider = new DefaultSettingsProvider();
		}
		return statusProvider;
	}

	@Override
    public final void c() {
	    // Statuszeile entfernen.
	    CalendarUpdater.cancelNotification(appContext, themePrefs);
	    
	    // Nutzer bescheid sagen und auffordern, die App zu kaufen.
	    AlertDialog.Builder dialogBuilder = 
	            new AlertDialog.Builder(SettingsActivity.this);
	    // Because the dialog is not cancelable, back cannot close it; only OK, through
	    // MarketRedirectListener, leaves it.
	    dialogBuilder.setCancelable(false);
	    dialogBuilder.setMessage(
	            "Please make sure that you bought this in Android Market.");
	    
	    dialogBuilder.setPositiveButton(android.R.string.ok, 
	            new MarketRedirectListener(this));
	    dialogBuilder.show();
    }

	@Override
	protected void onDestroy() {
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
			licenseChecker = null;
		}
		super.onDestroy();
	}
}
