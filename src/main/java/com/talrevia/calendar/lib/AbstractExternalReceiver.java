/*
 * Starts the subclass's service when apps on external storage become available again and the
 * chosen theme package is among them. Any other broadcast action is ignored, and nothing happens
 * while theming is disabled. The theme package comes from ThemePrefs, which falls back to this
 * app's own package name when none is stored. The changed-package list is scanned and compared
 * exactly.
 */
package com.talrevia.calendar.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractExternalReceiver extends BroadcastReceiver {

    protected abstract Class getServiceClass();
    protected abstract ThemeSource getThemeSource();
    protected abstract boolean isThemeEnabled(final Context context);
    
	@Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) return;

        final Context appContext = context.getApplicationContext();
        if (!isThemeEnabled(appContext)) return;

        final String theme = new ThemePrefs(appContext, getThemeSource()).getThemePackage();

        final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
        for (final String pkg : packages) {
            if (pkg.equals(theme)) {
                // A package listed twice starts the service twice, and each start reaches the same
                // running service as another start command.
                context.startService(new Intent(context, getServiceClass()));
            }
        }
    }
}
