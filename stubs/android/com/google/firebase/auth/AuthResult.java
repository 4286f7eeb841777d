/*
 * Stand-in for the Firebase Authentication client (not served by any registry here): the result of
 * a sign-in, which never succeeds here.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
