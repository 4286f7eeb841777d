/*
 * Gives every subclass the app preferences, loaded in onCreate, and implements CommonListener by
 * passing each call unchanged to the hosting activity. Subclasses can therefore call logout(), the
 * wait dialog or the payment steps as if they were the activity itself. No state is kept here
 * apart from the preferences.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.utils.AppUtil;

import org.json.JSONObject;

/**
 * Base of the app's fragments: the app preferences, and the CommonListener steps handed on to the
 * hosting screen (always a CustomAppCompatActivity).
 */
public class CustomFragment extends Fragment implements CommonListener {

    /**
     * Null until onCreate runs. Subclasses read it from onCreateView and onStart onward, which the
     * fragment lifecycle runs after onCreate.
     */
    protected SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = AppUtil.getAppPreferences(requireContext());
    }

    /**
     * Throws IllegalStateException when the fragment is not attached, as requireActivity does.
     */
    public Activity getLifecycleActivity() {
        return requireActivity();
    }

    /**
     * The host is cast on every call, so a host that does not implement CommonListener fails with
     * a ClassCastException at the first forwarded call.
     */
    private CommonListener host() {
        return (CommonListener) requireActivity();
    }

    @Override
    public void showPleaseWaitDialog() {
        host().showPleaseWaitDialog();
    }

    @Override
    public void dismissPleaseWaitDialog() {
        host().dismissPleaseWaitDialog();
    }

    @Override
    public void setLayoutForNoResult(String message) {
        host().setLayoutForNoResult(message);
    }

    @Override
    public void startPayment(Activity activity, int itemID, int itemType, String description, double amountToPay, int isStudyMaterialSelected, int isBookSelected) {
        host().startPayment(activity, itemID, itemType, description, amountToPay, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void startPayment(Activity activity, int itemID, int itemType, String description, double amountToPay, JSONObject jsonObjectNotes, String emailID, String phoneNumber, int isStudyMaterialSelected, int isBookSelected) {
        host().startPayment(activity, itemID, itemType, description, amountToPay, jsonObjectNotes, emailID, phoneNumber, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void checkResult(String title, String message, int type) {
        host().checkResult(title, message, type);
    }

    @Override
    public void startPayTMTransaction(int paymentType, String amount, int flag, int isStudyMaterialSelected, int isBookSelected) {
        host().startPayTMTransaction(paymentType, amount, flag, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void logout() {
        host().logout();
    }
}
