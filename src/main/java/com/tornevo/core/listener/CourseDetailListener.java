package com.tornevo.core.listener;

import android.app.Activity;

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

    /** Shows the course page again once the book order form closes. */
    void showMainLayout();

    /** Starts the course payment with the chosen add-ons (the book order form calls it). */
    void showBottomPaymentDialog(int itemId, int itemType, String description, Integer amount, Activity activity, int isStudyMaterialSelected, int isBookSelected);
}
