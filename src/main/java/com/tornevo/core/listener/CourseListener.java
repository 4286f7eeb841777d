package com.tornevo.core.listener;

import android.app.Activity;

/**
 * Course screens: opening the detail and starting a course or combo payment.
 */
public interface CourseListener extends CommonListener {

    void moveToCourseDetailFragment();

    void startPayment(int itemId, int itemType, String title, String amount, Activity activity, int isStudyMaterialSelected, int isBookSelected);

    void startPayTMTransaction(int itemId, String amount, int mode, int isStudyMaterialSelected, int isBookSelected);

    /** The id of the purchase that CourseViewModel.callPaymentApi recorded (a book order refers to it). */
    void setPurchaseId(int purchaseId);
}
