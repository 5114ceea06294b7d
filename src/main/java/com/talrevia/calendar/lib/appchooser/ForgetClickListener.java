/*
 * Forget button handler: passes the dialog's item to its listener's onForget, then dismisses the
 * AppActionDialog.
 */
package com.talrevia.calendar.lib.appchooser;

import android.view.View;

final class ForgetClickListener implements View.OnClickListener {

	private AppActionDialog dialog;

	ForgetClickListener(final AppActionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		this.dialog.listener.onForget(this.dialog.item);
		this.dialog.dismiss();
	}
}
