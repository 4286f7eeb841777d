package com.tornevo.core.listener;

import com.tornevo.core.model.CourseTestSeriesDataModel;

import java.util.List;

/**
 * Test series of one course, from TestSeriesViewModel.fetchTestSeriesByCourseID.
 */
public interface CourseTestSeriesListener extends CommonListener {

    void setData(List<CourseTestSeriesDataModel> list);

    void setNoDataLayout();
}
