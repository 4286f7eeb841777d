/*
 * Settings screen that hosts GeneralFragment in a container with a back stack and shows a toolbar
 * with an up button. Tapping the grey area repeatedly, while the ACTIVATE_SCREENSHOT preference is
 * false, fetches Firebase Remote Config values and opens a PIN dialog. A matching PIN sets that
 * preference, stores an expiry time, starts a timer and restarts the app from SplashActivity. Both
 * the remote values and the activation state go through the inherited sharedpreferences field.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivitySettingBinding;
import com.tornevo.core.databinding.DeveloperModeLayoutBinding;
import com.tornevo.core.fragment.GeneralFragment;
import com.tornevo.core.listener.SettingListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Locale;

public class SettingActivity extends CustomAppCompatActivity implements SettingListener {

    ActivitySettingBinding binding;
    /**
     * Tap counter for the grey area, starting at 1.
     */
    private int counter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        addFragment(new GeneralFragment());

        binding.versionCode.setText("v" + "1.0.7");

        binding.greyArea.setEnabled(true);

        // Trace from counter 1: taps one to six raise it to 7, the seventh tap fetches the config
        // and resets it to 1. Once ACTIVATE_SCREENSHOT is true, taps only show a toast.
        binding.greyArea.setOnClickListener(v -> {
            if (!sharedpreferences.getBoolean("ACTIVATE_SCREENSHOT", false)) {
                if (counter == 7) {
                    activateRemoteConfig();
                    counter = 1;
                } else if (counter < 7) {
                    counter++;
                }
            } else {
                Toast.makeText(SettingActivity.this, "Screenshot Already Enabled", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void activateRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A 3600-second minimum fetch interval means fetchAndActivate may reuse values fetched
        // within the last hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600).build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnSuccessListener(value -> {
            // Remote Config returns 0 for a missing long key; a timer of 0 is stored as a
            // 60-second default.
            long sc_code = mFirebaseRemoteConfig.getLong("screenshot_enable_code");
            long timer = mFirebaseRemoteConfig.getLong("timer");

            showDeveloperDialog(sc_code);
            sharedpreferences.edit().putLong("SS_ACTIVATION_TIME", timer == 0 ? 60 : timer).apply();
            sharedpreferences.edit().putLong("SS_PIN", sc_code).apply();
        }).addOnFailureListener(e -> Toast.makeText(SettingActivity.this, "Fetch Failed", Toast.LENGTH_SHORT).show());
    }

    private void showDeveloperDialog(long pass) {
        Dialog dialog = new Dialog(this);
        DeveloperModeLayoutBinding developerBinding = DeveloperModeLayoutBinding.inflate(getLayoutInflater());

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(developerBinding.getRoot());
        dialog.setCanceledOnTouchOutside(false);

        developerBinding.submit.setOnClickListener(v -> {
            final String pin = developerBinding.developerPin.getOTP();

            // Compares the entered text with the decimal form of the PIN, so 1234 matches only
            // "1234".
            if (pin.equals(String.valueOf(pass))) {
                Toast.makeText(this, String.format(Locale.ENGLISH, "Enabled Screenshot for Next %ds. Restarting the app", sharedpreferences.getLong("SS_ACTIVATION_TIME", 60)), Toast.LENGTH_SHORT).show();
                sharedpreferences.edit().putBoolean("ACTIVATE_SCREENSHOT", true).apply();

                dialog.dismiss();

                long currentTime = System.currentTimeMillis();
                // The stored value is in seconds; for example, 60 gives an expiry of now + 60000
                // ms.
                long expiredTime = currentTime + sharedpreferences.getLong("SS_ACTIVATION_TIME", 60) * 1000;
                sharedpreferences.edit().putLong("SS_EXPIRED_TIME", expiredTime).apply();
                Appx.instance.startTimer();

                // CLEAR_TOP plus NEW_TASK, followed by finishAffinity, closes this task's
                // activities and relaunches from the splash screen with the new flag set.
                Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
            } else {
                Toast.makeText(SettingActivity.this, "Invalid pin", Toast.LENGTH_SHORT).show();
            }
        });

        developerBinding.cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void addFragment(Fragment fragment) {
        // Named back-stack entry; commitAllowingStateLoss lets this run even after state is saved.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("GeneralFragment")
                .replace(R.id.setting_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button goes through onBackPressed, and super is still called
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void moveToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // With only the initial fragment on the back stack, back leaves the activity instead of
        // popping to an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
