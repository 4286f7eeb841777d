/*
 * Loads one page into a WebView with JavaScript on and keeps navigation inside it; when opened
 * from a notification, back first launches SplashActivity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornevo.core.R;

/** Shows the page of "url"; opened from a notification ("is_notification"), back restarts the app. */
public class WebViewActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, links tapped in the page would be handed to an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // SplashActivity is started before super finishes this screen, so the app has a screen to
        // land on.
        if (getIntent().getBooleanExtra("is_notification", false))
            startActivity(new Intent(this, SplashActivity.class));
        super.onBackPressed();
    }
}
