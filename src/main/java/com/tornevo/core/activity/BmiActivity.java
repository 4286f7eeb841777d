/*
 * Computes body mass index from a weight and height typed by the user, each with a unit picked
 * from a spinner. A click validates and parses both fields, converts to kilograms and metres, then
 * saves the raw result to app preferences and shows it rounded. The spinner order set in
 * setUpSpinners is what the click handler relies on for its unit conversions.
 */
package com.tornevo.core.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class BmiActivity extends CustomAppCompatActivity {

    EditText weight, height;
    TextView bmiTv;

    Button calculate;
    LinearLayout result;
    /**
     * App preferences where the latest result is saved under the key "BMI".
     */
    SharedPreferences sharedPreferences;

    Spinner weightSpinner, heightSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi);
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setTitle("");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        sharedPreferences = AppUtil.getAppPreferences(this);
        weight = findViewById(R.id.weight);
        height = findViewById(R.id.height);
        calculate = findViewById(R.id.calculate);
        bmiTv = findViewById(R.id.bmi_tv);
        weightSpinner = findViewById(R.id.weight_spinner);
        heightSpinner = findViewById(R.id.height_spinner);
        result = findViewById(R.id.result);
        // The result panel stays hidden until the first successful calculation.
        result.setVisibility(View.GONE);

        setUpSpinners();

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.hideKeyboard(BmiActivity.this);
                // Empty input is rejected, and so is text that isn't a number, such as ".".
                if (height.getText().toString().equals("") || weight.getText().toString().equals("")) {
                    Toast.makeText(BmiActivity.this, getString(R.string.both_fields_are_mandatory), Toast.LENGTH_SHORT).show();
                    return;
                }
                double weight, height;
                try {
                    weight = Double.parseDouble(BmiActivity.this.weight.getText().toString());
                    height = Double.parseDouble(BmiActivity.this.height.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(BmiActivity.this, getString(R.string.enter_valid_number), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Position 1 is "lbs" because of the list order in setUpSpinners; for example 154
                // lbs becomes about 69.85 kg.
                if (weightSpinner.getSelectedItemPosition() == 1) {
                    // convert lb to kg
                    weight = weight * 0.45359237;
                }
                if (heightSpinner.getSelectedItemPosition() == 1) {
                    // convert cm to m
                    height = height / 100;
                }
                // Example: 70 kg and 175 cm give 70 / (1.75 × 1.75) = 22.857, shown as "22.86"; a
                // height of 0 divides by zero in doubles and gives Infinity rather than throwing.
                double bmi = weight / (height * height);
                // apply writes the value in the background and stores the full double as a string.
                sharedPreferences.edit().putString("BMI", String.valueOf(bmi)).apply();
                result.setVisibility(View.VISIBLE);
                // The number (kg/m²) is shown with 2 decimals. The saved preference value is
                // unrounded.
                bmiTv.setText(String.format("%.2f", Math.abs(bmi)));
                // Moving focus to the result panel brings it into view after the keyboard is
                // hidden.
                result.requestFocus();
            }
        });

    }

    /**
     * Index 0 of each list is the unit used as is (kg, m) and index 1 is converted in the click
     * handler, so reordering or adding entries changes the arithmetic.
     */
    void setUpSpinners() {
        List<String> weightList = new ArrayList<>();
        weightList.add("kg");
        weightList.add("lbs");

        List<String> heightList = new ArrayList<>();
        heightList.add("m");
        heightList.add("cm");

        ArrayAdapter<String> weightSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, weightList);
        weightSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        weightSpinner.setAdapter(weightSpinnerAdapter);

        ArrayAdapter<String> heightSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, heightList);
        heightSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        heightSpinner.setAdapter(heightSpinnerAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Handles the toolbar's up arrow, enabled in onCreate, by going back like the system back
        // button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
