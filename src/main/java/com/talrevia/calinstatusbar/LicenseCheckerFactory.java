package com.talrevia.calinstatusbar;

import android.content.Context;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.ServerManagedPolicy;

public final class LicenseCheckerFactory {
	//FIXME: Vor Verkauf durch Zufallszahlen entsprechender Anzahl Bytes austauschen
	private final static byte[] salt = new byte[] { 
        0, 0, 0, 0, 
        0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0, 0
    };
	
	/**
	 * Erzeugt den LicenseChecker
	 * 
	 * @param context Kontext
	 * 
	 * @return LicenseChecker
	 */
	public static LicenseChecker createLicenseChecker(Context context) {
		String deviceId = Settings.Secure.getString(context
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		ServerManagedPolicy policy = new ServerManagedPolicy(
		        context, new AESObfuscator(
		                salt,
		                context.getPackageName(), 
		                deviceId));
		
		// Public key that LicenseChecker uses to verify the signed responses it receives.
		String base64PublicKey = 
		        "YOUR_BASE64_PUBLIC_KEY";
		return new LicenseChecker(context, policy, base64PublicKey);
	}
}
