/*
 * Collects the string resource ids for the notification date, the dialogs, the chooser rows and
 * the loading states into constants for the library code.
 */
package com.talrevia.calendar.lib;

public final class StringIds {
    /** 通知の日付: 月名, 日, 年, 曜日名, 年 - 1988 */
    public static final int DATE_TEMPLATE = R.string.date_template;

    /**
     * These are the title and message of the dialog shown when the icon cache database cannot be
     * opened. The tests find that dialog by its title, "Database error".
     */
    public static final int dbErrorTitle = R.string.db_error_title;
    public static final int dbErrorMessage = R.string.db_error_message;
    public static final int ownThemeName = R.string.own_theme_name;
    public static final int themeNotFound = R.string.theme_not_found;
    /**
     * The trial prompt pair; the tests look this dialog up by its title text.
     */
    public static final int trialInstalledTitle = R.string.trial_installed_title;
    public static final int trialInstalledMessage = R.string.trial_installed_message;
    public static final int optionsTitle = R.string.options_title;
    public static final int openMarketConfirm = R.string.open_market_confirm;
    public static final int thisApp = R.string.this_app;
    public static final int installed = R.string.installed;
    public static final int notInstalled = R.string.not_installed;
    public static final int loading = R.string.loading;
    public static final int loadingMore = R.string.loading_more;
    public static final int loadFailed = R.string.load_failed;
}
