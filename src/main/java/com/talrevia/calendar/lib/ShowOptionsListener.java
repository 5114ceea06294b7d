/*
 * Opens a theme chooser dialog with the activity's package manager, theme preferences and theme
 * source, building a new dialog on every click.
 */
package com.talrevia.calendar.lib;

import android.view.View;

import com.talrevia.calendar.lib.appchooser.ChooserDialog;

final class ShowOptionsListener implements View.OnClickListener {
    private AbstractLogicActivity context;

    ShowOptionsListener(final AbstractLogicActivity context) {
        super();
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        new ChooserDialog(this.context, this.context.packageManager, this.context,
                this.context.themePrefs,
                this.context.themeSource).show();
    }
}
