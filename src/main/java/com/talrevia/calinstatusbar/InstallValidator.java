/*
 * Compares the installer package name that the package manager reports for this app with the
 * Market installer. A null installer, as for a sideloaded copy, fails the check.
 */
package com.talrevia.calinstatusbar;

import android.content.Context;

/**
 * The app's install check: it passes only for a copy that the Market app installed.
 */
public final class InstallValidator {

	public static boolean isValid(Context context) {
		return "com.android.vending".equals(context.getPackageManager()
				.getInstallerPackageName(context.getPackageName()));
	}
}
