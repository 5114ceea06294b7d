/*
 * Close button handler for AppActionDialog; it dismisses the dialog without calling its
 * AppActionListener.
 */
package com.talrevia.calendar.lib.appchooser;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	private AppActionDialog dialog;

	CloseClickListener(final AppActionDialog dialog)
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
