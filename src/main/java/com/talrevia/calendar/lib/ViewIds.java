/*
 * Gives the library code short constant names for the view ids in the main screen, the chooser and
 * action dialogs, and the help dialog.
 */
package com.talrevia.calendar.lib;

public final class ViewIds {
    /**
     * The tests expect titleBar and extraPanel to be hidden when the main screen first opens.
     */
    public static final int titleBar = R.id.titleBar;
    public static final int statusBarCaption = R.id.statusBarCaption;
    public static final int statusCheckBox = R.id.statusCheckBox;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int questionButton = R.id.questionButton;
    public static final int warning = R.id.warning;
    public static final int themeIcon = R.id.themeIcon;
    public static final int themeName = R.id.themeName;
    public static final int closeButton = R.id.closeButton;
    public static final int optionButton = R.id.optionButton;
    public static final int searchButton = R.id.searchButton;
    public static final int refreshButton = R.id.refreshButton;
    public static final int extraPanel = R.id.extraPanel;
    public static final int forgetButton = R.id.forgetButton;
    public static final int uninstallButton = R.id.uninstallButton;
    /**
     * progress and progressBar are different views. The chooser tests expect progress hidden once
     * loading ends, and progressBar hidden when the theme list fails to load.
     */
    public static final int progress = R.id.progress;
    public static final int progressBar = R.id.progressBar;
    public static final int statusText = R.id.statusText;
    public static final int list = R.id.list;
    public static final int appList = R.id.appList;
    public static final int label = R.id.label;
    public static final int summary = R.id.summary;
    /**
     * These belong to the help dialog: its WebView loads a page chosen by locale, and its close
     * button dismisses the dialog.
     */
    public static final int helpCloseButton = R.id.helpCloseButton;
    public static final int helpWebView = R.id.helpWebView;
}
