/*
 * Filters the all-courses list to one exam category. That category becomes the titled first
 * section, and the second section is left untitled and empty.
 */
package com.tornevo.core.fragment;

import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

/** The courses of one category (a course's exam category), named or given as a category item. */
public class CategoryCourseFragment extends CourseFragment {

    private final String category;

    public CategoryCourseFragment(String category) {
        this.category = category;
    }

    public CategoryCourseFragment(CourseCategoryItem categoryItem) {
        this(categoryItem.getName());
    }

    @Override
    protected void load() {
        courseViewModel.fetchAllCourses(this);
    }

    @Override
    protected void show() {
        List<CourseModel> inCategory = new ArrayList<>();
        for (CourseModel course : courses("COURSE_LIST"))
            if (category.equalsIgnoreCase(course.getExamCategory())) inCategory.add(course);
        section(0, category, inCategory);
        section(1, null, new ArrayList<>());
    }
}
