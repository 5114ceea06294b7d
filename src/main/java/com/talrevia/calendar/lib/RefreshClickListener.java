/*
 * Handles a click by calling the activity's static refresh routine with the activity given at
 * construction.
 */
package com.talrevia.calendar.lib;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private AbstractLogicActivity context;

    RefreshClickListener(final AbstractLogicActivity context) {
        super();
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        AbstractLogicActivity.processRefresh(this.context);
    }
}
