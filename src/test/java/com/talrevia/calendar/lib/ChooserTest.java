/*
 * Tests the two chooser dialogs of the settings screen. The calendar chooser lists launcher apps
 * and this app by label, then posts the pick. The theme chooser merges installed theme apps with a
 * catalogue from a local ThemeServer, caches the icons of the server themes, shows a failure when
 * the server is unreachable, and sends a tap either to the Market prompt or to the action dialog.
 * Before each test a server on a free port serves stubs/themeserver, the app's HTTP client is
 * pointed at it as a proxy, and the theme app Blue is installed.
 */
package com.talrevia.calendar.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrevia.calinstatusbar.R;
import com.talrevia.calinstatusbar.SettingsActivity;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import themeapp.ThemeIconProvider;
import themeserver.ThemeServer;

public class ChooserTest extends AppFixture {
    private static final String THEMES = "com.talrevia.calinstatusbar.THEMES";
    private static final String BLUE = "com.example.theme.blue";

    private ThemeServer server;

    @Before
    public void startThemeServer() throws Exception {
        // Port 0 lets the system pick a free port, and getPort() then reports it for the proxy
        // setting.
        server = new ThemeServer(0, Paths.get("stubs/themeserver"));
        proxyTo(server.getPort());
        // Blue answers the THEMES action in the default category. That is how both the theme list
        // and the picker find it.
        installApp(BLUE, BLUE + ".Pick", "Blue", THEMES, Intent.CATEGORY_DEFAULT);
    }

    @After
    public void stopThemeServer() {
        server.stop();
    }

    private static void proxyTo(final int port) {
        // Sets a default proxy on the client that AppUtils hands out. The tests rely on the app's
        // theme requests using that client, so any host name reaches the local server. Tests call
        // this again to switch servers.
        AppUtils.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", port));
    }

    @Test
    public void calendarChooserListsLauncherAppsByLabelAndThePickIsOpened() throws Exception {
        // The apps are installed in reverse label order, so the list check proves sorting rather
        // than install order.
        installApp("com.example.zcal", "com.example.zcal.Main", "Zeta Calendar", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        installApp("com.example.acal", "com.example.acal.Main", "Alpha Calendar", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        final SettingsActivity activity = launch().get();
        drain();
        activity.findViewById(R.id.questionButton).performClick();
        final Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser loads its list in the background and hides the progress view only
        // afterwards, so the test drains first.
        drain();

        final ListView list = (ListView) chooser.findViewById(R.id.list);
        assertEquals(View.GONE, chooser.findViewById(R.id.progress).getVisibility());
        // This app appears among the launcher apps under its own label and is sorted with them.
        assertEquals(List.of("Alpha Calendar", "Calendar in Status Bar", "Zeta Calendar"), texts(list, R.id.label));

        // Clicks row 0, Alpha Calendar, passing a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        drain();
        assertFalse(chooser.isShowing());
        assertEquals("Alpha Calendar", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        final Notification n = notification(app);
        // The notification now opens the picked activity, which is read from the saved intent of
        // its content PendingIntent.
        assertEquals("com.example.acal.Main", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Alpha Calendar", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static List<String> texts(final ListView list, final int viewId) {
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a new row view for each position with no convert view, so each text is what
            // the adapter would show in that row.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private ListView openThemeChooser(final SettingsActivity activity) throws Exception {
        activity.findViewById(R.id.optionButton).performClick();
        final Dialog chooser = ShadowDialog.getLatestDialog();
        // Drains so both loading stages are finished before the list is used.
        drain();
        return (ListView) chooser.findViewById(R.id.appList);
    }

    @Test
    public void themeChooserListsInstalledAndServerThemesAndCachesTheirIcons() throws Exception {
        final SettingsActivity activity = launch().get();
        drain();
        final Dialog first = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.optionButton).performClick();
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.appList);
        final int[] notices = { 0 };
        // The observer is registered before draining, so both change notices are counted;
        // registering it afterwards would count none.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notices[0]++;
            }
        });
        drain();
        // The list is told of both stages: the installed themes, then the server's.
        assertEquals(2, notices[0]);
        // The installed themes come first, Blue and then This app, followed by the server's Red,
        // which is not installed.
        assertEquals(List.of("Blue", "This app", "Red"), texts(list, R.id.title));
        assertEquals(List.of("Installed", "Installed", "Not installed"), texts(list, R.id.summary));
        final SQLiteDatabase db = new IconCacheDbHelper(app).getReadableDatabase();
        // Reads the cache table directly. It must hold exactly one row, for the server theme Red,
        // with a blob equal to the icon file in the stub folder, so installed themes get no cached
        // icon.
        final Cursor cached = db.query("icon_caches", new String[] { "p_p_name", "icon" }, null, null, null, null, null);
        assertTrue(cached.moveToFirst());
        assertEquals("com.example.theme.red", cached.getString(0));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/themeserver/icons/red.png")), cached.getBlob(1));
        assertFalse(cached.moveToNext());
        cached.close();
        db.close();
        ShadowDialog.getLatestDialog().dismiss();

