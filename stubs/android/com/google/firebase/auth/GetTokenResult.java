/*
 * Stand-in for the Firebase Authentication client (not served by any registry here): an ID token
 * result. Sign-in never succeeds here, so no instance is ever made.
 */
package com.google.firebase.auth;

public abstract class GetTokenResult {
    public abstract String getToken();
}
