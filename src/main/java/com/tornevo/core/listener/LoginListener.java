/*
 * Three sign-in callbacks; unlike most listeners here, it does not extend CommonListener.
 */
package com.tornevo.core.listener;

/**
 * Sign-in progress from AuthenticationViewModel.makeUserToLogin.
 */
public interface LoginListener {

    void showProgressBar();

    void dismissProgressBar();

    void moveToDashboard();
}
