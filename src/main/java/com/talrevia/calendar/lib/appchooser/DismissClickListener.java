/*
 * Close button handler for HelpDialog; it dismisses the dialog and does nothing else.
 */
package com.talrevia.calendar.lib.appchooser;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private HelpDialog dialog;

	DismissClickListener(final HelpDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		this.dialog.dismiss();
	}
}
