package com.tornevo.core.fragment;

import com.tornevo.core.R;

import java.util.ArrayList;

/** ExampurStyleCourseActivity's course list: all courses, as the activity fetched them. */
public class ExampurStyleCourseFragment extends CourseFragment {

    @Override
    protected void load() {
    }

    @Override
    protected void show() {
        section(0, getString(R.string.all_courses), courses("COURSE_LIST"));
        section(1, null, new ArrayList<>());
    }

    /** Back on the list: returns to its top. */
    public void switchToHomeCourse() {
        requireView().scrollTo(0, 0);
    }
}
