/*
 * Untitled dialog offering forget, uninstall and close actions for one Theme. Its size is set
 * relative to the screen. Each button gets its own click listener class, which reads item and
 * listener from this dialog and forwards the choice.
 */
package com.talrevia.calendar.lib.appchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.Theme;
import com.talrevia.calendar.lib.ViewIds;

public final class AppActionDialog extends Dialog {

	private final Activity activity;
	/**
	 * Package-private so that the click listeners can hand item and listener to the chosen action.
	 */
	final Theme item;
	final AppActionListener listener;

	public AppActionDialog(final Activity activity, final Theme item, final AppActionListener listener)
	{
		super(activity);
		this.activity = activity;
		this.item = item;
		this.listener = listener;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Window window = this.getWindow();
		// requestFeature must come before setContentView; after content is set, the platform
		// rejects feature requests.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutIds.appActionDialog);
		final Configuration config = this.activity.getResources().getConfiguration();
		final Display display = this.activity.getWindowManager().getDefaultDisplay();
		final int width;
		final int height;
		// Landscape uses half the width and three quarters of the height, e.g. 1280x800 gives
		// 640x600. Portrait swaps the ratios, e.g. 800x1280 gives 600x640.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = (int)(display.getWidth() * 0.5);
			height = (int)(display.getHeight() * 0.75);
		} else {
			width = (int)(display.getWidth() * 0.75);
			height = (int)(display.getHeight() * 0.5);
		}
		window.setLayout(width, height);
		this.findViewById(ViewIds.forgetButton).setOnClickListener(new ForgetClickListener(this));
		// アンインストールボタン。
		final Button uninstallButton = (Button)this.findViewById(ViewIds.uninstallButton);
		// The uninstall button is hidden when the item is this running app, so the app cannot be
		// uninstalled from its own dialog.
		if (this.activity.getPackageName().equals(this.item.packageName)) {
			uninstallButton.setVisibility(View.GONE);
		} else {
			uninstallButton.setOnClickListener(new UninstallClickListener(this));
		}
		// 閉じるボタン。
		this.findViewById(ViewIds.closeButton).setOnClickListener(new CloseClickListener(this));
	}
}
