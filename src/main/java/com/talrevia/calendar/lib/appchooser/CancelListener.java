/*
 * Negative-button handler for the store confirmation alert; it only dismisses that alert.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

	private AppItemClickListener parent;

	CancelListener(final AppItemClickListener parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
