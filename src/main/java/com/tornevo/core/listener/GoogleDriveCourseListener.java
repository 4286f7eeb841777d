package com.tornevo.core.listener;

import android.app.Activity;

/**
 * Combo payment start in the form without study-material and book flags.
 */
public interface GoogleDriveCourseListener {

    void startPayment(int itemId, int itemType, String title, String amount, Activity activity);

    void startPayTMTransaction(int itemId, String amount, int mode);
}
