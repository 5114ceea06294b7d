/*
 * Handles the uninstall button by dismissing the dialog, refreshing the activity's theme list, and
 * then opening the system uninstall screen for the given application's package.
 */
package com.talrevia.calendar.lib;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

/**
 * プラグインアプリアンインストール用リスナー。 処理はDialogInterface.OnClickListenerを実装しています。
 * 
 * 
 */
final class UninstallListener implements DialogInterface.OnClickListener {

    private AbstractLogicActivity context;

    private final ApplicationInfo appInfo;

    UninstallListener(final AbstractLogicActivity context,
            final ApplicationInfo app) {
        super();
        this.context = context;
        this.appInfo = app;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // The refresh runs before the uninstall screen opens and before the user confirms, so the
        // package is still installed at that point.
        AbstractLogicActivity.refreshThemes(this.context);
        final Uri packageURI = Uri.parse("package:" + this.appInfo.packageName);
        final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                packageURI);
        this.context.startActivity(uninstallIntent);
    }
}
