/*
 * Handles a click by finishing the activity given at construction.
 */
package com.talrevia.calendar.lib;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private AbstractLogicActivity context;

    FinishClickListener(final AbstractLogicActivity context) {
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        this.context.finish();
    }
}
