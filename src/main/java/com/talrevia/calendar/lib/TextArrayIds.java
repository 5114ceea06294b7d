/*
 * Exposes string-array resource ids; CalendarUpdater indexes the month and weekday arrays with
 * zero-based month and weekday values.
 */
package com.talrevia.calendar.lib;

public final class TextArrayIds {
    /** 曜日名の配列 */
    public static final int WEEKDAY_NAMES = R.array.weekday_names;

    /** 月名の配列 */
    public static final int MONTH_NAMES = R.array.month_names;

    public static final int OTHER_ARRAY = R.array.other;
}
