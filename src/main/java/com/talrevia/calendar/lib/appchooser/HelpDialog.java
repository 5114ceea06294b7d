/*
 * Untitled dialog with a WebView that shows a help page bundled in the app's assets, chosen by the
 * locale's language. Its close button dismisses it through DismissClickListener.
 */
package com.talrevia.calendar.lib.appchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.ViewIds;

public final class HelpDialog extends Dialog {

	public HelpDialog(final Activity activity)
	{
		super(activity);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutIds.helpDialog);
		final Button closeButton = (Button)this.findViewById(ViewIds.helpCloseButton);
		closeButton.setOnClickListener(new DismissClickListener(this));

		// 説明画面表示。
		final WebView webView = (WebView)this.findViewById(ViewIds.helpWebView);
		final Configuration config = this.getContext().getResources().getConfiguration();
		final String lang = config.locale.getLanguage();
		// Matches on the language-code prefix: "ja" picks the Japanese page and "de" the German
		// one. Any other language, e.g. "fr", falls back to help1.html.
		if (lang.startsWith("ja")) {
			webView.loadUrl("file:///android_asset/help1_ja.html");
		} else if (lang.startsWith("de")) {
			webView.loadUrl("file:///android_asset/help1_de.html");
		} else {
			webView.loadUrl("file:///android_asset/help1.html");
		}
	}
}
