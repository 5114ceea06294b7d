/*
 * Stand-in for the Android Market licensing library and its licence server. It always refuses:
 * checkAccess answers by calling the callback's c() on the main thread.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This ignores every argument, unlike the library, which decodes the public key and throws on
     * an invalid one.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.c();
            }
        });
    }

    /** Drops an answer that has not been delivered yet. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
