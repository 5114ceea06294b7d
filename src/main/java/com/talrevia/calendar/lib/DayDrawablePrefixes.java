/*
 * Builds the weekday part of the daily icon names, so PREFIXES[3] + 5 gives wed_5.
 */
package com.talrevia.calendar.lib;

public final class DayDrawablePrefixes {
    /** 曜日ごとの日付アイコン名の接頭辞(0 = 日曜日)。アイコン名は接頭辞 + 日(1..31) */
    public static final String[] PREFIXES = {
        "sun_", "mon_", "tue_", "wed_", "thu_", "fri_", "sat_"
    };
}
