/*
 * Handles the status-bar checkbox by saving the preference and then immediately reposting or
 * clearing the date notification.
 */
package com.talrevia.calendar.lib;

import android.widget.CompoundButton;

import java.util.Calendar;

final class CheckedChangeListener implements
        CompoundButton.OnCheckedChangeListener {

    private AbstractLogicActivity context;

    CheckedChangeListener(final AbstractLogicActivity context) {
        super();
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        // The preference is saved before posting because postStatusNotification reads
        // isOnStatusBar to decide whether to post.
        this.context.themePrefs.setOnStatusBar(isChecked);
        CalendarUpdater.postStatusNotification(
                this.context.appContext, this.context.themePrefs,
                this.context.defaultThemeFinder, false,
                context.getClass(), Calendar.getInstance());
    }
}
