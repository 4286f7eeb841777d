/*
 * Callbacks for the test title screen. A series arrives as either a regular or a quiz series, and
 * its titles arrive together with PDFs and subjective papers. An attempt check ends in success or
 * failure for a given title.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;

import java.util.List;

/**
 * Titles of a test series and the attempt checks, from TestSeriesViewModel.
 */
public interface TestTitleFragmentListener extends CommonListener {

    void setView(TestSeriesModel testSeriesModel);

    void setView(QuizTestSeriesDataModel quizTestSeriesDataModel);

    void setLayoutForNoConnection();

    void loadingData(boolean isLoading);

    void setTestTitle(List<TestTitleModel> testTitles, List<TestPdfModel> testPdfs, List<TestSubjectiveModel> testSubjectives);

    void setTestMode(int mode);

    void selectTestTitle(TestTitleModel testTitleModel);

    /**
     * Both attempt outcomes carry the title they concern, so the screen can act on it without
     * tracking it separately.
     */
    void testAttemptCountSuccess(TestTitleModel testTitleModel, boolean isTestPaperReattempt);

    void testAttemptCountFailure(TestTitleModel testTitleModel);
}
