/*
 * Fills three lists from QuizMainViewModel: the latest quizzes and the exams on start, and an
 * exam's quizzes when that exam is tapped. Each list goes through list(), which gives the
 * RecyclerView a vertical LinearLayoutManager, and gets a TextRowAdapter that maps each row to its
 * text and its click. Quiz rows branch on the attempt flag to open either the player or the result
 * screen.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.listener.QuizListListener;
import com.tornevo.core.model.QuizExam;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.viewmodel.QuizMainViewModel;

import java.util.List;

/**
 * Quizzes: the latest ones, the exams, and an exam's quizzes once one is picked. A quiz not yet
 * answered opens QuizActivity, an answered one its result.
 */
public class QuizListActivity extends CustomAppCompatActivity implements QuizListListener {

    private QuizMainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_list);
        viewModel = new ViewModelProvider(this).get(QuizMainViewModel.class);
        viewModel.getLatestQuiz(0, this);
        viewModel.getQuizExams(this);
    }

    /**
     * Called on every callback, so a repeated result replaces the layout manager and adapter
     * instead of adding rows.
     */
    private RecyclerView list(int id) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return recyclerView;
    }

    /**
     * Only the exact string "1" counts as attempted; any other value, null included, opens
     * QuizActivity. An attempted quiz also has the result label appended to its title.
     */
    private TextRowAdapter<QuizTitleModel> quizRows(List<QuizTitleModel> quizTitles) {
        return new TextRowAdapter<>(quizTitles,
                quiz -> quiz.getTitle() + ("1".equals(quiz.getCheckattempt()) ? " · " + getString(R.string.quiz_view_result) : ""),
                quiz -> startActivity(new Intent(this, "1".equals(quiz.getCheckattempt()) ? QuizResultActivity.class : QuizActivity.class)
                        .putExtra("quizTitleModel", quiz)));
    }

    @Override
    public void setLatestQuiz(List<QuizTitleModel> quizTitles) {
        list(R.id.latest_quizzes).setAdapter(quizRows(quizTitles));
    }

    @Override
    public void setQuizTitles(List<QuizTitleModel> quizTitles) {
        list(R.id.quiz_titles).setAdapter(quizRows(quizTitles));
    }

    @Override
    public void setQuizExams(List<QuizExam> quizExams) {
        // Tapping an exam loads its quizzes by exam name, and they arrive in the quiz_titles list
        // through setQuizTitles.
        list(R.id.quiz_exams).setAdapter(new TextRowAdapter<>(quizExams, QuizExam::getExam, exam -> viewModel.getQuizTitles(0, exam.getExam(), this)));
    }

    @Override
    public void setLayoutForNoResult(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
