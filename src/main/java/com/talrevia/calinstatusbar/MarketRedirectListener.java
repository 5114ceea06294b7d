/*
 * OK handler for the purchase prompt: it dismisses the dialog, finishes the settings activity,
 * then opens the store page for the app's own package through the application context.
 */
package com.talrevia.calinstatusbar;

import android.content.DialogInterface;

import com.talrevia.calendar.lib.AppUtils;

final class MarketRedirectListener implements DialogInterface.OnClickListener {
    private SettingsActivity activity;

    MarketRedirectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
        
        AppUtils.openMarketPage(activity.appContext, 
        		activity.appContext.getPackageName());
    }
}
