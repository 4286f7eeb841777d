/*
 * Runs a four-step form (state, qualification, date of birth, attempt history) that fills an
 * EligibilityCalculatorModel, showing one of four LinearLayouts at a time. A progress bar and
 * percentage label give a rough measure of how far the user has got. The Next buttons check their
 * own field before moving on, while the qualification and attempt-history choices come through
 * public click methods that take a View and store the button's tag. Calculate passes the model to
 * EligibilityCalculatorResultActivity as the "calculator_model" extra and closes this screen, so
 * the model type must be Serializable or Parcelable for putExtra to accept it.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.model.EligibilityCalculatorModel;

import java.util.ArrayList;
import java.util.Arrays;

public class EligibilityCalculatorActivity extends CustomAppCompatActivity {

    AutoCompleteTextView state;
    EligibilityCalculatorModel calculatorModel;
    public static String TAG = "EligibilityCalculatorActivity";
    /**
     * Filled from the india_states array; it feeds the dropdown and is also the list a typed state
     * must match.
     */
    ArrayList<String> stateList = new ArrayList<>();
    EditText dob;
    ArrayAdapter<String> stateAdapter;
    Button fNext, tNext, calculate;

    TextView layoutPercentage, finalResult;
    ProgressBar layoutProgress;
    LinearLayout first, second, third, fourth;

    /**
     * Last highlighted choice button; both choice handlers share it, so picking an attempt-history
     * button also resets the style of the chosen qualification button.
     */
    View previousView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_eligibility_calculator);
        Toolbar toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");

        state = findViewById(R.id.autoComplete);
        calculate = findViewById(R.id.calculate);
        first = findViewById(R.id.firstLayout);
        dob = findViewById(R.id.dob);
        layoutPercentage = findViewById(R.id.layoutPercentage);
        layoutProgress = findViewById(R.id.layoutProgress);
        second = findViewById(R.id.secondLayout);
        third = findViewById(R.id.thirdLayout);
        fourth = findViewById(R.id.fourthLayout);
        fNext = findViewById(R.id.fiNext);
        finalResult = findViewById(R.id.finalResult);
        tNext = findViewById(R.id.tNext);

        calculatorModel = new EligibilityCalculatorModel();
        stateList.addAll(Arrays.asList(getResources().getStringArray(R.array.india_states)));
        stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stateList);
        state.setAdapter(stateAdapter);
        // Suggestions appear after the first typed character.
        state.setThreshold(1);
        first.setVisibility(View.VISIBLE);
        second.setVisibility(View.GONE);
        third.setVisibility(View.GONE);
        fourth.setVisibility(View.GONE);

        layoutProgress.setMax(100);
        layoutProgress.setProgress(0);
        layoutPercentage.setText("0%");

        state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text, valid state or not, counts as 25%; clearing the field sets the bar
                // back to 0.
                if (editable.toString().length() == 0){
                    layoutProgress.setProgress(0);
                    layoutPercentage.setText("0%");
                }
                else {
                    layoutProgress.setProgress(25);
                    layoutPercentage.setText("25%");

                }
            }
        });

        dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty sets 50% and any text sets 75%; the date is free text and is never parsed.
                if (editable.toString().length() == 0){
                    layoutProgress.setProgress(50);
                    layoutPercentage.setText("50%");
                }
                else {
                    layoutProgress.setProgress(75);
                    layoutPercentage.setText("75%");

                }
            }
        });

        fNext.setOnClickListener(view -> {
            // The text must equal a list entry exactly, including case, because List.contains
            // compares with equals.
            if (state.getText().toString().equals("") || !stateList.contains(state.getText().toString())) {
                Toast.makeText(this, "Please select a state", Toast.LENGTH_SHORT).show();
            } else {
                calculatorModel.setState(state.getText().toString());
                if (view != null){
                    // Hides the keyboard using the window token of the clicked button.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                first.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);
                third.setVisibility(View.GONE);
                fourth.setVisibility(View.GONE);
            }
        });

        // Moves from the date step (third layout) to the attempt-history step (fourth layout).
        tNext.setOnClickListener(view -> {
            if (dob.getText().toString().equals("")) {
                Toast.makeText(this, "Please select dob", Toast.LENGTH_SHORT).show();
            } else {
                calculatorModel.setDob(dob.getText().toString());
                if (view != null){
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                first.setVisibility(View.GONE);
                second.setVisibility(View.GONE);
                third.setVisibility(View.GONE);
                fourth.setVisibility(View.VISIBLE);
            }
        });

        calculate.setOnClickListener(view -> {
           // attemptHistory stays null until getAttemptHistory runs, so Calculate only goes ahead
           // after a choice is made; the other fields are not checked again here.
           if (calculatorModel.getAttemptHistory() == null) Toast.makeText(this, "Please select attempt history", Toast.LENGTH_SHORT).show();
           else {
               Log.d(TAG, "onCreate: "+calculatorModel.toString());
               layoutProgress.setProgress(100);
               layoutPercentage.setText("100%");

               Intent i = new Intent(this,EligibilityCalculatorResultActivity.class);
               i.putExtra("calculator_model",calculatorModel);
               startActivity(i);
               finish();
           }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen, and the input entered so far is lost.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click handler for the qualification buttons; the clicked view must be a Button with a tag,
     * or the cast or getTag().toString() throws. Progress is set to 50% whatever it showed before.
     * The move to step three waits 1000 ms so the highlighted choice is visible first.
     */
    public void getQualificationButton(View view){
        layoutProgress.setProgress(50);
        layoutPercentage.setText("50%");

        // Puts the earlier pick back to the default background and black text before the new one
        // is highlighted.
        if (previousView != null) {
            Button button = (Button)previousView;
            previousView.setBackground(getApplicationContext().getDrawable(R.drawable.button_background));
            button.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }

        ((Button)view).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        view.setBackground(getApplicationContext().getDrawable(R.drawable.yellow_button_normal));

        calculatorModel.setQualification(view.getTag().toString());
        previousView = view;

        new Handler().postDelayed(() -> {
            first.setVisibility(View.GONE);
            second.setVisibility(View.GONE);
            third.setVisibility(View.VISIBLE);
            fourth.setVisibility(View.GONE);
        },1000);
    }

    /**
     * Same highlight logic as the qualification handler, but it neither changes the step nor the
     * progress; the user still has to press Calculate.
     */
    public void getAttemptHistory(View view){
        if (previousView != null) {
            Button button = (Button)previousView;
            previousView.setBackground(getApplicationContext().getDrawable(R.drawable.button_background));
            button.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }
        ((Button)view).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        view.setBackground(getApplicationContext().getDrawable(R.drawable.yellow_button_normal));

        // Picking again replaces the stored value with the new button's tag.
        calculatorModel.setAttemptHistory(view.getTag().toString());
        previousView = view;
    }
}
