/*
 * Empty abstract base type; LoadAppsTask only stores a reference passed to it.
 */
package com.talrevia.calendar.lib;

public abstract class ThemeSource {
}
