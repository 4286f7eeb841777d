/*
 * Keeps two JSON lists of download entries in the app preferences and drives their downloads
 * through the shared Appx.fetch instance. queue replaces any entry with the same file path, saves
 * the list and then enqueues the request. The static listener passes each finished file path to
 * finish, which searches both lists, updates the status and encryption flag, and records the
 * link-to-path mapping. Every read parses the stored JSON afresh, so each change is a
 * read-modify-write of a whole list.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tornevo.core.Appx;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.utils.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The download lists ("VIDEO_DOWNLOAD_LIST", "PDF_DOWNLOAD_LIST": JSON in the preferences, keyed by
 * file path). A new item is queued on Appx.fetch; when it lands its status becomes "1" and, unless
 * the user is a tester, the file is encrypted in place and its encryption flag set to "1".
 * Status "2" means the download failed.
 */
public class NewDownloadViewModel extends CustomViewModel {

    public static final String VIDEO_LIST = "VIDEO_DOWNLOAD_LIST";
    public static final String PDF_LIST = "PDF_DOWNLOAD_LIST";

    /** One listener for the whole app, so a finished download is handled once. */
    private static final FetchListener DONE = new FetchListener() {
        @Override
        public void onCompleted(Download download) {
            finish(download.getFile(), true);
        }

        @Override
        public void onError(Download download, Error error, Throwable throwable) {
            finish(download.getFile(), false);
        }
    };

    public NewDownloadViewModel(Application application) {
        super(application);
        // finish reads everything from the application context and preferences, so it does not
        // depend on which view model instance registered the listener.
        Appx.fetch.addListener(DONE);
    }

    public void setLatestVideoDownloadModel(NewDownloadModel model) {
        queue(model, VIDEO_LIST);
    }

    public void setLatestPdfDownloadModel(NewDownloadModel model) {
        queue(model, PDF_LIST);
    }

    public List<NewDownloadModel> getDownloads(String listKey) {
        return read(getSharedPreferences(), listKey);
    }

    public NewDownloadModel getDownloadModel(String path, String listKey) {
        // Returns the first entry whose path matches; queue itself leaves at most one entry per
        // path.
        for (NewDownloadModel model : getDownloads(listKey))
            if (model.getFilePath().equals(path)) return model;
        return null;
    }

    public void setEncryptionValue(String path, String listKey, String value) {
        List<NewDownloadModel> list = getDownloads(listKey);
        // Every entry with the path gets the value; when no entry matches, the unchanged list is
        // still written back.
        for (NewDownloadModel model : list)
            if (model.getFilePath().equals(path)) model.setEncryption(value);
        write(getSharedPreferences(), listKey, list);
    }

    private void queue(NewDownloadModel model, String listKey) {
        List<NewDownloadModel> list = getDownloads(listKey);
        // Removing the old entry first makes a re-queued path replace its status and flag with the
        // new model's, instead of adding a duplicate that getDownloadModel might find first.
        list.removeIf(m -> m.getFilePath().equals(model.getFilePath()));
        list.add(model);
        // The entry is saved before the request is enqueued, so finish can find it by path when
        // Fetch reports the outcome.
        write(getSharedPreferences(), listKey, list);
        Appx.fetch.enqueue(new Request(model.getDownloadLink(), model.getFilePath()));
    }

    /**
     * Static because the listener is static, so it builds its own preferences and login state from
     * Appx.getContext().
     */
    private static void finish(String path, boolean landed) {
        SharedPreferences preferences = AppUtil.getAppPreferences(Appx.getContext());
        boolean tester = new LoginManager(Appx.getContext()).getIsTester();
        // Both lists are searched because the Fetch callback carries only the file path, not the
        // list it was queued in.
        for (String listKey : new String[]{VIDEO_LIST, PDF_LIST}) {
            List<NewDownloadModel> list = read(preferences, listKey);
            for (NewDownloadModel model : list) {
                if (!model.getFilePath().equals(path)) continue;
                model.setDownloadStatus(landed ? "1" : "2");
                // Only a landed download records its path in TinyDb, keyed by its download link.
                if (landed) new TinyDb(Appx.getContext()).putDownloadedPath(model.getDownloadLink(), path);
                // The flag is set only when doEncrypt returns true, so a tester's file or a failed
                // encryption keeps the flag it had.
                if (landed && !tester && FileEnDecryptManager.getInstance().doEncrypt(path))
                    model.setEncryption("1");
                // The list is saved after each matching entry, which keeps the status change even
                // when encryption was skipped.
                write(preferences, listKey, list);
            }
        }
    }

    private static List<NewDownloadModel> read(SharedPreferences preferences, String listKey) {
        List<NewDownloadModel> list = new Gson().fromJson(preferences.getString(listKey, "[]"),
                new TypeToken<List<NewDownloadModel>>() {}.getType());
        // A missing key reads as "[]" and gives an empty list; Gson returns null for the JSON
        // "null", hence the fallback.
        return list == null ? new ArrayList<>() : list;
    }

    private static void write(SharedPreferences preferences, String listKey, List<NewDownloadModel> list) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read that
        // follows sees the new list.
        preferences.edit().putString(listKey, new Gson().toJson(list)).apply();
    }
}
