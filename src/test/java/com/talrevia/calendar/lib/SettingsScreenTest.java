/*
 * Drives the settings screen end to end. Each test launches it as the launcher would, usually
 * drains the start-up work, then acts on buttons, dialogs or window focus. It then checks the
 * views, the stored preferences, the notification, the alarm or the started activities. Tests that
 * end with drain() let the screen's queued tasks finish before the next test starts. Dialogs are
 * found through ShadowDialog, either as the latest one or by title when several are shown.
 */
package com.talrevia.calendar.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevia.calinstatusbar.R;
import com.talrevia.calinstatusbar.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsScreenTest extends AppFixture {

    @Test
    public void screenOpensWithItsViewsFilledAndPostsToday() throws Exception {
        final SettingsActivity activity = launch().get();
        // Waits for the start-up notification task; without this, notification(app) below could
        // still be null.
        drain();

        assertEquals("Calendar in Status Bar", ((TextView) activity.findViewById(R.id.statusBarCaption)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.statusCheckBox)).isChecked());
        assertEquals("Calendar in Status Bar", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Built-in theme", ((TextView) activity.findViewById(R.id.themeName)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.extraPanel).getVisibility());
        // This only checks that a listener is attached; what each button does is covered by the
        // tests below.
        for (final int id : new int[] { R.id.questionButton, R.id.optionButton, R.id.searchButton,
                R.id.refreshButton, R.id.closeButton }) {
            assertTrue(((Button) activity.findViewById(id)).hasOnClickListeners());
        }

        final Calendar today = Calendar.getInstance();
        final Notification n = notification(app);
        assertNotNull(n);
        assertEquals(dateText(today),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Builds the drawable name from the lower-case English three-letter weekday, an underscore
        // and the day of the month. Wednesday the 5th, for example, gives wed_5, which matches the
        // prefixes in DayDrawablePrefixes.
        final String iconName = new SimpleDateFormat("EEE", Locale.US).format(today.getTime()).toLowerCase(Locale.US)
                + "_" + today.get(Calendar.DAY_OF_MONTH);
        // Looks the name up in the app's own package, so the notification must use the built-in
        // icon for today rather than a theme's icon.
        assertEquals(app.getResources().getIdentifier(iconName, "drawable", PKG), n.icon);
        // The ongoing flag keeps the notification in the status bar, where the user cannot clear
        // it.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void whatsNewShowsOncePerVersionAndFromTheMenu() throws Exception {
        final SettingsActivity first = launch().get();
        // There is no drain here: the What's new dialog is already showing when setup() returns on
        // the first launch. It lists three entries, and the first is the first item of
        // R.array.other.
        assertEquals(3, whatsNewList(ShadowDialog.getLatestDialog()).getAdapter().getCount());
        assertEquals(app.getResources().getStringArray(R.array.other)[0],
                whatsNewList(ShadowDialog.getLatestDialog()).getAdapter().getItem(0));
        // The first screen is finished and its tasks drained before the second launch, so only one
        // screen is live.
        first.finish();
        drain();

        // Clears the recorded latest dialog, so the null check below shows the second launch
        // opened none, rather than finding the first launch's dialog.
        ShadowDialog.reset();
        final SettingsActivity second = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Menu item id 1 reopens the same notes on demand.
        shadowOf(second).clickMenuItem(1);
        assertEquals(3, whatsNewList(ShadowDialog.getLatestDialog()).getAdapter().getCount());
        drain();
    }

    private static ListView whatsNewList(final Dialog dialog) {
        // The dialog must be an AlertDialog titled What's new whose custom view is the ListView of
        // notes; otherwise the cast fails.
        assertEquals("What's new", shadowOf((AlertDialog) dialog).getTitle().toString());
        return (ListView) shadowOf((AlertDialog) dialog).getView();
    }

    @Test
    public void statusCheckBoxStoresTheChoiceAndPostsOrCancels() throws Exception {
        final SettingsActivity activity = launch().get();
        drain();
        final CheckBox box = (CheckBox) activity.findViewById(R.id.statusCheckBox);

        // setChecked fires the box's listener at once. The checks below run without draining, so
        // storing the choice and cancelling the notification must happen during the call.
        box.setChecked(false);
        assertFalse(activity.themePrefs.isOnStatusBar());
        assertNull(notification(app));

        box.setChecked(true);
        assertTrue(activity.themePrefs.isOnStatusBar());
        assertNotNull(notification(app));
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm must fire at the coming local midnight, as nextMidnight() computes it,
        // and its intent must carry the app's ALARM action.
        assertEquals(nextMidnight(), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals("com.talrevia.calinstatusbar.ALARM",
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void refreshPreviewsTheNextDaysThenPostsToday() throws Exception {
        final SettingsActivity activity = launch().get();
        drain();
        // The preview's notifications appear while the screen's work is still running, so the test
        // polls for the one with a ticker before it drains.
        activity.findViewById(R.id.refreshButton).performClick();

        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Notification preview = null;
        // Polls up to 100 times at 50 ms, about 5 seconds in all. Earlier polls may see no
        // notification, or the plain one posted at start-up.
        for (int i = 0; i < 100 && (preview == null || preview.tickerText == null); i++) {
            Thread.sleep(50);
            preview = notification(app);
        }
        assertEquals("Starting Preview...", preview.tickerText);
        // The preview's first notification shows tomorrow. The day is added with Calendar.add, so
        // month and year ends roll over.
        assertEquals(dateText(tomorrow), preview.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Draining lets the preview finish, and it ends by posting today again without a ticker.
        drain();
        final Notification today = notification(app);
        assertNull(today.tickerText);
        assertEquals(dateText(Calendar.getInstance()), today.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static String dateText(final Calendar day) {
        // Formats the full English weekday, the month name, the unpadded day and the four-digit
        // year, which is the title text the tests expect in the US locale.
        return new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US).format(day.getTime());
    }

    @Test
    public void helpLoadsTheEnglishPage() throws Exception {
        // The default locale gets the page without a language suffix.
        assertEquals("file:///android_asset/help1.html", openHelp());
    }

    @Test
    @Config(qualifiers = "ja")
    public void helpLoadsTheJapanesePage() throws Exception {
        // Under the ja qualifier the page name gains _ja.
        assertEquals("file:///android_asset/help1_ja.html", openHelp());
        // Opening the asset throws if the file is absent, so the test also proves the page is
        // bundled.
        app.getAssets().open("help1_ja.html").close();
    }

    @Test
    @Config(qualifiers = "de")
    public void helpLoadsTheGermanPage() throws Exception {
        assertEquals("file:///android_asset/help1_de.html", openHelp());
        // The same bundle check for the German page.
        app.getAssets().open("help1_de.html").close();
    }

    private String openHelp() throws Exception {
        final SettingsActivity activity = launch().get();
        drain();
        // The search button opens help, not a search.
        activity.findViewById(R.id.searchButton).performClick();
        final Dialog help = ShadowDialog.getLatestDialog();
        // Reads the URL that the help WebView was last asked to load.
        final String url = shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl();
        help.findViewById(R.id.helpCloseButton).performClick();
        assertFalse(help.isShowing());
        return url;
    }

    @Test
    public void closeButtonAndLeavingFinishTheScreen() throws Exception {
        final SettingsActivity closed = launch().get();
        // Close finishes the screen straight away.
        closed.findViewById(R.id.closeButton).performClick();
        assertTrue(closed.isFinishing());

        final ActivityController<SettingsActivity> left = launch();
        // Pausing alone, as when the user leaves, also finishes the screen. In the theme picker
        // test, by contrast, pausing must not finish it.
        left.pause();
        assertTrue(left.get().isFinishing());
        // Lets the second screen's start-up tasks finish before the next test starts.
        drain();
    }

    @Test
    public void trialPromptUninstallsTheTrial() throws Exception {
        final PackageInfo trial = new PackageInfo();
        trial.packageName = "com.talrevia.calendar.trial";
        trial.applicationInfo = new ApplicationInfo();
        trial.applicationInfo.packageName = trial.packageName;
        // Registers the trial package with the package manager; its presence alone makes the
        // screen show the trial prompt on start.
        shadowOf(pm).installPackage(trial);

        final SettingsActivity activity = launch().get();
        // Searches all shown dialogs by title, since the What's new dialog may be open on top.
        final AlertDialog prompt = dialogTitled("Trial version installed");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work so the delete activity has been started before it is
        // read.
        idle();
        final Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.talrevia.calendar.trial", delete.getDataString());
        // Removing the trial leaves the theme at the built-in one.
        assertEquals("Built-in theme", ((TextView) activity.findViewById(R.id.themeName)).getText().toString());
        drain();
    }

    private static AlertDialog dialogTitled(final String title) {
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null title into text instead of throwing, so dialogs without
            // a title simply don't match.
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        // Fails the test when no shown AlertDialog has the given title.
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void databaseErrorLeadsToTheMarketPage() throws Exception {
        // A directory at the database file's path makes opening the icon cache fail, which leads
        // to the error dialog. mkdirs must return true, or the set-up did not happen.
        assertTrue(app.getDatabasePath("icon_cache_db").mkdirs());
        final SettingsActivity activity = launch().get();
        drain();
        dialogTitled("Database error").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        // After sending the user to the app's own market page, the screen closes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void licenceRefusalWithinTwoMinutesOfAThemeFetch() throws Exception {
        // An offset of 0 ms means the themes were fetched just now, inside the two-minute window,
        // so focus brings up the refusal.
        final SettingsActivity activity = focusAfterThemeFetch(0);

        // Once the licence is refused, no notification is left.
        assertNull(notification(app));
        final AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please make sure that you bought this in Android Market.",
                shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + PKG, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noLicenceCheckLaterThanTwoMinutes() throws Exception {
        // 121000 ms is two minutes and one second, just outside the window, so focus runs no
        // check.
        focusAfterThemeFetch(121000);

        // The latest dialog is still the one shown at start.
        whatsNewList(ShadowDialog.getLatestDialog());
        // With no refusal, the start-up notification remains.
        assertNotNull(notification(app));
    }

    /** Opens the screen, dates the last theme fetch msAgo back, and gives the screen focus. */
    private SettingsActivity focusAfterThemeFetch(final long msAgo) throws Exception {
        final ActivityController<SettingsActivity> controller = launch();
        drain();
        // The time is set after the start-up drain and before focus, which is the point at which
        // the check runs.
        controller.get().themePrefs.setLastThemesTime(System.currentTimeMillis() - msAgo);
        // Simulates the window gaining focus; idle() then runs the work that focus posted.
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }
}
