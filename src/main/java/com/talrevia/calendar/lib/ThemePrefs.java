/*
 * Stores the user's settings in the private "user_pref" SharedPreferences: theme package, chosen
 * calendar component, status-bar flag, last seen version code, theme fetch time and last notified
 * package. Each setter opens its own editor and commits synchronously. With nothing stored, the
 * theme and last notified package fall back to this app's package name, so isOwnTheme is then
 * true.
 */
package com.talrevia.calendar.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class ThemePrefs {

    private final Context context;
    private final SharedPreferences prefs;
    private final ThemeSource themeSource;

    public ThemePrefs(
        final Context context,
        final ThemeSource themeSource
    ) {
        this.context = context;
        prefs = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        this.themeSource = themeSource;
    }

    public int getLastVersionCode() {
        return prefs.getInt("last_version_code", 0);
    }

    /**
     * Both pname and clz must be stored to use the saved component; if either is missing, the
     * finder picks one. A saved component that no longer exists yields null instead of falling
     * back to the finder.
     */
    public ActivityInfo getThemeActivityInfo(
        final PackageManager packageManager,
        final CalendarActivityFinder finder
    ) {
        final String pname = prefs.getString("pname", null);
        final String clz = prefs.getString("clz", null);
        ActivityInfo themeActivityInfo = null;
        if (null != pname && null != clz) {
            try {
                themeActivityInfo = packageManager.getActivityInfo(
                    new ComponentName(pname, clz), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                // ignore
            }
        } else {
            themeActivityInfo = finder.findCalendarActivity(packageManager);
        }
        return themeActivityInfo;
    }

    public void setLastVersionCode(final int versionCode) {
        final Editor ed = prefs.edit();
        ed.putInt("last_version_code", versionCode);
        // commit writes to storage before it returns; its boolean result is ignored here.
        ed.commit();
    }

    public void setLastThemesTime(final long lastThemesGotAt) {
        final Editor e = prefs.edit();
        e.putLong("last_themes_got_at", lastThemesGotAt);
        e.commit();
    }

    public void setLastNotifiedPackage(final String pname) {
        final Editor ed = prefs.edit();
        ed.putString("last_notified_package", pname);
        ed.commit();
    }

    /**
     * Both parts are written in one commit, so getThemeActivityInfo never sees only one of them
     * from this call.
     */
    public void setThemeComponent(final String pname, final String clz) {
        final Editor ed = prefs.edit();
        ed.putString("pname", pname);
        ed.putString("clz", clz);
        ed.commit();
    }

    public void setOnStatusBar(final boolean isChecked) {
        final Editor ed = prefs.edit();
        ed.putBoolean("on_status_bar", isChecked);
        ed.commit();
    }

    public long getLastThemesTime() {
        return prefs.getLong("last_themes_got_at", 0L);
    }

    public void setThemePackage(final String packageName) {
        final Editor e = prefs.edit();
        e.putString("theme_package", packageName);
        e.commit();
    }

    public String getLastNotifiedPackage() {
        return prefs.getString("last_notified_package", context.getPackageName());
    }

    public boolean isOwnTheme() {
        // Throws if "theme_package" was stored as null, since getString then returns null instead
        // of the default.
        return getThemePackage().equals(context.getPackageName());
    }

    public String getIconProviderUri() {
        return "content://" + getThemePackage() + ".icon_provider";
    }

    public String getThemePackage() {
        return prefs.getString("theme_package", context.getPackageName());
    }

    public boolean isOnStatusBar() {
        // Defaults to true, so the status-bar calendar is on until the user turns it off.
        return prefs.getBoolean("on_status_bar", true);
    }

}
