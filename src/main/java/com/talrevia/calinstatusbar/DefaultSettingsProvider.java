package com.talrevia.calinstatusbar;

import com.talrevia.calendar.lib.ListenerBase;

/**
 * All behaviour comes from ListenerBase; this class only gives the app its own type.
 */
public final class DefaultSettingsProvider extends ListenerBase {
}
