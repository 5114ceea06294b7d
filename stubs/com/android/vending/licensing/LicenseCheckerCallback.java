/*
 * Stand-in for the Android Market licensing library: the callback that the app implements, under
 * its full name. Its single method is j.c(), called when the licence is refused.
 */
package com.android.vending.licensing;

/**
 * This declares no methods of its own, unlike the library's allow, dontAllow and applicationError.
 */
public interface LicenseCheckerCallback extends j {
}
