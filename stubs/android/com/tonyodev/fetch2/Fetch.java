/*
 * Stand-in for the Fetch2 download manager (not served by any registry here). The app only clears
 * it on logout; nothing in the app enqueues through it, so the downloads it knows stay none.
 * Create it with new Fetch().
 */
package com.tonyodev.fetch2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Fetch {

    /** Files of the downloads in the queue. */
    private final List<File> downloads = new ArrayList<>();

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
