/*
 * Gathers the layout resource ids for the main screen, the chooser dialogs, their rows and the
 * help dialog into constants with short names.
 */
package com.talrevia.calendar.lib;

public final class LayoutIds {
    public static final int main = R.layout.main;
    public static final int appActionDialog = R.layout.app_action_dialog;
    public static final int appChooserDialog = R.layout.app_chooser_dialog;
    public static final int appChooserItem = R.layout.app_chooser_item;
    public static final int chooserDialog = R.layout.chooser_dialog;
    public static final int installedAppItem = R.layout.installed_app_item;
    public static final int helpDialog = R.layout.help_dialog;
}
