/*
 * SQLite helper for the icon cache database; it creates the icon_caches table the first time the
 * database is opened. Schema version 1 is fixed, and an upgrade leaves the database untouched.
 */
package com.talrevia.calendar.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * アイコンキャッシュ用のDBHelper
 */
public final class IconCacheDbHelper extends SQLiteOpenHelper {

    /** DB生成SQL */
    private static final String CREATE_TABLE_SQL =
              "create table icon_caches("
            + "p_hash integer primary key,"
            + "icon blob,"
            + "p_p_name text not null,"
            + "p_d_name text not null,"
            + "version integer not null"
            + ");";

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     */
    public IconCacheDbHelper(final Context context) {
        // Raising the version number here would call onUpgrade, which changes nothing in the
        // schema.
        super(context, "icon_cache_db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // In SQLite, p_hash as INTEGER PRIMARY KEY stands in for the rowid, so each hash value can
        // appear only once.
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(
        final SQLiteDatabase db,
        final int oldVersion,
        final int newVersion
    ) {
        // nothing to do
    }

}
