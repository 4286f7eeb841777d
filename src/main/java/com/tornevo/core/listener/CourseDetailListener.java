package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;

/**
 * Course detail screen: demo-request OTP dialog, the course shown and the payment start.
 */
public interface CourseDetailListener extends CommonListener {

    void openOTPDialog();

    void hideOTPDialog();

    void setView(CourseModel courseModel);

    void startPayment();

    void startPayTMTransaction();
}
