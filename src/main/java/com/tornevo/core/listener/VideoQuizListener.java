package com.tornevo.core.listener;

import com.tornevo.core.model.QuizTitleModel;

/**
 * Quiz attached to a video, from VideoQuizViewModel.fetchQuizByTitleId.
 */
public interface VideoQuizListener extends CommonListener {

    void fetchingData(boolean isFetching);

    void setQuizTitleModel(QuizTitleModel quizTitleModel);
}
