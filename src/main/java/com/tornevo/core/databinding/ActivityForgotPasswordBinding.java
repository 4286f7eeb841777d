/*
 * Gives the forgot-password screen typed access to its back text, the email section with its send
 * button, and the OTP section with its message, input and verify button. bind casts the inflated
 * root, and the constructor resolves all eight children once. The two sections are bound as
 * separate LinearLayout fields, so each can be handled as a single view.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_forgot_password.xml. */
public final class ActivityForgotPasswordBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull public final TextView forgotPassBack;
    @NonNull public final LinearLayout checkEmailLayout;
    @NonNull public final EditText forgotPassEmail;
    @NonNull public final Button sendOtp;
    @NonNull public final LinearLayout otpLayout;
    @NonNull public final TextView otpMessage;
    @NonNull public final EditText forgotPassOtp;
    @NonNull public final Button verifyOtp;

    /**
     * Each id is looked up from the root, so a view nested inside check_email_layout or otp_layout
     * is still found, because findViewById searches the whole subtree.
     */
    private ActivityForgotPasswordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        forgotPassBack = rootView.findViewById(R.id.forgot_pass_back);
        checkEmailLayout = rootView.findViewById(R.id.check_email_layout);
        forgotPassEmail = rootView.findViewById(R.id.forgot_pass_email);
        sendOtp = rootView.findViewById(R.id.send_otp);
        otpLayout = rootView.findViewById(R.id.otp_layout);
        otpMessage = rootView.findViewById(R.id.otp_message);
        forgotPassOtp = rootView.findViewById(R.id.forgot_pass_otp);
        verifyOtp = rootView.findViewById(R.id.verify_otp);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params only; the next line is the one attach step and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_forgot_password, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityForgotPasswordBinding bind(@NonNull View rootView) {
        return new ActivityForgotPasswordBinding((LinearLayout) rootView);
    }
}
