package com.tornevo.core.listener;

import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/**
 * Courses and test series that match the eligibility form.
 */
public interface NewEligibilityListener extends CommonListener {

    void setEligibilityListView(List<CourseModel> courses, List<TestSeriesModel> testSeries);

    void setNoResultLayout(String message);
}
