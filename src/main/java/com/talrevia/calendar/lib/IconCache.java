/*
 * Keeps up to 20 theme icons in memory, keyed by the hash code of the package name, and evicts the
 * oldest entry first. Reads and writes are synchronized on the entry list, so callers on different
 * threads see a consistent list.
 */
package com.talrevia.calendar.lib;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * テーマアイコンのキャッシュを保持するクラスです。
 * 
 * 
 */
public final class IconCache {
    private final List entries = new ArrayList(
            20);

    /** キャッシュを取る最大数 */
    private static final int CACHE_MAX = 20;

    public final Drawable getCachedIcon(final String packageName) {
        final int hash = packageName.hashCode();
        synchronized (this.entries) {
            // The scan runs newest first, so if the same hash was cached twice, the later drawable
            // is returned.
            for (int i = this.entries.size() - 1; i >= 0; i--) {
                final IconEntry entry = (IconEntry) this.entries.get(i);
                if (hash == entry.nameHash) {
                    return entry.icon;
                }
            }
        }
        return null;
    }

    public final void cacheIcon(final String packageName,
            final Drawable drawable) {
        /* 並行処理を防ぐ */
        synchronized (this.entries) {
            final IconEntry entry = new IconEntry();
            entry.nameHash = packageName.hashCode();
            entry.icon = drawable;
            this.entries.add(entry);

            // After the add the size is at most 21, so removing index 0, the oldest entry, brings
            // it back to the limit of 20.
            if (IconCache.CACHE_MAX < this.entries.size()) {
                this.entries.remove(0);
            }
        }
    }
}
