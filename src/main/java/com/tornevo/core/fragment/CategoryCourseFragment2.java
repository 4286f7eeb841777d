package com.tornevo.core.fragment;

/** CategorizedCourseActivity's list of one category's courses. */
public class CategoryCourseFragment2 extends CategoryCourseFragment {

    public CategoryCourseFragment2(String category) {
        super(category);
    }
}
