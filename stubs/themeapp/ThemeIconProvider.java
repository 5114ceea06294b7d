/*
 * Stand-in for a theme app's icon provider (content://<theme package>.icon_provider). update()
 * takes the date under "date_long" and answers the theme's icon id for that day of the month. The
 * theme app's day icons d01..d31 are its first drawables, so aapt numbers them from 0x7f020000.
 */
package themeapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

public class ThemeIconProvider extends ContentProvider {

    public static final int FIRST_DAY_ICON_ID = 0x7f020000;

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(values.getAsLong("date_long"));
        return FIRST_DAY_ICON_ID + calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
