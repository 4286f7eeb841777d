package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;

/**
 * The gate that checkResult opens: "title" and "message" as sent, "type" 0 for a maintenance break
 * (the button leaves the app) and 1 for a required update (the button opens the store).
 */
public class CheckActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        int type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.check_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.check_message)).setText(getIntent().getStringExtra("message"));
        Button button = findViewById(R.id.check_button);
        button.setText(type == 0 ? R.string.exit : R.string.update);
        button.setOnClickListener(v -> {
            if (type == 1)
                AppUtil.OpenPlayStore(this);
            finishAffinity();
        });
    }
}
