package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.listener.QRListener;

/**
 * Redeems a course code through DashboardViewModel.validateQrCode. The code is typed (the stand-in
 * for the camera scanner); the server's reply message is shown.
 */
public class QRScannerActivity extends CustomAppCompatActivity implements QRListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        EditText code = findViewById(R.id.qr_code);
        findViewById(R.id.qr_redeem).setOnClickListener(v -> dashboardViewModel.validateQrCode(code.getText().toString().trim(), this, this));
    }

    @Override
    public void redirectToMyCourses() {
        finish();
    }

    @Override
    public void showFailedMessage(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
