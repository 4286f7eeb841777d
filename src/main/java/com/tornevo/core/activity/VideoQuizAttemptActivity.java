package com.tornevo.core.activity;

/** The quiz of a video ("quizTitleModel", as VideoQuizViewModel fetched it), played as QuizActivity plays a quiz. */
public class VideoQuizAttemptActivity extends QuizActivity {
}
