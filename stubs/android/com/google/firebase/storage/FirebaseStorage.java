/*
 * Stand-in for the Firebase Cloud Storage client (not served by any registry here): objects are
 * plain files under the app's files folder ("firebase-storage/<path>").
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    static Context context() {
        return com.tornevo.core.Appx.getContext();
    }

    /** The folder that holds every stored object. */
    static File rootFolder() {
        return new File(context().getFilesDir(), "firebase-storage");
    }
}
