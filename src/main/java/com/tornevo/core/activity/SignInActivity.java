package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.LoginListener;
import com.tornevo.core.viewmodel.AuthenticationViewModel;

/**
 * Sign-in with email and password through AuthenticationViewModel.makeUserToLogin; a signed-in
 * user goes back to OpeningActivity with the "Login" result.
 */
public class SignInActivity extends CustomAppCompatActivity implements LoginListener {

    private AuthenticationViewModel authenticationViewModel;
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        authenticationViewModel = new ViewModelProvider(this).get(AuthenticationViewModel.class);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            if (email.getText().toString().trim().isEmpty())
                Toast.makeText(this, R.string.please_enter_email_id_or_phn, Toast.LENGTH_SHORT).show();
            else if (password.getText().toString().trim().length() < 6)
                Toast.makeText(this, R.string.password_validation, Toast.LENGTH_SHORT).show();
            else
                authenticationViewModel.makeUserToLogin(this, email.getText().toString().trim(), password.getText().toString().trim());
        });
    }

    @Override
    public void showProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
    }

    @Override
    public void moveToDashboard() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Login", true);
        returnIntent.putExtra("activity", "SignInActivity");
        setResult(OpeningActivity.LoginResultCode, returnIntent);
        finish();
    }
}
