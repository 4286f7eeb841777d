package com.tornevo.core.listener;

/**
 * Profile update and sign-up after a phone OTP.
 */
public interface OTPSignUpListener extends CommonListener {

    void dismissProgressBar();

    void profileUpdated(String message);
}
