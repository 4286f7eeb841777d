package com.tornevo.core.fragment;

import com.tornevo.core.R;

/** The courses of one class: the user's and all, as CourseActivity fetched them for the class. */
public class ClassCourseFragment extends CourseFragment {

    private final int classNumber;

    public ClassCourseFragment(int classNumber) {
        this.classNumber = classNumber;
    }

    @Override
    protected void load() {
    }

    @Override
    protected void show() {
        section(0, getString(R.string.my_courses), courses("MY_COURSE_LIST_CLASS_" + classNumber));
        section(1, getString(R.string.all_courses), courses("COURSE_LIST_CLASS_" + classNumber));
    }
}
