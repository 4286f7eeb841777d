/*
 * Four callbacks that pair success with failure, first for sending a reset OTP and then for
 * verifying it.
 */
package com.tornevo.core.listener;

/**
 * Password-reset OTP request and check.
 */
public interface PasswordResetRequestListener extends CommonListener {

    void otpSent(String message);

    void otpSentError(String message);

    void otpVerified();

    void otpVerifyError(String message);
}
