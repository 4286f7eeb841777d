/*
 * Callbacks for the search screen, covering four result lists, a wait dialog and the hand-offs to
 * the course and test-series screens. moveToCourseDetailFragment and moveToTestTitleFragment take
 * no argument; setSelectedCourse and setSelectedTestSeries are the only members that carry the
 * chosen item.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/**
 * Search results and the navigation the result lists trigger.
 */
public interface SearchListener extends CommonListener {

    void setCourseList(List<CourseModel> courseModelList);

    void setTestSeriesList(List<TestSeriesModel> testSeriesModelList);

    void setPaidRecords(List<AllRecordModel> allRecordModelList);

    void setFreeRecords(List<AllRecordYoutubeClassModel> allRecordYoutubeClassModelList);

    void setNoResultLayout(String message);

    void showDialog();

    void dismissDialog();

    void setMyTest(boolean isMyTest);

    void setSelectedCourse(CourseModel course);

    void moveToCourseDetailFragment();

    void setSelectedTestSeries(TestSeriesModel testSeriesModel);

    void moveToTestTitleFragment();

    /**
     * All three identifiers are passed as text, including the purchase flag.
     */
    void paidCourseActivity(String courseId, String testSeriesId, String isPurchased);
}
