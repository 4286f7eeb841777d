package com.tornevo.core.activity;

import android.content.Intent;

/**
 * One test series by "id" (a String), as a slider or a notification ("is_notification") opens it:
 * its tests as NewTestTitleActivity shows them. Back from a notification goes to the start screen.
 */
public class SliderTestSeriesActivity extends NewTestTitleActivity {

    @Override
    protected int seriesId() {
        return Integer.parseInt(getIntent().getStringExtra("id"));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("is_notification", false))
            startActivity(new Intent(this, SplashActivity.class));
        super.onBackPressed();
    }
}
