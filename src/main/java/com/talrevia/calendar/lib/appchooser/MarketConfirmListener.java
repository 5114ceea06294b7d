/*
 * AppItemClickListener creates one of these for each list item. When clicked, it reads that
 * parent's host dialog and context, so the host must still be set at that moment.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.DialogInterface;

import com.talrevia.calendar.lib.AppUtils;
import com.talrevia.calendar.lib.Theme;

/**
 * Positive button of the market prompt: closes the prompt and the host, then opens the item's
 * market page.
 */
final class MarketConfirmListener implements DialogInterface.OnClickListener {

	private AppItemClickListener parent;

	private final Theme item;

	MarketConfirmListener(final AppItemClickListener parent, final Theme item)
	{
		super();
		this.parent = parent;
		this.item = item;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		// The prompt is closed first, then the host, so both are gone before the market page is
		// opened.
		dialog.dismiss();
		this.parent.host.dismiss();
		AppUtils.openMarketPage(this.parent.host.context, this.item.packageName);
	}
};
