package com.tornevo.core.model;

import java.util.List;

/**
 * A section of the course search results: the courses that share one exam category.
 */
public class MyCourseModel {

    private final String examCategory;
    private final List<CourseModel> courseModels;

    public MyCourseModel(String examCategory, List<CourseModel> courseModels) {
        this.examCategory = examCategory;
        this.courseModels = courseModels;
    }

    public String getExamCategory() {
        return examCategory;
    }

    public List<CourseModel> getCourseModels() {
        return courseModels;
    }
}
