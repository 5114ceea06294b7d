/*
 * Builds and shows a new help dialog for the activity on every click; no dialog instance is kept
 * between clicks.
 */
package com.talrevia.calendar.lib;

import android.view.View;

import com.talrevia.calendar.lib.appchooser.HelpDialog;

/**
 * ヘルプダイアログを表示するOnClickListener
 * 
 * 
 */
final class ShowDialogClickListener implements View.OnClickListener {

    private AbstractLogicActivity context;

    ShowDialogClickListener(final AbstractLogicActivity context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        new HelpDialog(this.context).show();
    }
}
