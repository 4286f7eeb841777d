package com.tornevo.core.db.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store in its own preferences file. It records where each downloaded file was
 * saved, keyed by the address it was downloaded from.
 */
public class TinyDb {

    private static final String PREFS_NAME = "TINY_DB";
    private static final String DOWNLOADED_PATH = "DOWNLOADED_PATH_";

    private final SharedPreferences preferences;

    public TinyDb(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The local path the file at url was saved to, or null when it was not downloaded. */
    public String getDownloadedPath(String url) {
        if (url == null) return null;
        return preferences.getString(DOWNLOADED_PATH + url, null);
    }

    /** Records the local path of a finished download of url (read by getDownloadedPath). */
    public void putDownloadedPath(String url, String path) {
        preferences.edit().putString(DOWNLOADED_PATH + url, path).apply();
    }

    /** Forgets everything stored. */
    public void deleteAll() {
        preferences.edit().clear().apply();
    }
}
