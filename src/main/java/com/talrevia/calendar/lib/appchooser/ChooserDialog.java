/*
 * Dialog that lists apps loaded in the background and hands the picked one back. The constructor
 * opens a writable icon-cache database. onCreate builds the view, attaches the click listener and
 * starts a LoadAppsTask with that database and the views. onStop cancels the task and closes the
 * database, so the database is open only from construction until the first stop.
 */
package com.talrevia.calendar.lib.appchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevia.calendar.lib.IconCacheDbHelper;
import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.ThemePrefs;
import com.talrevia.calendar.lib.ThemeSource;
import com.talrevia.calendar.lib.ViewIds;

public final class ChooserDialog extends Dialog {
    final Context context;
    final Activity activity;
    final ResolveCallback chooserCallback;

    private final PackageManager packageManager;
    private final ThemeSource themeSource;
    private final ThemePrefs themePrefs;
    private LoadAppsTask loadTask;
    private final SQLiteDatabase database;

    public ChooserDialog(final Activity activity, 
            final PackageManager packageManager, 
            final ResolveCallback chooserCallback,
            final ThemePrefs themePrefs, 
            final ThemeSource themeSource) {
        
        super(activity);
        
        this.activity = activity;
        // The database helper and the load task get the application context rather than the
        // activity.
        this.context = activity.getApplicationContext();
        this.packageManager = packageManager;
        this.chooserCallback = chooserCallback;
        this.database = 
                new IconCacheDbHelper(context).getWritableDatabase();
        this.themePrefs = themePrefs;
        this.themeSource = themeSource;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.chooserDialog);
        final TextView statusText = 
                (TextView) ChooserDialog.this.findViewById(ViewIds.statusText);
        final ListView apps = 
                (ListView) findViewById(ViewIds.appList);
        apps.setOnItemClickListener(
                new AppItemClickListener(this));

        loadTask = new LoadAppsTask(context,
        					    packageManager,
        					    database,
        					    statusText,
        					    apps,
        					    findViewById(ViewIds.progress),
        					    themePrefs,
        					    themeSource);
        loadTask.execute();
    }

    @Override
    protected final void onStop() {
    	// The task is cancelled, with interruption, before the database it was given is closed.
    	// Because the field is cleared here, the null check covers a repeated stop.
    	if (loadTask != null && !loadTask.isCancelled()) {
    	    loadTask.cancel(true);
    	    loadTask = null;
    	}

    	// isOpen prevents a second close when the dialog is stopped more than once.
    	if (database != null && database.isOpen()) {
        	database.close();
        }
    	
        super.onStop();
    }
}
