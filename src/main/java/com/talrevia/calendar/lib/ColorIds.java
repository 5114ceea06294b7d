/*
 * Exposes the widget background picker color resource id.
 */
package com.talrevia.calendar.lib;

public final class ColorIds {
    public static final int RESOURCE_ID = R.color.widget_background_picker;
}
