/*
 * Adapter over a list of Theme objects that LoadAppsTask fills in stages. Each row shows a title,
 * an icon and an installed or not-installed summary. Icons come from Theme.loadIcon using the
 * PackageManager and database and are cached by package name. A platform default icon stands in
 * when none loads.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevia.calendar.lib.IconCache;
import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.StringIds;
import com.talrevia.calendar.lib.Theme;
import com.talrevia.calendar.lib.ViewIds;

import java.util.ArrayList;
import java.util.List;

final class InstalledAppAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final PackageManager packageManager;
	private final SQLiteDatabase database;

	private final String packageName;
	/**
	 * The same list instance as LoadAppsTask.shown. The task appends to it and then calls
	 * notifyDataSetChanged, so getCount follows the growing list.
	 */
	private final List items;

	private final IconCache iconCache;

	private final List holders;

	public InstalledAppAdapter(final Context context, final PackageManager packageManager,
		final SQLiteDatabase database, final List items)
	{
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.packageName = context.getPackageName();
		this.packageManager = packageManager;
		this.database = database;
		iconCache = new IconCache();
		holders = new ArrayList();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(final int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		AppViewHolder holder;
		// A new row inflates its views once; recycled rows take the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.installedAppItem, null);
			holder = new AppViewHolder();
			holder.icon = (ImageView) convertView.findViewById(ViewIds.icon);
			holder.title = (TextView) convertView.findViewById(ViewIds.title);
			holder.summary = (TextView) convertView.findViewById(ViewIds.summary);
			// Each newly inflated row's holder is also recorded in holders, under that list's
			// lock.
			synchronized (this.holders) {
				this.holders.add(holder);
			}
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		final Theme app = (Theme) items.get(position);
		// This app's own entry shows the thisApp string instead of its label.
		if (app.packageName.equals(this.packageName)) {
			holder.title.setText(StringIds.thisApp);
		} else {
			holder.title.setText(app.label);
		}
		// On a cache miss the icon is loaded with the PackageManager and database.
		Drawable icon = iconCache.getCachedIcon(app.packageName);
		if (icon == null) {
			icon = app.loadIcon(this.packageManager, this.database);
			// A null result is not cached, so the next bind tries to load it again.
			if (icon != null) {
				iconCache.cacheIcon(app.packageName, icon);
			}
		}
		// Falls back to the platform's default app icon when no icon could be loaded.
		if (icon == null) {
			holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
		} else {
			holder.icon.setImageDrawable(icon);
		}
		// The installed flag picks the summary text shown.
		if (app.installed) {
			holder.summary.setText(StringIds.installed);
		} else {
			holder.summary.setText(StringIds.notInstalled);
		}
		return convertView;
	}
}
