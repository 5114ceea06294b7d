/*
 * Opens an app chooser dialog built from the activity and its package manager, creating a new
 * dialog on every click.
 */
package com.talrevia.calendar.lib;

import android.view.View;

import com.talrevia.calendar.lib.appchooser.AppChooserDialog;

final class ShowQuestionListener implements View.OnClickListener {

    private AbstractLogicActivity context;

    ShowQuestionListener(final AbstractLogicActivity context) {
        super();
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        new AppChooserDialog(this.context, this.context.packageManager,
                this.context).show();
    }
}
