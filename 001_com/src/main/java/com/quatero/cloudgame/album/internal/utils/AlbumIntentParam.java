/*
 * Wraps an Intent so album and camera pickers can read their arguments from one of two sources:
 * when the Intent carries a data URI, values come from that URI's query parameters, otherwise from
 * the Intent's extras. The three nav checks look only at the URI's scheme and last path segment,
 * and each returns false when there is no URI. The typed getters fall back to the caller's default
 * when a value is absent or cannot be parsed.
 */
package com.quatero.cloudgame.album.internal.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 端内调用图片选择/拍摄
 */
public class AlbumIntentParam {
    public static final String ALBUM_COUNT = "count";
    private static final String TAG = AlbumIntentParam.class.getName();
    public static final String SCENE_CAMERA = "camera/choose";
    public static final String SCENE_ALBUM = "album/choose";

    private final Intent mIntent;
    private final Uri mUri;

    private AlbumIntentParam(Intent intent) {
        this.mIntent = intent;
        // mUri decides the source for every getter below: non-null means query parameters, null
        // means extras.
        this.mUri = intent.getData();
    }

    public static AlbumIntentParam from(Intent intentParam) {
        return new AlbumIntentParam(intentParam);
    }

    /**
     * True when the scheme is "otthelper" and the last path segment equals either scene constant;
     * navSechemaAlbum and navSechemaCamera each test one scene.
     */
    public boolean navBySechema() {
        boolean isSchemaInvoke = false;
        if (mUri == null) {
            return false;
        }
        if (TextUtils.equals(mUri.getScheme(), "otthelper") &&
                (TextUtils.equals(mUri.getLastPathSegment(), SCENE_ALBUM) ||
                TextUtils.equals(mUri.getLastPathSegment(), SCENE_CAMERA))) {
            isSchemaInvoke = true;
        }
        return isSchemaInvoke;
    }

    public boolean navSechemaAlbum() {
        boolean isSchemaAlbum = false;
        if (mUri == null) {
            return false;
        }
        if (TextUtils.equals(mUri.getScheme(), "otthelper") &&
                TextUtils.equals(mUri.getLastPathSegment(), SCENE_ALBUM)) {
            isSchemaAlbum = true;
        }
        return isSchemaAlbum;
    }

    public boolean navSechemaCamera() {
        boolean isCameraAlbum = false;
        if (mUri == null) {
            return false;
        }
        if (TextUtils.equals(mUri.getScheme(), "otthelper") &&
                TextUtils.equals(mUri.getLastPathSegment(), SCENE_CAMERA)) {
            isCameraAlbum = true;
        }
        return isCameraAlbum;
    }

    /**
     * With a URI, a query such as count=3 gives 3 for getInt("count", 1); a missing key makes
     * parseInt(null) throw, and so does text like "abc", so both cases return def.
     */
    public int getInt(String key, int def) {
        try {
            int RESULT;
            if (mUri == null) {
                RESULT = mIntent.getIntExtra(key, def);
            } else {
                String queryParam = mUri.getQueryParameter(key);
                RESULT = Integer.parseInt(queryParam);
            }
            return RESULT;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * In URI mode a missing or unrecognised value does not return def: Boolean.parseBoolean gives
     * false for null and for anything other than "true" in any letter case.
     */
    public boolean getBoolean(String key, boolean def) {
        try {
            boolean RESULT;
            if (mUri == null) {
                RESULT = mIntent.getBooleanExtra(key, def);
            } else {
                String queryParam = mUri.getQueryParameter(key);
                RESULT = Boolean.parseBoolean(queryParam);
            }
            return RESULT;
        } catch (Exception e) {
            return def;
        }
    }

    public String getString(String key, String def) {
        try {
            String RESULT;
            if (mUri == null) {
                RESULT = mIntent.getStringExtra(key);
                if (RESULT == null) {
                    RESULT = def;
                }
            } else {
                RESULT = mUri.getQueryParameter(key);
                if (RESULT == null) {
                    RESULT = def;
                }
            }
            return RESULT;
        } catch (Exception e) {
            return def;
        }
    }

}
