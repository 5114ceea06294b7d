/*
 * Worker for LoadAppsTask: calls Theme.fetchThemes with the task's context, installed list and
 * database, and stores the result in task.dbApps for the task to read after this thread ends.
 */
package com.talrevia.calendar.lib.appchooser;

import com.talrevia.calendar.lib.Theme;

final class LoadRunnable implements Runnable {

	private LoadAppsTask task;

	LoadRunnable(final LoadAppsTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final void run()
	{
		task.dbApps = Theme.fetchThemes(task.context, task.installed, task.database);
	}
}
