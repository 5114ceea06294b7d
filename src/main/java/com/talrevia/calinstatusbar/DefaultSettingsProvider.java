package com.talrevia.calinstatusbar;

import com.talrevia.calendar.lib.ThemeSource;

/**
 * All behaviour comes from ThemeSource; this class only gives the app its own type.
 */
public final class DefaultSettingsProvider extends ThemeSource {
}
