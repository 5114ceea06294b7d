/*
 * Main screen for configuring the status-bar calendar. It shows the chosen calendar activity and
 * theme package, lets the user pick a theme from another package, and runs background tasks that
 * post preview and status notifications. All choices go through the shared ThemePrefs, which the
 * update tasks also read. Helpers are created lazily, the window is locked to its current
 * orientation, and the screen finishes itself whenever it is paused unless it has just launched
 * the theme picker. Subclasses supply the install check, the focus hook and the theme source.
 */
package com.talrevia.calendar.lib;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevia.calendar.lib.actionbar.ActionBarHelper;
import com.talrevia.calendar.lib.appchooser.AppInfoCallback;
import com.talrevia.calendar.lib.appchooser.ResolveCallback;
import com.talrevia.calinstatusbar.R;

public abstract class AbstractLogicActivity extends Activity
    implements ResolveCallback, AppInfoCallback
{

    protected abstract boolean isValidInstall(final Context appContext);
    protected abstract void onFocusGained();
    protected abstract ThemeSource createThemeSource();

    /**
     * Request code that onActivityResult matches to recognise a result coming back from the theme
     * picker.
     */
    private static final int REQ_THEME = 95;

    protected ThemePrefs themePrefs;
    CalendarActivityFinder defaultThemeFinder;

    /**
     * Set just before the external theme picker starts, so onPause keeps this screen alive;
     * onResume clears it again.
     */
    boolean launchingThemePicker = false;
    public Context appContext;
    PackageManager packageManager;
    ThemeSource themeSource;

    /** 更新タスク */
    CalendarUpdateTask updateTask;

    private ImageView iconView;
    private TextView titleView;
    private TextView warningView;

    private ImageView themeIconView;
    private TextView themeNameView;
    private CharSequence defaultTitle;

    /**
     * False until refreshThemeView has run once; the first run passes needsCancel true to the
     * theme update.
     */
    private boolean initialized = false;
    private final ActionBarHelper actionBarHelper = ActionBarHelper.getInstance();

    /**
     * A resolved activity in another package is opened through an explicit THEMES intent, and its
     * answer arrives in onActivityResult under REQ_THEME. Choosing this app's own package stores
     * that package as the theme at once.
     */
    @Override
    public final void onResolved(final ResolveInfo info) {
        final ActivityInfo activity = info.activityInfo;
        if (!activity.packageName.equals(appContext.getPackageName())) {
			// Must be set before startActivityForResult, because the onPause that follows would
			// otherwise cancel updates and finish this activity.
			launchingThemePicker = true;
            final Intent i = new Intent("com.talrevia.calinstatusbar.THEMES");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setClassName(activity.packageName, activity.name);
            startActivityForResult(i, REQ_THEME);
        } else {
            themePrefs.setThemePackage(appContext.getPackageName());
            refreshThemeView();
        }
    }

    /**
     * Shows the chosen app's icon and label, stores its component so later getThemeActivityInfo
     * calls return it, then reruns the theme update.
     */
    @Override
    public final void onAppLoaded(
        final String selectedPackageName, final String selectedClassName,
        final Drawable icon, final CharSequence title
        ) {
        iconView.setImageDrawable(icon);
        titleView.setText(title);

        themePrefs.setThemeComponent(selectedPackageName, selectedClassName);
        startUpdate(false);
    }

    /**
     * The running calendar task is cancelled first; the ThemeUpdateTask started here is not kept
     * in any field.
     */
    private void startUpdate(final boolean needsCancel) {
        cancelUpdate();
        new ThemeUpdateTask(
                appContext,
                themePrefs,
                defaultThemeFinder,
                getClass(),
                needsCancel).execute();
    }

    /** 更新ボタン: 翌日以降のプレビューを開始する */
    static void processRefresh(final AbstractLogicActivity activity) {
        activity.startCalendarUpdate();
    }

    /** 体験版のアンインストール前にテーマ表示を更新する */
    static void refreshThemes(final AbstractLogicActivity activity) {
        activity.refreshThemeView();
    }

    /** 翌日以降のカレンダー更新タスクを開始する */
    void startCalendarUpdate() {
        // Cancelling first means at most one CalendarUpdateTask is tracked at a time; the task
        // previews the coming days and then restores the status notification.
        cancelUpdate();
        updateTask = new CalendarUpdateTask(
                appContext,
                themePrefs,
                defaultThemeFinder,
                getClass());
        updateTask.execute();
    }

	/**
	 * Each helper is created only while its field is null, so this can run from both onCreate and
	 * onActivityResult without replacing instances. Order matters: themePrefs needs appContext and
	 * themeSource, and defaultTitle needs appContext.
	 */
	private void initHelpers() {

        if (appContext == null) {
            appContext = getApplicationContext();
        }

        if (defaultThemeFinder == null) {
            defaultThemeFinder = new CalendarActivityFinder();
        }

        if (themeSource == null) {
            themeSource = createThemeSource();
        }

        if (themePrefs == null) {
            themePrefs = new ThemePrefs(appContext, themeSource);
        }

        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        if (defaultTitle == null) {
            defaultTitle = AppUtils.getAppLabel(appContext);
        }

        // The icon cache database is opened for writing only to check that it can be opened, which
        // also creates its table on first use. It is closed again straight away.
        SQLiteDatabase db = null;
        try {
            try {
                final SQLiteOpenHelper dbHelper = new IconCacheDbHelper(appContext);
                db = dbHelper.getWritableDatabase();
            } catch (final SQLiteException e) {
                // On failure the user gets a dialog that cannot be cancelled; its only button
                // hands control to MarketExitListener.
                final Builder builder = new Builder(this);
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(StringIds.dbErrorTitle);
                builder.setMessage(StringIds.dbErrorMessage);
                builder.setPositiveButton(android.R.string.ok, new MarketExitListener(this));
                builder.show();
                return;
            }
        } finally {
            // The finally block still runs after the return in the catch; db is then null and
            // nothing is closed.
            if (null != db && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Own theme: the app icon and the ownThemeName text are shown. Otherwise the icon and label
     * come from the installed theme package. A missing package shows the warning and the
     * themeNotFound text instead.
     */
    private void refreshThemeView() {
        warningView.setVisibility(View.GONE);
        if (themePrefs.isOwnTheme()) {
            themeIconView.setImageResource(R.drawable.icon);
            themeNameView.setText(StringIds.ownThemeName);
        } else {
            try {
                final ApplicationInfo ai = packageManager.getApplicationInfo(themePrefs.getThemePackage(), 0);
                themeIconView.setImageDrawable(ai.loadIcon(packageManager));
                themeNameView.setText(ai.loadLabel(packageManager));
            } catch (final PackageManager.NameNotFoundException e) {
                warningView.setVisibility(View.VISIBLE);
                themeNameView.setText(StringIds.themeNotFound);
            }
        }
        // Example: the call from onCreate takes the else branch and passes true. A later theme
        // change from the picker finds initialized set and passes false.
        if (initialized) {
            startUpdate(false);
        } else {
            startUpdate(true);
            initialized = true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBarHelper.setNoTitle(this);
        setContentView(LayoutIds.main);
        actionBarHelper.applyActionBarStyle(this);

        // Locks the screen to the orientation it opened in. For example, landscape configuration
        // maps to SCREEN_ORIENTATION_LANDSCAPE, and any other value leaves the orientation
        // unspecified.
        final int currentOrientation = getResources().getConfiguration().orientation;
        final int requestedOrientation;
        switch (currentOrientation) {
          case Configuration.ORIENTATION_LANDSCAPE:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
          case Configuration.ORIENTATION_PORTRAIT:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;
          default:
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            break;
        }
        setRequestedOrientation(requestedOrientation);

        // Must run before isValidInstall, because appContext is first assigned inside initHelpers.
        initHelpers();

        if (!isValidInstall(appContext)) {
            // Terminates the whole process with status 1, so none of the screen setup below runs.
            System.exit(1);
        }

        final TextView statusBarCaption = (TextView)findViewById(ViewIds.statusBarCaption);
        statusBarCaption.setText(defaultTitle);
        final CheckBox statusCheckBox = (CheckBox)findViewById(ViewIds.statusCheckBox);
        statusCheckBox.setChecked(themePrefs.isOnStatusBar());
        statusCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        iconView = (ImageView)findViewById(ViewIds.icon);
        titleView = (TextView)findViewById(ViewIds.title);
        // Uses the stored calendar component when both parts are saved, otherwise the finder's
        // result. A null result falls back to this app's icon and label.
        ActivityInfo ai = themePrefs.getThemeActivityInfo(packageManager, defaultThemeFinder);
        if (ai != null) {
            iconView.setImageDrawable(ai.loadIcon(packageManager));
            titleView.setText(ai.loadLabel(packageManager));
        } else {
            iconView.setImageResource(R.drawable.icon);
            titleView.setText(defaultTitle);
        }
        final Button questionButton = (Button)findViewById(ViewIds.questionButton);
        questionButton.setOnClickListener(new ShowQuestionListener(this));

        warningView = (TextView)findViewById(ViewIds.warning);
        warningView.setVisibility(View.GONE);
        themeIconView = (ImageView)findViewById(ViewIds.themeIcon);
        themeNameView = (TextView)findViewById(ViewIds.themeName);
        // Must come after the three view lookups above, because refreshThemeView writes to
        // warningView, themeIconView and themeNameView.
        refreshThemeView();

        final Button closeButton = (Button)findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(new FinishClickListener(this));

        final Button optionButton = (Button)findViewById(ViewIds.optionButton);
        optionButton.setOnClickListener(new ShowOptionsListener(this));

        final Button searchButton = (Button)findViewById(ViewIds.searchButton);
        searchButton.setOnClickListener(new ShowDialogClickListener(this));

        final Button refreshButton = (Button)findViewById(ViewIds.refreshButton);
        refreshButton.setOnClickListener(new RefreshClickListener(this));

        findViewById(ViewIds.extraPanel).setVisibility(View.GONE);

        // If the trial package is installed, the user is offered its removal;
        // NameNotFoundException simply means it is absent.
        try {
            final ApplicationInfo trial = packageManager.getApplicationInfo("com.talrevia.calendar.trial", 0);

            final Builder builder = new Builder(this);
            builder.setTitle(StringIds.trialInstalledTitle);
            builder.setMessage(StringIds.trialInstalledMessage);
            builder.setPositiveButton(android.R.string.ok, new UninstallListener(this, trial));
            builder.setNegativeButton(android.R.string.cancel, new DismissListener(this));
            builder.create().show();
        } catch (final PackageManager.NameNotFoundException e) {
                  // not installed - ignore
        }

        try {
            // The stored code defaults to 0, so on a first run with version 12, 12 is saved and
            // the options dialog opens. On later runs with the same code it stays closed.
            final int versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            if (versionCode != themePrefs.getLastVersionCode()) {
                themePrefs.setLastVersionCode(versionCode);
                showOptionsDialog();
            }
        } catch (final PackageManager.NameNotFoundException e) {
        }

    }

    private void showOptionsDialog() {
        final Builder builder = new Builder(this);
        builder.setTitle(StringIds.optionsTitle);

        final String[] detailList = getResources().getStringArray(TextArrayIds.OTHER_ARRAY);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, detailList);
        final ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        // A fully transparent cache colour hint lets the dialog background show through the list
        // while it scrolls.
        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
        builder.setView(listView);
        builder.setPositiveButton(android.R.string.ok, new OptionsDismissListener(this));
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean superResult = super.onCreateOptionsMenu(menu);
        // Item id 1 is the value onMenuItemSelected checks to open the options dialog.
        menu.add(Menu.NONE, 1, Menu.NONE, StringIds.optionsTitle).setIcon(
                android.R.drawable.ic_menu_recent_history);
        return superResult;
    }

    @Override
    protected void onDestroy() {
        cancelUpdate();
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        if (item.getItemId() == 1) {
            showOptionsDialog();
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason other than the theme picker stops the tracked task and
        // removes the activity, so it does not stay in the back stack.
        if (!launchingThemePicker) {
            cancelUpdate();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchingThemePicker = false;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The subclass hook runs on every focus gain, including after a dialog on this screen
            // closes.
            onFocusGained();
        }
    }

    @Override
    protected void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data
        ) {

        // Lazy initialisation keeps the helpers already created by onCreate; it only fills fields
        // that are still null.
        initHelpers();

        if (requestCode == REQ_THEME && resultCode == RESULT_OK) {
            // The picker reports its choice in the "theme_package" extra, which becomes the stored
            // theme before the view refreshes.
            final String packageName = data.getStringExtra("theme_package");
            themePrefs.setThemePackage(packageName);
            refreshThemeView();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    final void cancelUpdate() {
        if (updateTask != null) {
            // A finished task stays in the field. cancel(true) interrupts the worker thread, and
            // CalendarUpdateTask swallows the interruption in its sleep before stopping at its
            // next isCancelled check.
            if (!updateTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                updateTask.cancel(true);
                updateTask = null;
            }
        }
    }

}
