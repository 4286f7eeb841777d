/*
 * Two outcomes of a password change: a success message or an error.
 */
package com.tornevo.core.listener;

/**
 * Result of DashboardViewModel.changePassword.
 */
public interface PasswordResetListener extends CommonListener {

    void changedSuccessfully(String message);

    void error();
}
