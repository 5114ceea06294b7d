/*
 * Handles a dialog button click; its only action is to dismiss the dialog that was clicked.
 */
package com.talrevia.calendar.lib;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private AbstractLogicActivity context;

    DismissListener(final AbstractLogicActivity context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
