/*
 * Stand-in for the Firebase Authentication client (not served by any registry here): wraps a
 * Google sign-in result as a credential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com");
    }
}
