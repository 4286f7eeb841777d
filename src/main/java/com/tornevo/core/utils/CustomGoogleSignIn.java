package com.tornevo.core.utils;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * The Google sign-in options of the app.
 */
public class CustomGoogleSignIn {

    private static CustomGoogleSignIn instance;

    private CustomGoogleSignIn() {
    }

    public static synchronized CustomGoogleSignIn getInstance() {
        if (instance == null) instance = new CustomGoogleSignIn();
        return instance;
    }

    /** Default sign-in that also asks for the e-mail address. */
    public GoogleSignInOptions getGso(Context context) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
    }
}