        // Within the hour the cached themes are listed without asking the server.
        server.stop();
        // The server is stopped before reopening, so any list shown here must come from the cache.
        final ListView again = openThemeChooser(activity);
        final Dialog chooser = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Blue", "This app", "Red"), texts(again, R.id.title));
        // The progress view is already hidden because nothing is left to load.
        assertEquals(View.GONE, chooser.findViewById(R.id.progress).getVisibility());

        // A theme that is not installed: asks, then opens its Market page.
        again.performItemClick(null, 2, 2);
        // Row 2 is Red. Tapping it shows a confirmation alert rather than opening anything at
        // once.
        final AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissals posted by the confirm handler before the chooser's state is read.
        idle();
        assertFalse(chooser.isShowing());
        // Both the alert and the chooser are closed, and the started market intent names the
        // theme's package.
        assertEquals("market://details?id=com.example.theme.red", shadowOf(app).getNextStartedActivity().getDataString());

        // An installed theme opens the action dialog.
        final ListView third = openThemeChooser(activity);
        // Row 0 is the installed theme, Blue.
        third.performItemClick(null, 0, 0);
        final Dialog actions = ShadowDialog.getLatestDialog();
        // For an installed theme the action dialog shows an uninstall button, and its close button
        // only closes the dialog.
        assertEquals(View.VISIBLE, actions.findViewById(R.id.uninstallButton).getVisibility());
        actions.findViewById(R.id.closeButton).performClick();
        assertFalse(actions.isShowing());
    }

    @Test
    public void themeChooserShowsTheFailureWhenTheServerIsDown() throws Exception {
        // Opening and then closing a socket yields a local port with nothing listening, so
        // connections to it are refused.
        final ServerSocket closed = new ServerSocket(0);
        closed.close();
        proxyTo(closed.getLocalPort());
        final SettingsActivity activity = launch().get();
        drain();
        final ListView list = openThemeChooser(activity);
        final Dialog chooser = ShadowDialog.getLatestDialog();
        // The chooser reports the failure in its status text and hides the progress bar.
        assertEquals("The theme list could not be loaded.",
                ((TextView) chooser.findViewById(R.id.statusText)).getText().toString());
        assertEquals(View.GONE, chooser.findViewById(R.id.progressBar).getVisibility());
        // The installed themes stay listed even though the server stage failed.
        assertEquals(List.of("Blue", "This app"), texts(list, R.id.title));
    }

    @Test
    public void aServerThemeWithoutANumericVersionFailsTheFetch() throws Exception {
        final Path folder = Files.createTempDirectory("themes");
        // The catalogue has one tab-separated line whose second field is empty.
        Files.write(folder.resolve("catalogue.txt"), List.of("com.example.theme.green\t\ticons/green.png\tGreen\t"));
        // This server is separate and uses its own folder; the one started in set-up keeps
        // running.
        final ThemeServer unversioned = new ThemeServer(0, folder);
        proxyTo(unversioned.getPort());
        final SQLiteDatabase db = new IconCacheDbHelper(app).getWritableDatabase();
        try {
            // Calls the fetch directly with an empty list and a writable cache database. A null
            // result means the whole fetch failed, rather than just that line being skipped.
            assertNull(Theme.fetchThemes(app, new ArrayList(), db));
        } finally {
            // These are closed in finally, so a failed assert leaves neither the database nor the
            // extra server open.
            db.close();
            unversioned.stop();
        }
    }

    @Test
    public void pickedThemePostsTodayWithTheThemesIcon() throws Exception {
        // Registers the test's icon provider under Blue's package name plus .icon_provider, so the
        // notification can draw its day icons from Blue.
        Robolectric.setupContentProvider(ThemeIconProvider.class, BLUE + ".icon_provider");
        final ActivityController<SettingsActivity> controller = launch();
        final SettingsActivity activity = controller.get();
        drain();
        // Row 0 is Blue, so tapping it opens the action dialog.
        openThemeChooser(activity).performItemClick(null, 0, 0);
        // In this dialog forgetButton launches Blue's picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.forgetButton).performClick();
        final ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(THEMES, picker.intent.getAction());
        // The picker is Blue's own Pick activity, reached through the THEMES action.
        assertEquals(BLUE + ".Pick", picker.intent.getComponent().getClassName());

        // The picker covers the screen, which stays.
        controller.pause();
        assertFalse(activity.isFinishing());
        // Delivers the picker's reply, with the chosen package in the theme_package extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("theme_package", BLUE));
        controller.resume();
        // Resumes and drains so the new theme is stored and the notification is posted.
        drain();

        assertEquals(BLUE, activity.themePrefs.getThemePackage());
        assertEquals("Blue", ((TextView) activity.findViewById(R.id.themeName)).getText().toString());
        // Reads the notification through a context created for Blue's package.
        final Notification n = notification(app.createPackageContext(BLUE, 0));
        // The provider's icon ids run in day order from FIRST_DAY_ICON_ID. On the 1st the icon is
        // that id itself; on the 15th it is that id plus 14.
        assertEquals(ThemeIconProvider.FIRST_DAY_ICON_ID + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, n.icon);
    }
}
