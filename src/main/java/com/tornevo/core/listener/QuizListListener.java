package com.tornevo.core.listener;

import com.tornevo.core.model.QuizExam;
import com.tornevo.core.model.QuizTitleModel;

import java.util.List;

/**
 * Quiz lists from QuizMainViewModel; null when the request failed.
 */
public interface QuizListListener extends CommonListener {

    void setLatestQuiz(List<QuizTitleModel> quizTitles);

    void setQuizTitles(List<QuizTitleModel> quizTitles);

    void setQuizExams(List<QuizExam> quizExams);
}
