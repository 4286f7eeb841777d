package com.tornevo.core.listener;

import com.tornevo.core.model.QuizQuestionModel;
import com.tornevo.core.model.QuizSolutionModel;

import java.util.List;

/**
 * Quiz play: the questions and the saved answers; null when the request failed.
 */
public interface QuizMainListener extends CommonListener {

    void setQuizQuestions(List<QuizQuestionModel> questions);

    void responseSaved(QuizSolutionModel solution);
}
