/*
 * Web view set up to play embed pages: JavaScript is on, media may start without a user gesture,
 * and a plain WebViewClient keeps navigation inside the view. The chrome client's full-screen
 * callbacks switch the activity's orientation once setInstanseOfActivity has supplied it. Until
 * then, entering or leaving full screen changes nothing.
 */
package com.tornevo.core.youtube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornevo.core.activity.VideoDownloadActivity;

/**
 * Web player for a YouTube embed page. The embed's full-screen button turns the activity to
 * landscape, and leaving full screen turns it back to portrait.
 */
public class YTubePlayerView extends WebView {

    /**
     * Null until setInstanseOfActivity is called; both full-screen callbacks check it before using
     * it.
     */
    private VideoDownloadActivity activity;

    public YTubePlayerView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public YTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (activity != null) activity.setLandscape();
            }

            @Override
            public void onHideCustomView() {
                if (activity != null) activity.setPortrait();
            }
        });
    }

    public void setInstanseOfActivity(VideoDownloadActivity activity) {
        this.activity = activity;
    }
}
