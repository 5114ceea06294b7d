/*
 * Receives the ResolveInfo that AppActionHandler.onForget passes on.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.pm.ResolveInfo;

public interface ResolveCallback {

	void onResolved(ResolveInfo resolveInfo);
}
