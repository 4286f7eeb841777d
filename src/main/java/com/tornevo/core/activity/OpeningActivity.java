/*
 * Lets a signed-out user choose sign-in or sign-up, each started for a result, and opens the home
 * only when the returned result carries the login flag.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tornevo.core.R;

/**
 * The signed-out landing: sign in or sign up, both started for LoginResultCode; a result carrying
 * "Login" leads to the home.
 */
public class OpeningActivity extends CustomAppCompatActivity {

    /**
     * This value is the request code here and also the result code that SignInActivity sets;
     * onActivityResult compares it with the result code, not the request code.
     */
    public static int LoginResultCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening);
        findViewById(R.id.sign_in).setOnClickListener(v -> startActivityForResult(new Intent(this, SignInActivity.class), LoginResultCode));
        findViewById(R.id.sign_up).setOnClickListener(v -> startActivityForResult(new Intent(this, SignUpActivity.class), LoginResultCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LoginResultCode && data != null && data.getBooleanExtra("Login", false)) {
            startActivity(new Intent(this, MainActivity.class));
            // finish removes this screen, so back from the home does not come here.
            finish();
        }
    }
}
