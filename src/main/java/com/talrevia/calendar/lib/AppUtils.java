/*
 * Static helpers for common platform tasks. They provide one lazily built HTTP client with
 * 60-second timeouts, intents that uninstall a package or open its store page, a wake-lock
 * permission check and a lookup of this app's label. The methods share no state except the cached
 * client.
 */
package com.talrevia.calendar.lib;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppUtils {

	/**
	 * Shared by every caller. It is built on the first getHttpClient call, and the method's
	 * class-level lock keeps two threads from each building one.
	 */
	private static HttpClient httpClient;
	private static final String TAG = AppUtils.class.getName();

	/**
	 * HTTPクライアントを取得する
	 * @return HTTPクライアント
	 */
	public static synchronized HttpClient getHttpClient()
	{
		// Only the first call creates and configures the client; every later call returns that
		// same instance.
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();

			final HttpParams params = httpClient.getParams();

			// 60 * 1000 = 60000 ms, used for both the connect timeout and the socket read timeout.
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		}
		return httpClient;
	}

	/**
	 * パッケージをアンインストールする
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 */
	public static void uninstallPackage(final Context context, final String packageName)
	{
		// ACTION_DELETE takes a "package:" URI, e.g. "package:com.example.app".
		final Uri packageURI = Uri.parse("package:" + packageName);
		final Intent intent =
			new Intent(Intent.ACTION_DELETE, packageURI);
		// The flag is needed because the context may not be an Activity, and starting an activity
		// from a non-Activity context requires NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * スリープ禁止権限を持っているかどうかを判断する
	 * @param context コンテキスト
	 */
	public static boolean hasWakeLockPermission(final Context context)
	{
		final PackageManager pm = context.getPackageManager();

		// True only when the system reports WAKE_LOCK as granted to this app's own package.
		return PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WAKE_LOCK, context.getPackageName());
	}

	/**
	 * アプリ名を取得する
	 * @param context コンテキスト
	 * @return アプリ名(あるいは空文字列)
	 */
	public static CharSequence getAppLabel(final Context context)
	{
		final PackageManager pm = context.getPackageManager();
		CharSequence appName;

		try {
			final ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
			appName = appInfo.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException ex) {
			// Returns an empty string rather than null, so callers can use the result without a
			// null check.
			appName = "";
		}
		return appName;
	}

	/**
	 * マーケットのアプリ詳細画面を開く
	 * 
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 */
	public static void openMarketPage(final Context context, final String packageName)
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
