/*
 * Acts as a splash screen that reads an incoming dynamic link, saves what it points to in the
 * "IS_DEEP_LINK" preferences, and after a one-second delay opens the next screen. onCreate first
 * resets the stored flag and asks FirebaseDynamicLinks to resolve the launch intent, then sets up
 * view models, preferences and the LoginManager. Later the success or failure listener calls
 * LaunchNextActivity, which reads those preferences back to choose MainActivity, CourseActivity,
 * TestSeriesActivity, StoreActivity or OpeningActivity, and records a session start time.
 * CheckUpdateData and ShowAlert handle maintenance, device-mismatch and version checks with a
 * dialog that cannot be cancelled.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.Constants;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.firebase.MyFirebaseMessagingService;
import com.tornevo.core.model.AppDetail;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.SettingViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.tornevo.core.viewmodel.UserSessionViewModel;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DynamicLinksActivity extends CustomAppCompatActivity {

    private static final String TAG = "DynamicLinksActivity";

    LoginManager loginManager;

    /**
     * Push token from LoginManager, or the value delivered later by the getToken LiveData when the
     * stored one is null or empty.
     */
    String token;
    private SettingViewModel settingViewModel;
    /**
     * Screen width in pixels, set in onCreate from the default display metrics.
     */
    public int width;
    SharedPreferences sharedpreferences;
    private CourseViewModel courseViewModel;
    private TestSeriesViewModel testSeriesViewModel;
    private DashboardViewModel dashboardViewModel;
    SharedPreferences.Editor editor;

    UserSessionViewModel userSessionViewModel;
    /**
     * The "IS_DEEP_LINK" store that carries isdeeplink, type, DEEP_LINK and the course, test or
     * book id from catchDeepLink to LaunchNextActivity.
     */
    SharedPreferences deepLinkSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
        // developer switch is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);

        /*Dynamic link implementation*/
        Timber.e("DynamicLinksActivity ");

        // Runs before setContentView; the success listener fires later, once Firebase resolves the
        // intent, so the fields set further down in onCreate are in place by the time it runs. A
        // link it cannot read leaves no earlier link's flag behind.
        getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE).edit().putString("isdeeplink", "false").apply();
        catchDeepLink();


        setContentView(R.layout.activity_splashscreen);

        MyFirebaseMessagingService.getToken();

        settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        // Copies the saved language into the static Constants.language field.
        Constants.language = settingViewModel.getLanguage();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        width = metrics.widthPixels;

        userSessionViewModel = new ViewModelProvider(this).get(UserSessionViewModel.class);
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        // App-wide preferences that hold USER_START_SESSION and USER_END_SESSION; the one editor
        // created here is reused by each LaunchNextActivity run.
        sharedpreferences = AppUtil.getAppPreferences(getApplication());
        editor = sharedpreferences.edit();

        deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK",MODE_PRIVATE);


        loginManager = new LoginManager(DynamicLinksActivity.this);

        sendToken();
        upgradeSecurityProvider();


    }

    /**
     * Takes the token stored by LoginManager; when there is none it observes the getToken LiveData
     * with this activity as lifecycle owner, so the observer is dropped once the activity is
     * destroyed.
     */
    void sendToken() {

        if (!loginManager.getUserId().equals("NA")) {
            String studentId = loginManager.getUserId();
        }

        String version = AppUtil.getVersion(DynamicLinksActivity.this);

        token = loginManager.getFireBaseToken();

        if (token == null || token.isEmpty())
            MyFirebaseMessagingService.getToken().observe(this, t -> {
                token = t;


            });

    }



    /*
    Installs an updated security provider if one is needed
     */
    private void upgradeSecurityProvider() {
        // installIfNeededAsync reports through the listener, and a failed install is only logged,
        // so startup goes on either way; the catch covers exceptions thrown while starting the
        // install.
        try {
            ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    Log.e("SSLFix", "New security provider installed.");
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                    Log.e("SSLFix", "New security provider install failed." + errorCode);
                }
            });
        } catch (Exception e) {
            Log.e("SSLFix", "Unknown issue trying to install a new security provider", e);
        }
    }

    /**
     * Checks run in a fixed order: maintenance "1" shows the exit dialog and stops; devicematch 0
     * clears the login preferences and shows a toast but goes on; versionmatch parsed as 0 shows
     * the update dialog and stops. Only when neither dialog is shown is the token-changed flag
     * reset. Example: maintenance "0", devicematch 0, versionmatch "3" clears the session, toasts,
     * then sets the flag to false.
     */
    void CheckUpdateData(AppDetail data) {
        if (data != null && data.getData() != null) {
            //maintenance
            if (data.getData().getMaintenance().equals("1")) {
                Toast.makeText(DynamicLinksActivity.this, getResources().getString(R.string.app_is_under_maintenance), Toast.LENGTH_LONG).show();
                ShowAlert(getResources().getString(R.string.maintenance_break), getResources().getString(R.string.app_is_under_maintenance_try_again), 0);

                return;
            }

            if (data.getData().getDevicematch() == 0) {
                loginManager.clearSharedPreferences();

                Toast.makeText(DynamicLinksActivity.this, getResources().getString(R.string.id_has_been_logged_into_another_device), Toast.LENGTH_SHORT).show();
            }


            // A versionmatch that is not a number makes parseInt throw; the empty catch then skips
            // the update dialog and goes on to reset the flag.
            try {
                if (Integer.parseInt(data.getData().getVersionmatch()) == 0) {
                    Toast.makeText(DynamicLinksActivity.this, getResources().getString(R.string.please_update_the_application), Toast.LENGTH_LONG).show();
                    ShowAlert(DynamicLinksActivity.this.getResources().getString(R.string.update_required), DynamicLinksActivity.this.getResources().getString(R.string.update_to_latest_version), 1);
                    return;
                }
            } catch (Exception e) {
            }
            loginManager.setIsTokenChanged(false);
        }
    }

    /**
     * Posts the routing to a Handler with a 1000 ms delay, so the splash layout stays visible for
     * at least a second. In catchDeepLink each success and failure path calls this once, after any
     * deep-link values have been stored.
     */
    void LaunchNextActivity() {

        new Handler().postDelayed(() -> {
            // !isLoggedIn() marks a signed-in user (see LoginManager), who goes to the main or
            // deep-linked screen; a signed-out user goes to OpeningActivity.
            if (!loginManager.isLoggedIn()) {
                // With both times stored, the previous session length is logged before a new start
                // is written. Example: start "1000" and end "61000" give diMs 60000 and diSeconds
                // "60". A value that is not a number makes parseLong throw.
                if (sharedpreferences.getString("USER_END_SESSION", null) != null && sharedpreferences.getString("USER_START_SESSION", null) != null) {
                    long diMs = Long.parseLong(sharedpreferences.getString("USER_END_SESSION", "0")) - Long.parseLong(sharedpreferences.getString("USER_START_SESSION", "0"));
                    String diSeconds = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(diMs));
                    Timber.e("run: Existing User Session starting at " + sharedpreferences.getString("USER_START_SESSION", "0") + "\n Ending at " + sharedpreferences.getString("USER_END_SESSION", "0") + "\n Total Duration is " + diSeconds);
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: Starting new session for existing user at %s", System.currentTimeMillis());
                } else {
                    editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                    Timber.e("run: No End Session. Starting new session at %s", System.currentTimeMillis());
                }
                // commit writes synchronously, so the new start time is on disk before the next
                // activity opens.
                editor.commit();

                // A missing key reads as "false", the same as the reset done in onCreate.
                if ("false".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                    Intent i = new Intent(DynamicLinksActivity.this, MainActivity.class);
                    startActivity(i);
                } else {
                    // type holds the normalized parentPath. Only the isdeeplink extra goes in the
                    // intent; the id itself stays in the IS_DEEP_LINK preferences under course,
                    // test or book. Any other type falls back to MainActivity.
                    String type = deepLinkSharedPrefs.getString("type", "");
                    if ("courses".equalsIgnoreCase(type)) {
                        Intent i = new Intent(DynamicLinksActivity.this, CourseActivity.class);
                        i.putExtra("isdeeplink", true);
                        startActivity(i);
                    } else if ("test-series".equalsIgnoreCase(type)) {
                        Intent i = new Intent(DynamicLinksActivity.this, TestSeriesActivity.class);
                        i.putExtra("isdeeplink", true);
                        startActivity(i);
                    }else if ("books".equalsIgnoreCase(type)) {
                        Intent i = new Intent(DynamicLinksActivity.this, StoreActivity.class);
                        i.putExtra("isdeeplink", true);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(DynamicLinksActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                }
            } else {
                // This branch stores a fresh start time without looking at any earlier session
                // values.
                editor.putString("USER_START_SESSION", String.valueOf(System.currentTimeMillis()));
                Timber.e("run: New User Session Starting at %s", System.currentTimeMillis());
                editor.commit();
                Intent i = new Intent(DynamicLinksActivity.this, OpeningActivity.class);
                startActivity(i);
            }
            // Finishing removes the splash screen from the back stack whichever screen was opened.
            finish();
        }, 1000);
    }

    /**
     * type is 0 for the exit dialog and anything else for update; either button finishes the
     * activity.
     */
    void ShowAlert(String title, String subtitle, int type) {

        // type 0 gives the exit label; any other value gives the update label.
        String btnText = type == 0 ? getResources().getString(R.string.exit) : getResources().getString(R.string.update);
        AlertDialog.Builder builder = new AlertDialog.Builder(DynamicLinksActivity.this);
        builder.setTitle(title)
                .setMessage(subtitle)
                .setPositiveButton(btnText, (dialog, id) -> {
                    dialog.dismiss();
                    if (type == 0)
                        finish();
                    else {
                        AppUtil.OpenPlayStore(DynamicLinksActivity.this);
                        finish();
                    }
                });
        // With cancelling turned off, back or an outside tap cannot close the dialog, so the
        // button, which always finishes, is the only way out.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Accepts two link shapes and reduces both to a parentPath plus an id: a path form such as
     * /courses/{id}, /test-series/{id} or /books/{id}, and a query form such as
     * ?type=course&course={id}. Courses keep the id in childPath; test series and books keep it in
     * queryParam. The success listener is bound to this activity, but the failure listener is not.
     */
    private void catchDeepLink(){
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, data -> {
                        String parentPath = "";
                        String childPath = "";
                        String queryParam = "";
                        Timber.e("DeepLink:dynamic link caught");
                          Uri deepLink = null;
                        // data is null when the intent carries no dynamic link; the link then
                        // stays null and the last else routes without deep-link values.
                        if (data != null) {
                            deepLink = data.getLink();
                        }

                        if (deepLink != null) {
                            Timber.e("DeepLink:URL:" + deepLink.toString());

                            // Example: a link ending in /courses/42 has segments ["courses",
                            // "42"], which gives parentPath "courses" and childPath "42".
                            List<String> pathSegments = deepLink.getPathSegments();
                            if(pathSegments != null && !pathSegments.isEmpty()){
                                parentPath = pathSegments.get(0);
                                switch (parentPath){
                                    case "courses":
                                        // A link with no second segment (/courses alone) keeps
                                        // an empty id, as do the other two cases.
                                        childPath = pathSegments.size() > 1 ? pathSegments.get(1) : "";
                                        queryParam = "";
                                        break;

                                    case "test-series":
                                        childPath = "";
                                        queryParam = pathSegments.size() > 1 ? pathSegments.get(1) : "";
                                        break;

                                    case "books":
                                        childPath = "";
                                        queryParam = pathSegments.size() > 1 ? pathSegments.get(1) : "";
                                        break;

                                    default:
                                        //Fail silently enough
                                        LaunchNextActivity();
                                        return;
                                }
                            } else {
                                // Used only when the link has no path. Example: ?type=test&test=7
                                // gives parentPath "test-series" and queryParam "7". An absent id
                                // parameter gives null, and putString with a null value removes
                                // that key.
                                String type = deepLink.getQueryParameter("type");

                                // A missing "type" parameter is taken as an unknown type.
                                switch (type == null ? "" : type) {
                                    case "course":
                                        parentPath = "courses";
                                        childPath =  deepLink.getQueryParameter("course");
                                        queryParam = "";
                                        break;

                                    case "test":
                                        parentPath = "test-series";
                                        childPath = "";
                                        queryParam = deepLink.getQueryParameter("test");
                                        break;

                                    case "book":
                                        parentPath = "books";
                                        childPath = "";
                                        queryParam = deepLink.getQueryParameter("book");
                                        break;

                                    // Unknown types return before anything is stored, so the
                                    // next screen is the home.
                                    default:
                                        //Fail silently enough
                                        LaunchNextActivity();
                                        return;
                                }
                            }

                            // Logging only; the list is empty for query-form links.
                            for(String s: pathSegments) {
                                Timber.e("path: %s", s);
                            }

                            // Each value goes through its own apply. apply updates the in-memory
                            // preferences at once, so the values are readable when the delayed
                            // routing runs.
                            deepLinkSharedPrefs = getSharedPreferences("IS_DEEP_LINK",MODE_PRIVATE);
                            deepLinkSharedPrefs.edit().putString("isdeeplink", "true").apply();
                            deepLinkSharedPrefs.edit().putString("DEEP_LINK", deepLink.toString()).apply();
                            deepLinkSharedPrefs.edit().putString("type", parentPath).apply();

                            // Only the key that matches the type is written; ids stored under the
                            // other two keys by earlier links stay as they were.
                            if ("courses".equalsIgnoreCase(parentPath)) {
                                deepLinkSharedPrefs.edit().putString("course", childPath).apply();
                            } else if ("test-series".equalsIgnoreCase(parentPath)) {
                                deepLinkSharedPrefs.edit().putString("test", queryParam).apply();
                            } else if ("books".equalsIgnoreCase(parentPath)) {
                                deepLinkSharedPrefs.edit().putString("book", queryParam).apply();
                            }

                            LaunchNextActivity();



                        } else LaunchNextActivity();
                    })
                    .addOnFailureListener(e -> {
                        // The isdeeplink flag is still "false" from onCreate, so routing falls
                        // back to the main or opening screen.
                        Timber.e("DeepLinkCouldn't read dynamic link data");
                        LaunchNextActivity();
                    });
    }
}
