/*
 * Gives the sign-up form typed access to its fifteen child views: five EditText inputs, the state
 * spinner and district container, the terms checkbox and text, button1, a progress bar, the login
 * and callUs text views, and a LoginButton. The root is a ScrollView rather than a LinearLayout,
 * so getRoot returns that type and bind casts to it. bind only casts; the constructor performs
 * every lookup once.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.login.widget.LoginButton;
import com.tornevo.core.R;

/** View binding of activity_signup.xml. */
public final class ActivitySignupBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull public final TextView textView;
    @NonNull public final EditText name;
    @NonNull public final EditText number;
    @NonNull public final EditText email;
    @NonNull public final EditText username;
    @NonNull public final EditText password;
    @NonNull public final Spinner stateSpinner;
    @NonNull public final LinearLayout districtLayout;
    @NonNull public final CheckBox tcCheckBox;
    @NonNull public final TextView termsConditions;
    @NonNull public final Button button1;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final TextView login;
    @NonNull public final TextView callUs;
    @NonNull public final LoginButton fbSignIn;

    /**
     * findViewById on a ScrollView still searches its whole subtree, so views inside the scrolled
     * content are found from the root.
     */
    private ActivitySignupBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        textView = rootView.findViewById(R.id.text_view);
        name = rootView.findViewById(R.id.name);
        number = rootView.findViewById(R.id.number);
        email = rootView.findViewById(R.id.email);
        username = rootView.findViewById(R.id.username);
        password = rootView.findViewById(R.id.password);
        stateSpinner = rootView.findViewById(R.id.state_spinner);
        districtLayout = rootView.findViewById(R.id.district_layout);
        tcCheckBox = rootView.findViewById(R.id.tc_check_box);
        termsConditions = rootView.findViewById(R.id.terms_conditions);
        button1 = rootView.findViewById(R.id.button1);
        progressBar = rootView.findViewById(R.id.progress_bar);
        login = rootView.findViewById(R.id.login);
        callUs = rootView.findViewById(R.id.call_us);
        // The LoginButton is only referenced; no callback or permission setup happens in this
        // class.
        fbSignIn = rootView.findViewById(R.id.fb_sign_in);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySignupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the ScrollView root take its layout params from it, while false
        // leaves attaching to the next line.
        View root = inflater.inflate(R.layout.activity_signup, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivitySignupBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if activity_signup's root stops being a ScrollView
        // and this class is not updated to match.
        return new ActivitySignupBinding((ScrollView) rootView);
    }
}
