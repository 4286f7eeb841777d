/*
 * Signs a user in either by email and password or by phone and one-time code, checking each form
 * locally before any request. Password sign-in goes to AuthenticationViewModel. Code requests,
 * code checks and profile completion go to DashboardViewModel, which answers through the listener
 * methods here. A verified phone whose account has no name reveals the profile form, and saving
 * that form leads to the same exit as the other paths: moveToDashboard gives OpeningActivity a
 * result carrying the login flag. The progress bar is shown before each phone request and hidden
 * again in each phone callback.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.listener.LoginListener;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.listener.OTPSignUpListener;
import com.tornevo.core.model.OTPSignInResponse;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FormValidator;
import com.tornevo.core.viewmodel.AuthenticationViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in with email and password through AuthenticationViewModel.makeUserToLogin, or with the
 * phone and an OTP through DashboardViewModel.getOTP / verifyOTP; a new phone number then
 * completes its profile (name, state) through updateProfileThroughOTP. A signed-in user goes back
 * to OpeningActivity with the "Login" result.
 */
public class SignInActivity extends CustomAppCompatActivity implements LoginListener, OTPListener, OTPSignUpListener {

    private AuthenticationViewModel authenticationViewModel;
    private EditText email;
    private EditText password;
    private EditText phone;
    private EditText otp;
    private EditText profileName;
    private Spinner profileState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        authenticationViewModel = new ViewModelProvider(this).get(AuthenticationViewModel.class);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        phone = findViewById(R.id.phone);
        otp = findViewById(R.id.otp);
        profileName = findViewById(R.id.profile_name);
        profileState = findViewById(R.id.profile_state);
        // The placeholder at position 0 means no choice; save_profile rejects that position, so a
        // saved state is always one of the resource entries.
        List<String> states = new ArrayList<>();
        states.add("State");
        states.addAll(Arrays.asList(getResources().getStringArray(R.array.india_states)));
        profileState.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item, states));
        findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            // Only emptiness is checked, so the identifier is passed as typed. The password is
            // trimmed before its length check and before sending, so "abc12" (5 characters) is
            // refused.
            if (email.getText().toString().trim().isEmpty())
                Toast.makeText(this, R.string.please_enter_email_id_or_phn, Toast.LENGTH_SHORT).show();
            else if (password.getText().toString().trim().length() < 6)
                Toast.makeText(this, R.string.password_validation, Toast.LENGTH_SHORT).show();
            else
                authenticationViewModel.makeUserToLogin(this, email.getText().toString().trim(), password.getText().toString().trim());
        });
        findViewById(R.id.forgot_password).setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        findViewById(R.id.get_otp).setOnClickListener(v -> {
            // phoneNumber() is read afresh at each use, so every request takes whatever the field
            // holds at that moment.
            if (!FormValidator.INSTANCE.validPhone(phoneNumber())) {
                Toast.makeText(this, R.string.please_enter_your_phone_number_validation, Toast.LENGTH_SHORT).show();
            } else {
                showProgressBar();
                dashboardViewModel.getOTP(phoneNumber(), this);
            }
        });
        findViewById(R.id.verify_otp).setOnClickListener(v -> {
            // Verification sends the phone field's current value, so editing the number after
            // asking for a code verifies against the new number.
            if (otp.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, R.string.please_enter_otp, Toast.LENGTH_SHORT).show();
            } else {
                showProgressBar();
                dashboardViewModel.verifyOTP(phoneNumber(), otp.getText().toString().trim(), this);
            }
        });
        findViewById(R.id.save_profile).setOnClickListener(v -> {
            String name = profileName.getText().toString().trim();
            if (!FormValidator.INSTANCE.validName(name)) {
                Toast.makeText(this, R.string.enter_your_name, Toast.LENGTH_SHORT).show();
            } else if (profileState.getSelectedItemPosition() == 0) {
                Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_SHORT).show();
            } else {
                showProgressBar();
                // The user id comes from loginManager, which verifiedSuccessfully fills from the
                // code response before it reveals this form.
                dashboardViewModel.updateProfileThroughOTP(loginManager.getUserId(), phoneNumber(), name, profileState.getSelectedItem().toString(), this);
            }
        });
    }

    private String phoneNumber() {
        return phone.getText().toString().trim();
    }

    @Override
    public void showProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressBar() {
        // INVISIBLE keeps the bar's space, so the layout does not shift as the bar toggles.
        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
    }

    @Override
    public void moveToDashboard() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Login", true);
        returnIntent.putExtra("activity", "SignInActivity");
        // OpeningActivity compares this result code, not RESULT_OK, with LoginResultCode, then
        // reads the Login extra.
        setResult(OpeningActivity.LoginResultCode, returnIntent);
        finish();
    }

    @Override
    public void OTPSentSuccessfully(String message) {
        dismissProgressBar();
        // The message passed in is not shown; a fixed string is used instead.
        Toast.makeText(this, R.string.otp_message, Toast.LENGTH_SHORT).show();
        findViewById(R.id.otp_layout).setVisibility(View.VISIBLE);
    }

    /** The phone's session is stored; a new number (no name yet) completes its profile first. */
    @Override
    public void verifiedSuccessfully(OTPSignInResponse response) {
        dismissProgressBar();
        // A null, non-200 or data-less response only hides the progress bar and gives the user no
        // message.
        if (response == null || response.getStatus() != 200 || response.getData() == null) return;
        loginManager.setLoginManager(response.getData());
        // The local TinyDb store is wiped right after the new session is stored, so nothing a
        // previous session kept there remains.
        new TinyDb(this).deleteAll();
        // A null or empty name marks a new number: the code box is hidden and the profile form
        // shown instead of finishing.
        if (AppUtil.isNullOrEmpty(response.getData().getName())) {
            findViewById(R.id.otp_layout).setVisibility(View.GONE);
            findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
        } else {
            moveToDashboard();
        }
    }

    @Override
    public void inCorrectOTP() {
        dismissProgressBar();
        Toast.makeText(this, R.string.incorrect_otp, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void profileUpdated(String message) {
        // The message is not shown; success goes straight to the login result.
        dismissProgressBar();
        moveToDashboard();
    }
}
