/*
 * Empty final class with no fields or methods.
 */
package com.talrevia.calendar.lib;

public final class Placeholder {
}
