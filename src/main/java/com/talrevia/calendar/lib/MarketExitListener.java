/*
 * Dialog button handler that opens the store page for the host activity's own package through
 * AppUtils, then finishes that activity.
 */
package com.talrevia.calendar.lib;

import android.content.DialogInterface;

final class MarketExitListener implements DialogInterface.OnClickListener {

	private AbstractLogicActivity activity;

	MarketExitListener(final AbstractLogicActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		AppUtils.openMarketPage(activity.appContext, activity.appContext.getPackageName());
		activity.finish();
	}
}
