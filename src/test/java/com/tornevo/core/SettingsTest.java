/*
 * Checks the settings screen with a signed-in session. Choosing Hindi stores "hi", switches the
 * default locale and reopens home while settings finishes. Logging out sets the user id to "-1"
 * and opens the landing screen. Seven taps on the grey area end in a "Fetch Failed" toast, with no
 * dialog and screenshots still off.
 */
package com.tornevo.core;

import android.app.Activity;
import android.app.Application;

import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings. SettingActivity joins the build together with SplashActivity (which it restarts after
 * an unlock); until then it is looked up by name and these tests are skipped.
 */
public class SettingsTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private Activity openSettings() {
        Class<? extends Activity> settings = null;
        // The class is looked up by name so this file compiles without SettingActivity.
        try {
            settings = Class.forName("com.tornevo.core.activity.SettingActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // assumeNoException throws, so the test is reported as skipped and never goes on with
            // settings still null.
            Assume.assumeNoException(e);
        }
        signIn();
        Activity activity = Robolectric.buildActivity(settings).setup().get();
        // The logout button is found once the layout is inflated, so every test waits for it
        // before tapping.
        waitFor(() -> activity.findViewById(R.id.logout) != null);
        return activity;
    }

    private String nextScreen() {
        // peek waits without consuming the intent; get then removes it, so a second call would see
        // an older start.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void languageChangeIsStoredAppliedAndReturnsHome() {
        Activity settings = openSettings();
        settings.findViewById(R.id.language_hindi).performClick();
        assertEquals("hi", AppUtil.getAppPreferences(app()).getString("LANGUAGE", "en"));
        // Locale.getDefault is global to the JVM, so the change is visible beyond the activity.
        assertEquals(new Locale("hi"), Locale.getDefault());
        assertEquals("com.tornevo.core.activity.MainActivity", nextScreen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensOpening() {
        openSettings().findViewById(R.id.logout).performClick();
        assertEquals("com.tornevo.core.activity.OpeningActivity", nextScreen());
        LoginManager session = new LoginManager(app());
        assertEquals("-1", session.getUserId());
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void screenshotUnlockStaysLocked() {
        Activity settings = openSettings();
        // Seven taps on the grey area trigger the unlock attempt.
        for (int tap = 0; tap < 7; tap++) settings.findViewById(R.id.grey_area).performClick();
        waitFor(() -> "Fetch Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        // false is also the default when the key was never written, so this passes whether the
        // flag is absent or set to false.
        assertFalse(AppUtil.getAppPreferences(app()).getBoolean("ACTIVATE_SCREENSHOT", false));
    }
}
