/*
 * Stand-in for the Firebase Crashlytics client (not served by any registry here): keys and
 * recorded exceptions go to the Android log under the tag "FirebaseCrashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics instance;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) instance = new FirebaseCrashlytics();
        return instance;
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        Log.i(TAG, "custom keys " + keysAndValues.values);
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }
}
