/*
 * Carries out the choices made in AppActionDialog for the list owned by an AppItemClickListener's
 * host. Uninstall starts the system uninstall screen, forget passes the item's ResolveInfo to the
 * host callback, and both dismiss the host.
 */
package com.talrevia.calendar.lib.appchooser;

import com.talrevia.calendar.lib.AppUtils;
import com.talrevia.calendar.lib.Theme;

final class AppActionHandler implements AppActionListener {

	private AppItemClickListener parent;

	AppActionHandler(final AppItemClickListener parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public final void onUninstall(final Theme item)
	{
		AppUtils.uninstallPackage(this.parent.host.context, item.packageName);
		this.parent.host.dismiss();
	}

	@Override
	public final void onForget(final Theme item)
	{
		this.parent.host.chooserCallback.onResolved(item.resolveInfo);
		this.parent.host.dismiss();
	}
}
