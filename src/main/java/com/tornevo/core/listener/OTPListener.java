package com.tornevo.core.listener;

import com.tornevo.core.model.OTPSignInResponse;

/**
 * Phone OTP sign-in steps from DashboardViewModel.getOTP and verifyOTP.
 */
public interface OTPListener extends CommonListener {

    void OTPSentSuccessfully(String message);

    void verifiedSuccessfully(OTPSignInResponse response);

    void inCorrectOTP();
}
