/*
 * Stand-in for the Firebase Authentication client (not served by any registry here): a signed-in
 * user. Sign-in never succeeds here, so no instance is ever made.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
