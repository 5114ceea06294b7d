/*
 * Stand-in for the Android Market licensing library's obfuscator. It only keeps what it is given:
 * the stand-in licence server stores no licence responses for it to obfuscate.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    final byte[] salt;
    final String packageName;
    final String deviceId;

    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
