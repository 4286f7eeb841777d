/*
 * Stand-in for the Fetch2 download manager (not served by any registry here): downloads each
 * enqueued Request over HTTP on one background thread, writes it to the Request's file and tells
 * the listeners on the main thread. Create it with new Fetch().
 */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fetch {

    /** Files of the downloads in the queue. */
    private final List<File> downloads = new ArrayList<>();
    private final Set<FetchListener> listeners = new LinkedHashSet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public synchronized Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Queues the download; the listeners hear onCompleted or onError. */
    public synchronized Fetch enqueue(Request request) {
        downloads.add(new File(request.getFile()));
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    notify(request, Error.REQUEST_NOT_SUCCESSFUL, null);
                    return;
                }
                File file = new File(request.getFile());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                notify(request, null, null);
            } catch (Exception e) {
                notify(request, Error.UNKNOWN, e);
            }
        });
        return this;
    }

    private void notify(Request request, Error error, Throwable throwable) {
        main.post(() -> {
            List<FetchListener> all;
            synchronized (this) {
                all = new ArrayList<>(listeners);
            }
            for (FetchListener listener : all) {
                if (error == null) listener.onCompleted(request);
                else listener.onError(request, error, throwable);
            }
        });
    }

    /** Forgets every download, keeping the files. */
    public synchronized Fetch removeAll() {
        downloads.clear();
        return this;
    }

    /** Forgets every download and deletes its file. */
    public synchronized Fetch deleteAll() {
        for (File file : downloads) file.delete();
        downloads.clear();
        return this;
    }
}
