/*
 * Stand-in for the Firebase Cloud Storage client (not served by any registry here): a path in the
 * local store. putFile copies the file there; the download URL is the file:// Uri of that copy.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

public class StorageReference {

    /** "" at the root, else "/a/b". */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) childPath.append('/').append(s);
        }
        return new StorageReference(childPath.toString());
    }

    /** The full path, starting with "/" (or "/" for the root). */
    public String getPath() {
        return path.isEmpty() ? "/" : path;
    }

    File getFile() {
        return new File(FirebaseStorage.rootFolder(), path);
    }

    /** Starts the copy on the main thread's queue; listeners can be added until it runs. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        File target = getFile();
        new Handler(Looper.getMainLooper()).post(() -> task.run(uri, target));
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (!file.isFile()) return Tasks.forException(new Exception("Object does not exist at location " + getPath()));
        return Tasks.forResult(Uri.fromFile(file));
    }

    @Override
    public String toString() {
        return "gs://local" + getPath();
    }
}
