/*
 * Stand-in for the Android Market licensing library's policy. It holds the context and the
 * obfuscator; the stand-in licence server never grants a licence for it to store.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    final Context context;
    final AESObfuscator obfuscator;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
