/*
 * Collects gender, waist, neck, height and, for women, hip measurements, checks them on a button
 * tap and shows an estimated body fat percentage. onCreate sets up the toolbar, looks up the views
 * and fills the gender spinner. The click listener reads the spinner position to decide both which
 * fields are required and which formula to use. Each tap that passes the checks reveals the hidden
 * result panel, writes the value into it and saves the raw number to the app preferences under
 * BODY_FAT, so a later tap overwrites the earlier value.
 */
package com.tornevo.core.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BodyFatActivity extends CustomAppCompatActivity {

  /**
   * App-wide preferences from AppUtil, written after each successful calculation.
   */
  SharedPreferences sharedPreferences;
  ScrollView mainView;
  EditText height, waist, neck, hip;
  Button calculate;
  Spinner genderSpinner;
  /**
   * Result panel, hidden in onCreate until the first successful calculation and left visible after
   * that.
   */
  LinearLayout result;
  TextView bodyFatTv;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_body_fat);
    // FLAG_SECURE blocks screenshots and screen recording of this window while the build constant
    // is on.
    if (DeveloperConstants.DISABLE_SCREENSHOT) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    // setStatusBarColor exists only from API 21, hence the version guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar_color));
    }
    Toolbar toolbar = findViewById(R.id.maintoolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle("");
    ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar is not null here because the toolbar was just installed as the action
    // bar.
    actionBar.setTitle("");
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);

    sharedPreferences = AppUtil.getAppPreferences(this);
    mainView = findViewById(R.id.main_layout);
    waist = findViewById(R.id.waist);
    height = findViewById(R.id.height);
    neck = findViewById(R.id.neck);
    hip = findViewById(R.id.hip);
    calculate = findViewById(R.id.calculate);
    genderSpinner = findViewById(R.id.gender_spinner);
    result = findViewById(R.id.result);
    result.setVisibility(View.GONE);
    bodyFatTv = findViewById(R.id.body_fat_tv);

    // The list order matters: the click handler treats position 0 as no choice, 1 as male and 2 as
    // female.
    List<String> genderList = new ArrayList<>();
    genderList.add("Select your gender");
    genderList.add("Male");
    genderList.add("Female");

    ArrayAdapter<CharSequence> genderAdapter = new ArrayAdapter(this, R.layout.spinner_item, genderList);
    genderAdapter.setDropDownViewResource(R.layout.spinner_item);
    genderSpinner.setAdapter(genderAdapter);

    calculate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppUtil.hideKeyboard(BodyFatActivity.this);

        // Checks run in this order and stop at the first failure, which shows a toast: gender,
        // waist, neck, height, then hip when position 2 is selected; for male the hip field may
        // stay empty.
        if (genderSpinner.getSelectedItemPosition() == 0) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
          return;
        }
        if (waist.getText().toString().equals("")) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.please_eneter_waist), Toast.LENGTH_SHORT).show();
          return;
        }
        if (neck.getText().toString().equals("")) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.please_eneter_neck), Toast.LENGTH_SHORT).show();
          return;
        }
        if (height.getText().toString().equals("")) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.please_enter_height), Toast.LENGTH_SHORT).show();
          return;
        }
        if (genderSpinner.getSelectedItemPosition() == 2 && hip.getText().toString().equals("")) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.please_enter_hip), Toast.LENGTH_SHORT).show();
          return;
        }

        // Text that isn't a number, such as ".", is refused like an empty field.
        double waistValue, heightValue, neckValue, hipValue;
        try {
          waistValue = Double.parseDouble(waist.getText().toString());
          heightValue = Double.parseDouble(height.getText().toString());
          neckValue = Double.parseDouble(neck.getText().toString());
          // Hip is only required (and used) for female
          hipValue = genderSpinner.getSelectedItemPosition() == 2 ? Double.parseDouble(hip.getText().toString()) : 0;
        } catch (NumberFormatException e) {
          Toast.makeText(BodyFatActivity.this, getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
          return;
        }

        double bodyFatPercentage = 0;
        // Male uses waist minus neck and the other branch adds hip; both take log10 of that sum
        // and of height, then compute 495 / d − 450. For example, a male with waist 90, neck 40
        // and height 180 gets log10(50)=1.699 and log10(180)=2.255, so d = 1.0324 − 0.3241 +
        // 0.3486 = 1.0569, and 495 / 1.0569 − 450 ≈ 18.37.
        if (genderSpinner.getSelectedItemPosition() == 1) {
          bodyFatPercentage = (495 / (1.0324 - 0.19077 * Math.log10(waistValue - neckValue) + 0.15456 * Math.log10(heightValue))) - 450;
        } else {
          // Only position 2 reaches this branch, because position 0 returned earlier, so hipValue
          // here is the parsed hip.
          bodyFatPercentage = (495 / (1.29579 - 0.35004 * Math.log10(waistValue + hipValue - neckValue) + 0.22100 * Math.log10(heightValue))) - 450;

        }
        result.setVisibility(View.VISIBLE);
        // Formatted with two decimals in the default locale, so the separator can be a comma; the
        // sign is dropped only for display.
        bodyFatTv.setText(String.format("%.2f", Math.abs(bodyFatPercentage)) + "%");
        // apply() writes asynchronously; the stored string is String.valueOf of the unrounded,
        // signed double, not the displayed text, so readers must parse it back.
        sharedPreferences.edit().putString("BODY_FAT", String.valueOf(bodyFatPercentage)).apply();

        // Moves focus to the result panel once the keyboard has been hidden.
        result.requestFocus();
      }
    });

  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Handles the toolbar's Up arrow by behaving like the back key.
   */
  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return super.onSupportNavigateUp();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
