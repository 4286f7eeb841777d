/*
 * Test series screen callbacks: regular and quiz test series arrive through separate setters, plus
 * a layout switch for a lost connection.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestSeriesModel;

import java.util.List;

/**
 * Test series lists from TestSeriesViewModel.
 */
public interface TestSeriesFragmentListener extends CommonListener {

    void setTestSeries(List<TestSeriesModel> testSeries);

    void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeries);

    void setLayoutForNoConnection();
}
