/*
 * Handles a tap on a Theme row. An installed theme opens AppActionDialog with an AppActionHandler.
 * Otherwise a confirmation alert appears whose OK goes to MarketConfirmListener and whose Cancel
 * only closes the alert.
 */
package com.talrevia.calendar.lib.appchooser;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talrevia.calendar.lib.StringIds;
import com.talrevia.calendar.lib.Theme;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * Read by AppActionHandler to reach the context, the callback and the dialog to dismiss.
	 */
	final ChooserDialog host;

	AppItemClickListener(final ChooserDialog host)
	{
		super();
		this.host = host;
	}

	@Override
	public final void onItemClick(final AdapterView <?> parent, final View view, final int position, final long id)
	{
		final Adapter adapter = parent.getAdapter();
		// Every adapter item must be a Theme; any other type throws ClassCastException.
		final Theme item = (Theme) adapter.getItem(position);
		if (item.installed) {
			final AppActionDialog dialog = new AppActionDialog(this.host.activity, item, new AppActionHandler(this));
			dialog.show();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activity);
			builder.setMessage(StringIds.openMarketConfirm);
			builder.setPositiveButton(android.R.string.ok, new MarketConfirmListener(this, item));
			builder.setNegativeButton(android.R.string.cancel, new CancelListener(this));
			builder.show();
		}
	}
}
