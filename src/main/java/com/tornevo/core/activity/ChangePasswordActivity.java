/*
 * Lets a user set a new password after a reset, using the email and one-time code passed in the
 * launching intent. A tap on the change button checks that both fields are filled and equal. It
 * then requires at least six characters before showing a blocking progress dialog and passing the
 * request to the inherited dashboardViewModel, with this activity as the PasswordResetListener.
 * The listener callbacks close the dialog and either finish the screen on success or leave it open
 * for another try.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityChangePasswordBinding;
import com.tornevo.core.listener.PasswordResetListener;
import com.tornevo.core.utils.AppUtil;

import java.util.regex.Pattern;

public class ChangePasswordActivity extends CustomAppCompatActivity implements PasswordResetListener {


    /**
     * View binding inflated in onCreate; every field is read through it.
     */
    private ActivityChangePasswordBinding binding;
    private ProgressDialog progressDialog;
    /**
     * Extras are read once in onCreate; getStringExtra yields null when the launching intent lacks
     * them, and they are passed on unchanged.
     */
    private String userEmail, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        userEmail = getIntent().getStringExtra("userEmail");
        otp = getIntent().getStringExtra("otp");

        binding.changePassword.setOnClickListener(view -> {

            // Both values are trimmed, so leading or trailing spaces are neither compared nor
            // sent.
            String newPass = binding.resetPassNewPass.getText().toString().trim();
            String confirmPass = binding.resetPassConfirmPass.getText().toString().trim();

            if (newPass.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.enter_new_password), Toast.LENGTH_SHORT).show();
            } else if (confirmPass.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.please_confirm_password), Toast.LENGTH_SHORT).show();
            } else if (!newPass.equals(confirmPass)) {
                Toast.makeText(this, getResources().getString(R.string.password_not_matching), Toast.LENGTH_SHORT).show();
            } else {
                // Only a non-empty, matching pair reaches changePassword.
                changePassword(newPass);
            }

        });

        binding.resetPassBack.setOnClickListener(view -> onBackPressed());
    }

    /**
     * The length rule is applied after the match check, so a matching pair that is too short gets
     * the password_validation message rather than a mismatch one.
     */
    private void changePassword(String newPass) {
        if (validatePassword()) {
            showProgressDialog();
            dashboardViewModel.changePassword(userEmail, newPass, otp, this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.password_validation), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog is not cancelable, so only the listener callbacks close it. Each call creates a
     * new dialog and overwrites the field those callbacks dismiss.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.please_wait_));
        progressDialog.setMessage(getResources().getString(R.string.changing_password));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Reads the field again instead of taking the argument; the trimmed text must be non-empty and
     * at least six characters long, so "abc12" fails and "abc123" passes.
     */
    private boolean validatePassword() {
        String password = binding.resetPassNewPass.getText().toString().trim();
        return !AppUtil.isNullOrEmpty(password) && password.length() >= 6;
    }

    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("^(?=.*[A-Z])(?=.*[@#$%^&+!-]).{6,}$");

    @Override
    public void changedSuccessfully(String message) {
        if (!isFinishing()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void error() {
        if (!isFinishing()) {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
        Toast.makeText(this, getResources().getString(R.string.no_response_from_server_try_again_later), Toast.LENGTH_SHORT).show();
    }

}
