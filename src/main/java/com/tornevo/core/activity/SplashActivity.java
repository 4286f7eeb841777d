/*
 * Runs the launch screen: it applies the screenshot guard, loads the view models, starts a token
 * fetch, a YouTube video load, a version check and a security-provider upgrade, then routes onward
 * after a 500 ms delay and finishes. When isLoggedIn() is false, a launch intent carrying an
 * "itemid" extra opens a notification target; otherwise the app-category callback picks
 * MainActivity or PreferenceCategoryActivity. When isLoggedIn() is true, OpeningActivity opens
 * instead. Each delayed pass stamps a new session start time. The ACTIVATE_SCREENSHOT preference
 * allows screenshots, and a remote-config code check can revoke it and restart this activity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.Appx;
import com.tornevo.core.constant.Constants;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.db.entity.NotificationEntity;
import com.tornevo.core.firebase.MyFirebaseMessagingService;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.NotificationViewModel;
import com.tornevo.core.viewmodel.SettingViewModel;
import com.tornevo.core.viewmodel.UserSessionViewModel;
import com.tornevo.core.viewmodel.YoutubeChannelViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Implements PreferenceCategoryListener so the dashboard view model's app-category result,
 * requested with this activity as listener, arrives in setUserAppCategories.
 */
public class SplashActivity extends CustomAppCompatActivity implements PreferenceCategoryListener {

    /**
     * Screen width in pixels, captured once in onCreate from the default display's metrics.
     */
    public int width;

    private SettingViewModel settingViewModel;
    private NotificationViewModel notificationViewModel;
    private DashboardViewModel dashboardViewModel;

    /**
     * Editor on the inherited sharedpreferences; created in onCreate and must exist before the
     * delayed task in launchNextActivity writes session times.
     */
    SharedPreferences.Editor editor;
    SharedPreferences deepLinkSharedPrefs;
    LoginManager loginManager;
    private static final String TAG = "SplashActivity";

