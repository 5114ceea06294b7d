/*
 * Represents a theme in one of three forms: installed and resolved through the theme intent,
 * listed by the remote server but not installed, or known only from the local icon_caches table.
 * fetchThemes downloads the server's XML list and drops packages that are already installed. It
 * then inserts or refreshes cached icons by version and deletes cache rows for packages no longer
 * listed. loadUnlistedThemes recovers the cache-only entries that are missing from a given list.
 * Every icon_caches row is keyed by p_hash, the hashCode of the package name, and each database
 * access checks isOpen and synchronizes on the SQLiteDatabase object.
 */
package com.talrevia.calendar.lib;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 使用可能なテーマを表現したオブジェクトです。
 * 
 * 
 */
public final class Theme {

    /**
     * This is the single column read by loadCachedIcon.
     */
    private static final String[] ICON_PROJECTION = { "icon" };

    /**
     * This is the single column read by fetchThemes to compare the cached version with the listed
     * one.
     */
    private static final String[] VERSION_PROJECTION = { "version" };

    public String packageName;

    public CharSequence label;

    /**
     * Set only by the installed-theme constructor; loadIcon uses its presence to choose the
     * package icon over the cached icon.
     */
    public ResolveInfo resolveInfo;

    /* ここにアクセスすることはグローバルに禁止 */
    private String iconPath;

    /**
     * Stays Integer.MAX_VALUE for installed and cache-only themes; only server-listed themes carry
     * a parsed vcode.
     */
    private int versionCode = Integer.MAX_VALUE;

    /** 端末にインストールされているテーマかどうか */
    public boolean installed;

    /** ResolveInfoが解決してくれるTheme用のConstructor */
    private Theme(final String packageName, final CharSequence label,
            final ResolveInfo resolveInfo) {
        super();
        this.packageName = packageName;
        this.label = label;
        this.resolveInfo = resolveInfo;
        this.installed = true;
    }

    /** ネットワーク上にのみ在るTheme用のConstructor */
    private Theme(final String packageName, final int versionCode,
            final CharSequence label, final String iconPath) {
        super();
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.label = label;
        this.iconPath = iconPath;
        this.installed = false;
    }

    /** キャッシュ上にのみ在るTheme用のConstructor */
    private Theme(final String packageName, final CharSequence label) {
        super();
        this.packageName = packageName;
        this.label = label;
        this.installed = false;
    }

    private Drawable loadCachedIcon(final SQLiteDatabase db) {
        Drawable icon;
        // Returns null when the database is closed or when no row matches this package's hash.
        if (!db.isOpen()) {
            return null;
        }
        synchronized (db) {
            final String where = "p_hash = ?";
            // The hash goes in as a decimal string because selection arguments are strings; a
            // hashCode of -42, for example, is sent as "-42".
            final String[] selectionArgs = { this.packageName.hashCode() + "" };
            final Cursor cursor = db.query("icon_caches",
                    Theme.ICON_PROJECTION, where, selectionArgs, null, null,
                    null, "1");

            /* データがとってこれなかった時 */
            if (!cursor.moveToFirst()) {
                icon = null;
            }
            /* キャッシュされたアイコンを復元する */
            else {
                final int index = cursor
                        .getColumnIndex("icon");
                final byte[] b = cursor.getBlob(index);
                icon = Drawable.createFromStream(new ByteArrayInputStream(b),
                        null);
            }
            cursor.close();
        }
        return icon;
    }

