/*
 * Reuses CourseFragment's two sections, fetching all courses itself and splitting the cached
 * COURSE_LIST by price.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.R;
import com.tornevo.core.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

/** All courses split into the free ones (price "0") and the paid ones. */
public class CourseFreePaidFragment extends CourseFragment {

    @Override
    protected void load() {
        // Replaces the base load(), so instructors and combos are not requested here.
        courseViewModel.fetchAllCourses(this);
    }

    @Override
    protected void show() {
        List<CourseModel> free = new ArrayList<>();
        List<CourseModel> paid = new ArrayList<>();
        // Exact string match: a price of "0" is free, and anything else, including null, is paid.
        // Each list keeps the cached order.
        for (CourseModel course : courses("COURSE_LIST")) ("0".equals(course.getPrice()) ? free : paid).add(course);
        section(0, getString(R.string.free_courses), free);
        section(1, getString(R.string.paid_courses), paid);
    }
}