    UserSessionViewModel userSessionViewModel;
    private YoutubeChannelViewModel youtubeChannelViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so FLAG_SECURE is already on the window before any content is
        // drawn.
        setSecurity();
        setContentView(com.tornevo.core.R.layout.activity_splashscreen);
        MyFirebaseMessagingService.getToken();
        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // Stores the chosen language in a shared static so later screens can read it without their
        // own settings view model.
        Constants.language = settingViewModel.getLanguage();
        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        userSessionViewModel = new ViewModelProvider(this).get(UserSessionViewModel.class);
        youtubeChannelViewModel = new ViewModelProvider(this).get(YoutubeChannelViewModel.class);
        youtubeChannelViewModel.getYoutubeVideos();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        editor = sharedpreferences.edit();

        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE);
        // Reset on every launch so a deep-link flag from an earlier run does not carry over; the
        // value is the string "false", not a boolean.
        deepLinkSharedPrefs.edit().putString("isdeeplink", "false").apply();

        loginManager = new LoginManager(this);
        // Starts the version check and schedules the delayed routing; the view models and
        // loginManager above must already be set because the delayed task uses them.
        sendToken();

        upgradeSecurityProvider();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the preference on each resume, so FLAG_SECURE is re-applied when the screen
        // returns.
        setSecurity();
    }

    private void setSecurity() {
        // Net effect: screenshots stay blocked unless ACTIVATE_SCREENSHOT is true, which makes
        // DISABLE_SCREENSHOT false. Example: preference unset, default false, else branch, flag
        // true, FLAG_SECURE set.
        if(sharedpreferences.getBoolean("ACTIVATE_SCREENSHOT", false))
            DeveloperConstants.DISABLE_SCREENSHOT = !(sharedpreferences.getBoolean("ACTIVATE_SCREENSHOT", false));
        else
            DeveloperConstants.DISABLE_SCREENSHOT = true;
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Copies the launching notification's extras into a NotificationEntity, saves it through the
     * notification view model, then starts the screen its item type selects. Missing extras keep
     * their defaults: type "0", empty item id and url.
     */
    private void getNotificationData() {
        Timber.e("getNotificationData");
        String notification_title = null;
        String type = "0";
        String itemID = "";
        String url = "";
        NotificationEntity notificationEntity = new NotificationEntity();
        if (getIntent().hasExtra("notification_id")) {
            notificationEntity.setId(getIntent().getIntExtra("notification_id", -1));
        }
        if (getIntent().hasExtra("title")) {
            notificationEntity.setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("notification_title")) {
            notification_title = getIntent().getStringExtra("notification_title");
        }
        if (getIntent().hasExtra("body")) {
            notificationEntity.setMessage(getIntent().getStringExtra("body"));
        }
        // Checked after "body", so when both extras are present "textmsg" becomes the stored
        // message.
        if (getIntent().hasExtra("textmsg")) {
            notificationEntity.setMessage(getIntent().getStringExtra("textmsg"));
        }
        if (getIntent().hasExtra("itemtype")) {
            type = getIntent().getStringExtra("itemtype");
            notificationEntity.setItemtype(type);
        }
        if (getIntent().hasExtra("itemid")) {
            itemID = getIntent().getStringExtra("itemid");
            notificationEntity.setItemid(itemID);
        }
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            notificationEntity.setUrl(url);
        }
        if (getIntent().hasExtra("image")) {
            notificationEntity.setImageUrl(getIntent().getStringExtra("image"));
        }
        notificationEntity.setTime(String.valueOf(System.currentTimeMillis()));

        // With no notification_title, type "0" reuses the "title" extra and any other type gets a
        // fixed app name; for example itemtype "3" without notification_title gets the fixed name.
        if (notification_title == null || notification_title.isEmpty()) {
            if (type.equals("0")) {
                notification_title = notificationEntity.getTitle();
            } else {
                notification_title = "Bright Learning Hub";
            }
        }
        notificationEntity.setNotification_title(notification_title);
        notificationViewModel.addNotifications(notificationEntity);
        SliderModel model = new SliderModel(itemID, "", type, itemID, notificationEntity.getTitle(), url);
        Intent intent;
        // Values 1 to 4 open the course, test series, YouTube player or web view screen; any other
        // number, including the default 0, opens MainActivity. A non-numeric type makes parseInt
        // throw NumberFormatException.
        switch (Integer.parseInt(model.getTypeflag())) {
            case 1:
                intent = new Intent(SplashActivity.this, SliderCourseActivity.class);
                intent.putExtra("type", model.getTypeflag());
                intent.putExtra("id", model.getItemid());
                intent.putExtra("url", model.getUrl());
                intent.putExtra("is_notification", true);
                break;
            case 2:
                intent = new Intent(SplashActivity.this, SliderTestSeriesActivity.class);
                intent.putExtra("type", model.getTypeflag());
                intent.putExtra("id", model.getItemid());
                intent.putExtra("is_notification", true);
                break;
            case 3:
                intent = new Intent(SplashActivity.this, YoutubePlayerActivity.class);
                intent.putExtra("title", model.getTitle());
                intent.putExtra("url", model.getUrl());
                intent.putExtra("is_notification", true);
                intent.putExtra("is_slider", true);
                break;
            case 4:
                intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("url", model.getUrl());
                intent.putExtra("is_notification", true);
                break;
            default:
                intent = new Intent(SplashActivity.this, MainActivity.class);
                break;
        }
        // The caller's finish() follows right after, so the splash is removed once the target
        // starts.
        startActivity(intent);
    }

    void sendToken() {
        // Passes this activity to the version check; onDestroy removes the version listener to
        // pair with it.
        dashboardViewModel.versionCheck(this);
        launchNextActivity();
    }

    /**
     * Asks Play services to update the platform security provider in the background; both outcomes
     * are only logged and neither changes routing.
     */
    private void upgradeSecurityProvider() {
        try {
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Timber.e("New security provider installed.");
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent intent) {
                    Timber.e("New security provider install failed.%s", errorCode);
                }
            });
        } catch (Exception e) {
            Timber.e(e, "Unknown issue trying to install a new security provider");
        }
    }

    @Override
    public void logoutFromFacebook() {
        // Without a current token there is nothing to revoke, so it returns without calling the
        // SDK logout.
        if (AccessToken.getCurrentAccessToken() == null)
            return;
        // Revokes the app's permissions with a DELETE to the Graph API, then logs out of the SDK
        // inside the callback, which runs whatever the response.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, response -> {
            com.facebook.login.LoginManager.getInstance().logOut();
        }).executeAsync();
    }

    void launchNextActivity() {
        // The Handler is created on the main thread from onCreate, so the Runnable runs there
        // after 500 ms while the splash layout stays visible.
        new Handler().postDelayed(() -> {
            // Runs first in each delayed pass, so the remote screenshot check starts before this
            // activity finishes.
            verifyScreenshotAccess();
            // Branches on !isLoggedIn(), which is true for a signed-in user (sign-in and sign-up
            // store the flag as false; see LoginManager). That path goes to the app categories'
            // check or a notification target, and a signed-out user goes to OpeningActivity.
            if (!loginManager.isLoggedIn()) {
                // An "itemid" extra is the only signal that the launch came from a notification.
                // Without it the notification fields are never read, and the server's app
                // categories decide between MainActivity and PreferenceCategoryActivity.
                if (getIntent() != null && getIntent().hasExtra("itemid")) {
                    getNotificationData();
                } else {
                    // Routing then happens in setUserAppCategories; the finish() below does not
                    // wait for that callback.
                    dashboardViewModel.getAppCategories(this);
                }

                // Either branch replaces USER_START_SESSION with the current time in milliseconds,
                // stored as a string.
                if (sharedpreferences.getString("USER_END_SESSION", null) != null &&
                        sharedpreferences.getString("USER_START_SESSION", null) != null) {

                    long sessionMillis = Long.parseLong(sharedpreferences.getString("USER_END_SESSION", "0"))
                            - Long.parseLong(sharedpreferences.getString("USER_START_SESSION", "0"));

                    String.valueOf(TimeUnit.MILLISECONDS.toSeconds(sessionMillis));

                    // Starting new session
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: Starting new session for existing user at %s", System.currentTimeMillis());
                }
                else {
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: No End Session. Starting new session at %s", System.currentTimeMillis());
                }
                // commit() writes synchronously, so the start time is stored before finish() runs.
                editor.commit();
            }
            else {
                editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                Timber.e("run: New User Session Starting at %s", System.currentTimeMillis());
                editor.commit();
                startActivity(new Intent(SplashActivity.this, OpeningActivity.class));
            }
            // Runs on both branches, taking the splash off the back stack so Back does not return
            // to it.
            finish();
        }, 500);
    }

    private void verifyScreenshotAccess() {
        // Checked only while screenshots are allowed; when they are blocked there is nothing to
        // revoke.
        if(sharedpreferences.getBoolean("ACTIVATE_SCREENSHOT", false)) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Remote values are fetched at most once per 3600 seconds; within that window
            // fetchAndActivate uses the cached values.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnSuccessListener(aBoolean -> {
                        long pin = mFirebaseRemoteConfig.getLong("screenshot_enable_code");
                        // The remote code must equal the stored SS_PIN, which reads as 0 when
                        // unset; any mismatch revokes access. On fetch failure only a toast
                        // appears and the preference is left unchanged.
                        if (pin != sharedpreferences.getLong("SS_PIN", 0)) {
                            removeScreenshotAccess();
                        } else {
                            Appx.instance.startTimer();
                        }
                    })
                    .addOnFailureListener(e -> Toast.makeText(SplashActivity.this, "Fetch Failed", Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Turns screenshot blocking back on in both the preference and the static flag, then
     * relaunches this activity so setSecurity applies FLAG_SECURE from the start.
     */
    private void removeScreenshotAccess() {
        Toast.makeText(getApplicationContext(), "Screenshot Disabled. Restarting app", Toast.LENGTH_SHORT).show();
        AppUtil.getAppPreferences(getApplicationContext()).edit().putBoolean("ACTIVATE_SCREENSHOT", false).apply();
        DeveloperConstants.DISABLE_SCREENSHOT = true;
        Intent i = new Intent(SplashActivity.this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dashboardViewModel.removeVersionListener();
    }

    @Override
    public void userCategoryUpdated() {

    }

    @Override
    public void setUserAppCategories(List<AppCategoryDataModel> response) {
        try{
            if(!AppUtil.isNullOrEmpty(response)){
                if(!AppUtil.validateAppCategory(loginManager.getAppCategory(), response)){
                    startActivity(new Intent(SplashActivity.this, PreferenceCategoryActivity.class));
                }
                else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
            }
            else {
                startActivity(new Intent(SplashActivity.this, PreferenceCategoryActivity.class));
            }
        }
        catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(SplashActivity.this, PreferenceCategoryActivity.class));
        }
    }
}
