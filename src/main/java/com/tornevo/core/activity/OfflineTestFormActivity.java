/*
 * Builds a registration form at run time with one EditText per JSON key, then posts the filled
 * values through TestSeriesViewModel. On submit, the series id from the intent and each trimmed
 * field go into a JsonObject, which Gson turns into an OfflineTestFormModel. The view model
 * answers through the listener methods, and success and failure both end as text in the same
 * message view.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.OfflineTestFormListener;
import com.tornevo.core.model.OfflineTestFormModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The offline exam registration form of the series "test_series_id", posted by TestSeriesViewModel. */
public class OfflineTestFormActivity extends CustomAppCompatActivity implements OfflineTestFormListener {

    /** OfflineTestFormModel's JSON keys, in the order of R.array.offline_form_fields. */
    private static final String[] KEYS = {"name", "phone", "email", "father_name", "dob", "exam", "language_1", "language_2",
            "exam_center_city", "city", "address", "tahsil", "enrolled_in_course", "reason"};

    /**
     * Index i holds the field for KEYS[i]. The label array needs at least KEYS.length entries, or
     * onCreate throws ArrayIndexOutOfBoundsException.
     */
    private final EditText[] fields = new EditText[KEYS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_test_form);
        TestSeriesViewModel viewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        LinearLayout form = findViewById(R.id.form_fields);
        String[] labels = getResources().getStringArray(R.array.offline_form_fields);
        for (int i = 0; i < KEYS.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(labels[i]);
            form.addView(fields[i]);
        }
        findViewById(R.id.submit).setOnClickListener(v -> {
            JsonObject values = new JsonObject();
            values.addProperty("test_series_id", getIntent().getStringExtra("test_series_id"));
            // No field is checked before posting, so an empty field is sent as an empty string
            // rather than left out.
            for (int i = 0; i < KEYS.length; i++) values.addProperty(KEYS[i], fields[i].getText().toString().trim());
            // Passing through a JsonObject fills the model by its JSON names without a setter call
            // per field; Gson ignores any key with no matching model field.
            viewModel.postOfflineTestData(new Gson().fromJson(values, OfflineTestFormModel.class), this);
        });
    }

    @Override
    public void postedSuccessfully() {
        // Success shows its text in the same screen_message view that a failure uses.
        setLayoutForNoResult(getString(R.string.posted_successfully));
    }

    @Override
    public void setLayoutForNoResult(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
