/*
 * Uninstall button handler: passes the dialog's item to its listener's onUninstall, then dismisses
 * the AppActionDialog.
 */
package com.talrevia.calendar.lib.appchooser;

import android.view.View;

final class UninstallClickListener implements View.OnClickListener {

	private AppActionDialog dialog;

	UninstallClickListener(final AppActionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v)
	{
		this.dialog.listener.onUninstall(this.dialog.item);
		this.dialog.dismiss();
	}
}
