/*
 * Gives the change-password screen typed access to its back text, the new and confirm password
 * fields and the submit button. bind casts the inflated root, and the constructor resolves each of
 * the four children by id once, so callers read fields instead of repeating findViewById.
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

/** View binding of activity_change_password.xml. */
public final class ActivityChangePasswordBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull public final TextView resetPassBack;
    @NonNull public final EditText resetPassNewPass;
    @NonNull public final EditText resetPassConfirmPass;
    @NonNull public final Button changePassword;

    /**
     * findViewById returns null for an id absent from the layout, so activity_change_password must
     * define all four ids.
     */
    private ActivityChangePasswordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        resetPassBack = rootView.findViewById(R.id.reset_pass_back);
        resetPassNewPass = rootView.findViewById(R.id.reset_pass_new_pass);
        resetPassConfirmPass = rootView.findViewById(R.id.reset_pass_confirm_pass);
        changePassword = rootView.findViewById(R.id.change_password);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used only for layout params here; attaching, when asked, happens once via
        // addView, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_change_password, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
        return new ActivityChangePasswordBinding((LinearLayout) rootView);
    }
}
