package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.listener.QRListener;

/** Redeems a course code through DashboardViewModel.validateQrCode. */
public class QRScannerActivity extends CustomAppCompatActivity implements QRListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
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
