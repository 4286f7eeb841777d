/*
 * Stand-in for the Firebase Cloud Storage client (not served by any registry here): the upload
 * progress listener.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
