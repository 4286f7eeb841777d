/*
 * Lists each distinct exam category in the cached course list, in first-seen order. The list
 * refreshes whenever that cache entry changes while the fragment is started.
 */
package com.tornevo.core.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.tornevo.core.R;
import com.tornevo.core.model.CourseModel;

/**
 * CategorizedCourseActivity's start: the categories of the courses it fetched (COURSE_LIST), each
 * opening CategoryCourseFragment2 for its courses.
 */
public class CategorizedCategorizedCourseFragment extends CustomFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the category names in row order; the click handler reads the tapped name from it.
     */
    private ArrayAdapter<String> categories;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        list.setId(R.id.category_list);
        categories = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(categories);
        // The category screen replaces the activity's layout container and goes on the back stack,
        // so back returns here.
        list.setOnItemClickListener((parent, row, position, id) -> getParentFragmentManager().beginTransaction()
                .replace(R.id.layout, new CategoryCourseFragment2(categories.getItem(position)), "COURSE_CATEGORY")
                .addToBackStack("COURSE_CATEGORY").commit());
        show();
        return list;
    }

    private void show() {
        categories.clear();
        // The "[]" default makes a missing cache give no categories instead of a null array.
        CourseModel[] courses = new Gson().fromJson(sharedPreferences.getString("COURSE_LIST", "[]"), CourseModel[].class);
        // getPosition skips names already added, so courses [X, Y, X] give rows X, Y.
        for (CourseModel course : courses)
            if (categories.getPosition(course.getExamCategory()) < 0) categories.add(course.getExamCategory());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started. The list built in onCreateView is refreshed by later
        // COURSE_LIST writes.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("COURSE_LIST".equals(key)) show();
    }
}
