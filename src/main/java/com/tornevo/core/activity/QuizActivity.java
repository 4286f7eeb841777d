/*
 * Shows the questions of the quiz passed as the quizTitleModel extra, records one chosen option
 * per question, and submits them as JSON through QuizMainViewModel. The option callbacks of
 * QuestionViews fill the answers map, and Gson serializes it on submit. When the saved response
 * returns the marks, they are written into the quiz model, which is then passed to
 * QuizResultActivity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.QuizMainListener;
import com.tornevo.core.model.QuizQuestionModel;
import com.tornevo.core.model.QuizSolutionModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.utils.QuestionViews;
import com.tornevo.core.viewmodel.QuizMainViewModel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the quiz "quizTitleModel": its questions, then the answers ({"question id": "option
 * index"}) sent with saveResponse; the server's marks open QuizResultActivity.
 */
public class QuizActivity extends CustomAppCompatActivity implements QuizMainListener {

    private QuizMainViewModel viewModel;
    private QuizTitleModel quiz;
    /**
     * Key is the question id and value the chosen option as a string. Choosing again for the same
     * question replaces the earlier answer; an unanswered question has no entry.
     */
    private final Map<String, String> answers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        viewModel = new ViewModelProvider(this).get(QuizMainViewModel.class);
        // The extra must be present and its id numeric, or the lines below throw.
        quiz = (QuizTitleModel) getIntent().getSerializableExtra("quizTitleModel");
        ((TextView) findViewById(R.id.screen_title)).setText(quiz.getTitle());
        viewModel.getQuizQuestions(0, Integer.parseInt(quiz.getId()), this);
        // Submitting with no choices sends an empty JSON object, "{}".
        findViewById(R.id.submit).setOnClickListener(v ->
                viewModel.saveResponse(Integer.parseInt(quiz.getId()), new Gson().toJson(answers), this));
    }

    @Override
    public void setQuizQuestions(List<QuizQuestionModel> questions) {
        if (questions == null) return;
        LinearLayout container = findViewById(R.id.questions);
        for (int i = 0; i < questions.size(); i++) {
            QuizQuestionModel question = questions.get(i);
            // Questions are numbered from 1 in display order, so the third question (i = 2) is
            // labelled 3.
            QuestionViews.add(container, i + 1, question.getQuestion(), question.getOptions(), option -> answers.put(question.getId(), String.valueOf(option)));
        }
    }

    @Override
    public void responseSaved(QuizSolutionModel solution) {
        if (solution == null) return;
        // Storing the marks on the same model lets the result screen read them from the extra it
        // receives.
        quiz.setMarks(solution.getMarks());
        startActivity(new Intent(this, QuizResultActivity.class).putExtra("quizTitleModel", quiz));
        // finish keeps back from the result screen from returning to an already submitted quiz.
        finish();
    }

    @Override
    public void setLayoutForNoResult(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
