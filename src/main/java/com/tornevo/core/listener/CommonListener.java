package com.tornevo.core.listener;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Callbacks every screen offers to the view models: the please-wait dialog, the no-result layout,
 * the payment hand-offs, the app-status check and logout. CustomAppCompatActivity implements it.
 */
public interface CommonListener {

    void showPleaseWaitDialog();

    void dismissPleaseWaitDialog();

    void setLayoutForNoResult(String message);

    void startPayment(Activity activity, int itemId, int itemType, String description, double amountToPay, int isStudyMaterialSelected, int isBookSelected);

    void startPayment(Activity activity, int itemId, int itemType, String description, double amountToPay, JSONObject notes, String emailId, String phoneNumber, int isStudyMaterialSelected, int isBookSelected);

    void checkResult(String title, String message, int type);

    void startPayTMTransaction(int itemId, String amount, int flag, int isStudyMaterialSelected, int isBookSelected);

    void logout();
}
