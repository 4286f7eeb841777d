/*
 * A two-step password reset screen. The first step sends the typed email or phone to
 * dashboardViewModel to request an OTP, and the second step submits that OTP. The view model
 * reports back through the four PasswordResetRequestListener callbacks on this activity. Each
 * callback dismisses the shared progress dialog and switches between checkEmailLayout and
 * otpLayout. The email and otp fields are filled only by verifyOTP and read in otpVerified, so a
 * successful verification must follow a verifyOTP call to forward real values to
 * ChangePasswordActivity.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityForgotPasswordBinding;
import com.tornevo.core.listener.PasswordResetRequestListener;

public class ForgotPasswordActivity extends CustomAppCompatActivity implements PasswordResetRequestListener {
    private ActivityForgotPasswordBinding binding;
    private ProgressDialog progressDialog;
    private String email, otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When DISABLE_SCREENSHOT is on, FLAG_SECURE keeps this window's content out of
        // screenshots and off non-secure displays.
        if(DeveloperConstants.DISABLE_SCREENSHOT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        binding = ActivityForgotPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // One dialog serves both requests: showProgressDialog sets its text and shows it, and
        // every listener callback dismisses it.
        progressDialog = new ProgressDialog(this);
        binding.sendOtp.setOnClickListener(v->{
            // Only an empty field is rejected here, so whitespace-only input passes and is trimmed
            // to an empty string in verifyEmailForOtp.
            if(binding.forgotPassEmail.getText().toString().isEmpty()){
                Toast.makeText(this, getResources().getString(R.string.please_enter_email_id_or_phn), Toast.LENGTH_SHORT).show();
            }else {
                verifyEmailForOtp();
            }
        });

        binding.forgotPassBack.setOnClickListener(v->{
            // While the OTP step is showing, back returns to the email step. Only on the email
            // step does it act as the system back.
            if(binding.otpLayout.getVisibility() == View.VISIBLE){
                binding.otpLayout.setVisibility(View.GONE);
                binding.checkEmailLayout.setVisibility(View.VISIBLE);
            }
            else{
                onBackPressed();
            }
        });

        binding.verifyOtp.setOnClickListener(v->{
            if(binding.forgotPassOtp.getText().toString().isEmpty()){
                Toast.makeText(this,  getResources().getString(R.string.otp_message_email_phone), Toast.LENGTH_SHORT).show();
            }else {
                verifyOTP();
            }
        });

    }

    private void verifyOTP(){

        binding.otpMessage.setVisibility(View.GONE);
        // These are stored in fields, not locals, because otpVerified later reads them to pass
        // them on to ChangePasswordActivity.
        this.email = binding.forgotPassEmail.getText().toString().trim();
        this.otp = binding.forgotPassOtp.getText().toString().trim();

        showProgressDialog(getResources().getString(R.string.verifying_otp));
        // The result comes back through otpVerified or otpVerifyError, because this activity is
        // passed as the listener.
        dashboardViewModel.resetPasswordVerifyOTP(this.email, this.otp, this);

    }

    private void showProgressDialog(String title){
        progressDialog.setTitle(getResources().getString(R.string.please_wait_));
        progressDialog.setMessage(title);
        // The dialog is not cancelable, so the user cannot dismiss it while a request is pending.
        // It stays up until one of the callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void verifyEmailForOtp(){
        binding.otpMessage.setVisibility(View.GONE);
        String email = binding.forgotPassEmail.getText().toString().trim();

        showProgressDialog(getResources().getString(R.string.sending_otp));
        // The result comes back through otpSent or otpSentError on this listener.
        dashboardViewModel.verifyEmailForOtp(email,this );
    }

    @Override
    public void otpVerified() {
        // The dialog is dismissed only if it is showing and the activity is not already finishing.
        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        Intent intent = new Intent(getBaseContext(), ChangePasswordActivity.class);
        // ChangePasswordActivity receives the verified address and code under the keys "userEmail"
        // and "otp".
        intent.putExtra("userEmail", email);
        intent.putExtra("otp", otp);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so going back from the password
        // change does not return to the reset flow.
        finish();
        binding.checkEmailLayout.setVisibility(View.VISIBLE);
        binding.otpLayout.setVisibility(View.GONE);
    }

    @Override
    public void otpVerifyError(String message) {
        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // The server's message is shown and the OTP step stays visible, so the user can correct
        // the code and retry.
        binding.otpMessage.setText(message);
        binding.otpMessage.setVisibility(View.VISIBLE);
        binding.checkEmailLayout.setVisibility(View.GONE);
        binding.otpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void otpSentError(String message) {
        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        // A failed send returns to the email step with the message in a long toast.
        binding.checkEmailLayout.setVisibility(View.VISIBLE);
        binding.otpLayout.setVisibility(View.GONE);
    }

    @Override
    public void otpSent(String message) {
        if(!isFinishing() && progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        // The server's message is shown above the OTP input, and the screen moves on to the OTP
        // step.
        binding.otpMessage.setText(message);
        binding.otpMessage.setVisibility(View.VISIBLE);
        binding.checkEmailLayout.setVisibility(View.GONE);
        binding.otpLayout.setVisibility(View.VISIBLE);
    }
}
