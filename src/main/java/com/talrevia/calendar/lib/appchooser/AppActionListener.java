/*
 * Receives the uninstall or forget choice made for one Theme in AppActionDialog.
 */
package com.talrevia.calendar.lib.appchooser;

import com.talrevia.calendar.lib.Theme;

public interface AppActionListener {

	void onUninstall(Theme item);

	void onForget(Theme item);
}
