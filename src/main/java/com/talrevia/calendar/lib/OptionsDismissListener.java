/*
 * Closes the dialog on any button press. The activity reference is stored when the listener is
 * built, while the click handler works on the dialog alone.
 */
package com.talrevia.calendar.lib;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog, whichever button was pressed.
 */
final class OptionsDismissListener implements DialogInterface.OnClickListener {

	private AbstractLogicActivity activity;

	OptionsDismissListener(final AbstractLogicActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		dialog.dismiss();
	}
}
