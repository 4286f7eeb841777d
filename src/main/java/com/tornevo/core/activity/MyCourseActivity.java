/*
 * Shows a course's name above its test series. onCreate adds a FrameLayout to the title's parent
 * and places CourseTestSeriesFragment in it, with this activity's extras as arguments. It then
 * fetches the course by "courseid" and puts the first returned course's name in the title. An
 * unsuccessful or empty reply, or a failed call, goes to dashboardViewModel.handleError.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.fragment.CourseTestSeriesFragment;
import com.tornevo.core.model.SliderCourseResponse;
import com.tornevo.core.retrofit.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A course the user may open ("courseid", "testid", "isPurchased" as its callers send them): shows
 * the course fetched by id.
 */
public class MyCourseActivity extends CustomAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        TextView title = findViewById(R.id.screen_title);
        FrameLayout testSeries = new FrameLayout(this);
        // The generated id lets the fragment transaction find the container added at runtime.
        testSeries.setId(View.generateViewId());
        ((ViewGroup) title.getParent()).addView(testSeries, 2);
        // The extras are passed unchanged, so the fragment gets "courseid", "testid" and
        // "isPurchased" as sent to this screen.
        getSupportFragmentManager().beginTransaction().add(testSeries.getId(), CourseTestSeriesFragment.class, getIntent().getExtras()).commit();
        Map<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("courseid"));
        RetrofitClient.getInstance().getApi().getCourseByid(map).enqueue(new Callback<SliderCourseResponse>() {
            @Override
            public void onResponse(@NonNull Call<SliderCourseResponse> call, @NonNull Response<SliderCourseResponse> response) {
                // Only the first course in the data is used. Empty data is handled like an error
                // response, with its HTTP code.
                if (response.isSuccessful() && response.body() != null && !response.body().getData().isEmpty())
                    title.setText(response.body().getData().get(0).getCourseName());
                else
                    dashboardViewModel.handleError(MyCourseActivity.this, response.code());
            }

            @Override
            public void onFailure(@NonNull Call<SliderCourseResponse> call, @NonNull Throwable t) {
                // A call that got no response passes 1001 in place of an HTTP code.
                dashboardViewModel.handleError(MyCourseActivity.this, 1001);
            }
        });
    }

    @Override
    public void setLayoutForNoResult(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