    /**
     * ネットワーク上で配布しているテーマのうち、インストールされていないものを取得します。
     * アイコンはデータベースにキャッシュします。 通信、パース、データベースのいずれかに失敗した場合はnullを返します。
     */
    public static List fetchThemes(final Context context,
            final List installedThemes, final SQLiteDatabase db) {
        final List result = new ArrayList();
        // The installed package names are gathered once, so that each server entry can be checked
        // against them with contains.
        final List installedPackages = Theme
                .extractPackageNames(installedThemes);

        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        // Only the language part of the locale is sent, so the list the server returns follows the
        // UI language.
        final String lang = configuration.locale.getLanguage();
        InputStream inputStream = null;
        Cursor cursor = null;
        try {
            final HttpClient httpClient = AppUtils.getHttpClient();
            final HttpGet httpGet = new HttpGet(
                    "http://themeserver.example/themes?lang=" + lang);
            final HttpResponse response = httpClient.execute(httpGet);
            final XmlPullParser xmlPullParser = Xml.newPullParser();
            inputStream = response.getEntity().getContent();
            xmlPullParser.setInput(new InputStreamReader(inputStream));
            int eventType = xmlPullParser.getEventType();
            // Only start tags named theme are read, and each one supplies pname, dname, ic and
            // vcode. A missing or non-numeric vcode throws NumberFormatException, which makes the
            // whole fetch return null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                /* XMLパースを行う */
                if (eventType == XmlPullParser.START_TAG) {
                    final String nodeName = xmlPullParser.getName();
                    if (nodeName.equals("theme")) {
                        final String packageName = xmlPullParser
                                .getAttributeValue(null, "pname");
                        if (!installedPackages.contains(packageName))
                        {

                            final String label = xmlPullParser
                                    .getAttributeValue(null, "dname");
                            final String iconUri = xmlPullParser
                                    .getAttributeValue(null, "ic");
                            final int versionCode = Integer
                                    .parseInt(xmlPullParser
                                            .getAttributeValue(null,
                                                    "vcode"));

                            result.add(new Theme(packageName, versionCode,
                                    label, iconUri));
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }
            // This pass runs after parsing. A cached row with a different version is overwritten,
            // a missing row is inserted, and a row with an equal version is left as it is.
            // Download errors are absorbed inside downloadIcon, so one failed icon does not fail
            // the list.
            final int resultSize = result.size();
            for (int i = 0; i < resultSize; i++) {
                final Theme theme = (Theme) result.get(i);

                // If the database closes partway through, icon caching is skipped for the
                // remaining themes and the list is still built.
                if (!db.isOpen()) {
                    continue;
                }
                synchronized (db) {
                    final String where = "p_hash = ?";
                    final String[] selectionArgs = { theme.packageName
                            .hashCode()
                            + "" };
                    cursor = db.query("icon_caches",
                            Theme.VERSION_PROJECTION, where,
                            selectionArgs, null, null, null, "1");
                    /* キャッシュがあればバージョンが変わった時だけ取り直す */
                    if (cursor.moveToFirst()) {
                        final int index = cursor
                                .getColumnIndex("version");
                        final int version = cursor.getInt(index);
                        if (theme.versionCode != version) {
                            theme.downloadIcon(db, true);
                        }
                    } else {
                        theme.downloadIcon(db, false);
                    }
                    cursor.close();
                }
            }
            // Every cached hash that is not the hash of a theme in this result is deleted. Because
            // installed packages were excluded from the result, this also removes rows for themes
            // that have since been installed.
            if (db.isOpen()) {
                synchronized (db) {
                    cursor = db.query("icon_caches",
                            new String[] { "p_hash" },
                            null, null, null, null,
                            "p_hash ASC");
                    final List cachedHashes = new ArrayList();
                    final int hashIndex = cursor
                            .getColumnIndex("p_hash");
                    while (cursor.moveToNext()) {
                        // getInt matches the int hashCode that downloadIcon stores in p_hash.
                        cachedHashes.add(new Integer(cursor.getInt(hashIndex)));
                    }
                    cursor.close();
                    final List listedHashes = new ArrayList();
                    for (int i = 0; i < resultSize; i++) {
                        listedHashes.add(new Integer(((Theme) result.get(i)).packageName.hashCode()));
                    }
                    for (int i = 0; i < cachedHashes.size(); i++) {
                        final Integer thisHash = (Integer) cachedHashes.get(i);
                        if (!listedHashes.contains(thisHash)) {
                            final String where = "p_hash = ?";
                            final String[] selectionArgs = { thisHash + "" };
                            db.delete("icon_caches", where,
                                    selectionArgs);
                        }
                    }
                }
            }
            return result;
        } catch (final IOException e) {
            return null;
        } catch (final XmlPullParserException e) {
            return null;
        } catch (final NumberFormatException e) {
            return null;
        } catch (final SQLiteException e) {
            return null;
        } finally {
            // Closes the response stream and any cursor left open by an exception; cursors that
            // were already closed are skipped through isClosed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    /* この例外は無視する */
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /** インストールされているテーマ一覧を取得する。 */
    public static List findInstalledThemes(final PackageManager packageManager,
            final String packageName) {
        // Every activity answering the theme intent becomes an installed Theme, except those whose
        // package equals packageName. A package with several matching activities yields several
        // entries.
        final List result = new ArrayList();
        final Intent themeIntent = new Intent("com.talrevia.calinstatusbar.THEMES");
        themeIntent.addCategory("android.intent.category.DEFAULT");
        final List<ResolveInfo> infos = packageManager.queryIntentActivities(
                themeIntent, 0);
        for (int i = 0, size = infos.size(); i < size; i++) {
            final ResolveInfo info = infos.get(i);
            final ActivityInfo r = info.activityInfo;
            if (packageName.equals(r.packageName)) {
                // 指定したパッケージは含めない。
                continue;
            }
            result.add(new Theme(r.packageName, info
                    .loadLabel(packageManager), info));
        }
        return result;
    }

    /**
     * 指定したテーマ一覧に含まれず、キャッシュ上にのみ在るテーマの一覧を取得します。
     */
    public static List loadUnlistedThemes(final SQLiteDatabase db,
            final List knownThemes) {
        // Cache rows whose p_p_name is not among knownThemes become cache-only themes, which have
        // no ResolveInfo. The result is an empty list when the database is closed.
        Cursor cursor = null;
        final List result = new ArrayList();
        final List knownPackages = Theme.extractPackageNames(knownThemes);
        if (db.isOpen()) {
            synchronized (db) {
                cursor = db.query("icon_caches", new String[] {
                        "p_p_name", "p_d_name" },
                        null, null, null, null, null);
                final int packageNameIndex = cursor
                        .getColumnIndexOrThrow("p_p_name");
                final int labelIndex = cursor
                        .getColumnIndexOrThrow("p_d_name");
                while (cursor.moveToNext()) {
                    final String packageName = cursor
                            .getString(packageNameIndex);
                    if (knownPackages.contains(packageName)) {
                        continue;
                    }
                    final String label = cursor.getString(labelIndex);
                    result.add(new Theme(packageName, label));
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    private static List extractPackageNames(final List themes) {
        final List list = new ArrayList(themes.size());
        final int size = themes.size();
        for (int i = 0; i < size; i++) {
            list.add(((Theme) themes.get(i)).packageName);
        }
        Collections.sort(list);
        return list;
    }

    /**
     * httpリクエストで得たアイコン情報をデータベースに登録します。
     */
    private void downloadIcon(final SQLiteDatabase db, final boolean isJustUpdate) {
        // Fetches the icon from the server path taken from the ic attribute and stores its bytes
        // together with the name, label and version. When isJustUpdate is true, the existing
        // p_hash row is updated. When it is false, a new row is inserted, and that row must
        // include p_hash itself.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            final HttpClient httpClient = AppUtils.getHttpClient();
            final HttpGet httpGet = new HttpGet(
                    "http://themeserver.example/" + this.iconPath);
            final HttpResponse response = httpClient.execute(httpGet);
            response.getEntity().writeTo(bos);

            final ContentValues values = new ContentValues();
            values.put("icon", bos.toByteArray());
            values.put("p_p_name", this.packageName);
            values.put("p_d_name", this.label.toString());
            values.put("version", this.versionCode);

            if (isJustUpdate) {
                if (db.isOpen()) {
                    synchronized (db) {
                        final String where = "p_hash = ?";
                        final String[] selectionArgs = { this.packageName
                                .hashCode()
                                + "" };
                        db.update("icon_caches", values, where,
                                selectionArgs);
                    }
                }
            } else {
                values.put("p_hash", this.packageName
                        .hashCode());
                if (db.isOpen()) {
                    synchronized (db) {
                        db.insert("icon_caches", null, values);
                    }
                }
            }
        } catch (final ClientProtocolException e) {
            /* 無視する */
        } catch (final IllegalStateException e) {
            /* 無視する */
        } catch (final IOException e) {
            /* 無視する */
        } finally {
            try {
                bos.close();
            } catch (final IOException e) {
                /* 本来ここには絶対に来ないはず */
            }
        }
    }

    /**
     * Installed themes take their icon from the package manager. Server-listed and cache-only
     * themes read the cached blob and get null when none is stored.
     */
    public Drawable loadIcon(final PackageManager packageManager,
            final SQLiteDatabase db) {
        if (this.resolveInfo == null) {
            return loadCachedIcon(db);
        }
        return resolveInfo.loadIcon(packageManager);
    }

    @Override
    public String toString() {
        return "Theme [dname=" + this.label + ", iconPath=" + this.iconPath
                + ", pname=" + this.packageName + "]";
    }
}
