/*
 * BaseAdapter over the label-sorted AppEntry list built by AppLoadTask. Each row shows the entry's
 * icon and label. Rows are recycled through a ChooserViewHolder kept in the row tag. Icons load
 * through PackageManager only on a cache miss and are then kept in an IconCache, so scrolling back
 * does not load them again.
 */
package com.talrevia.calendar.lib.appchooser;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevia.calendar.lib.IconCache;
import com.talrevia.calendar.lib.LayoutIds;
import com.talrevia.calendar.lib.ViewIds;

import java.util.List;

final class AppListAdapter extends BaseAdapter {

	private AppChooserDialog dialog;

	private final PackageManager packageManager;
	private final LayoutInflater inflater;
	private final IconCache iconCache;
	private final List <AppEntry> items;

	public AppListAdapter(final AppChooserDialog dialog, final Context context, final PackageManager packageManager, final List <AppEntry> items)
	{
		super();
		this.dialog = dialog;
		this.inflater = LayoutInflater.from(context);
		this.packageManager = packageManager;
		this.items = items;
		iconCache = new IconCache();
	}

	@Override
	public final int getCount()
	{
		return this.items.size();
	}

	@Override
	public final Object getItem(final int position)
	{
		return this.items.get(position);
	}

	@Override
	public final long getItemId(final int position)
	{
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		ChooserViewHolder holder;
		// A null convertView means a new row: inflate it and look up its views once. Recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.appChooserItem, null);
			holder = new ChooserViewHolder(this.dialog);
			holder.icon = (ImageView) convertView.findViewById(ViewIds.icon);
			holder.label = (TextView) convertView.findViewById(ViewIds.label);
			convertView.setTag(holder);
		} else {
			holder = (ChooserViewHolder) convertView.getTag();
		}

		final AppEntry entry = this.items.get(position);
		// アイコンイメージ。
		Drawable icon = iconCache.getCachedIcon(entry.resolveInfo.activityInfo.name);
		if (icon == null) {
			icon = entry.resolveInfo.loadIcon(packageManager);
			// A null icon is not cached, so loading is tried again the next time the row is bound.
			if (icon != null) {
				iconCache.cacheIcon(entry.resolveInfo.activityInfo.name, icon);
			}
		}
		// When no icon was found, null is passed, which leaves the ImageView empty.
		holder.icon.setImageDrawable(icon);
		// アプリケーションのタイトルラベル。
		holder.label.setText(entry.label);
		return convertView;
	}
}
