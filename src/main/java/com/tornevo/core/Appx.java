package com.tornevo.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.utils.AppUtil;
import com.tonyodev.fetch2.Fetch;

import timber.log.Timber;

/**
 * The application: gives static access to itself and to the download manager, and runs the timer
 * of the developer's screenshot window.
 */
public class Appx extends Application {

    public static Appx instance;
    public static Fetch fetch;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable screenshotExpiry = this::disableScreenshots;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A test host creates the application again for every test in the same process, so the
        // tree is planted only once.
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        fetch = new Fetch();
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Ends the screenshot window at SS_EXPIRED_TIME (epoch millis, written by SettingActivity as
     * the PIN time plus SS_ACTIVATION_TIME seconds): at once when that time has passed, otherwise
     * when it comes. A new call replaces the pending one.
     */
    public void startTimer() {
        SharedPreferences preferences = AppUtil.getAppPreferences(this);
        long remaining = preferences.getLong("SS_EXPIRED_TIME", 0) - System.currentTimeMillis();
        timerHandler.removeCallbacks(screenshotExpiry);
        if (remaining <= 0) disableScreenshots();
        else timerHandler.postDelayed(screenshotExpiry, remaining);
    }

    private void disableScreenshots() {
        Timber.e("Screenshot window over");
        AppUtil.getAppPreferences(this).edit().putBoolean("ACTIVATE_SCREENSHOT", false).apply();
        DeveloperConstants.DISABLE_SCREENSHOT = true;
    }
}
