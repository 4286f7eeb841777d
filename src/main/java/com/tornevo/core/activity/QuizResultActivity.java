/*
 * Shows a finished quiz's score from the passed quizTitleModel, then asks QuizMainViewModel for
 * the user's rank and the top scorers. The rank request carries the quiz id, the user id, the
 * marks and the question count. The answers arrive through setRank and setQuizTopScorers, while
 * loading shows or hides a progress view. Pop-ups delivered to this listener are ignored.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.listener.QuizSolutionListener;
import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.TopScorerModel;
import com.tornevo.core.viewmodel.QuizMainViewModel;

import java.util.List;

/** The result of the quiz "quizTitleModel" (its marks set): score, rank among all answers, top scorers. */
public class QuizResultActivity extends CustomAppCompatActivity implements QuizSolutionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        QuizMainViewModel viewModel = new ViewModelProvider(this).get(QuizMainViewModel.class);
        // Id, marks and total question count must be numeric strings, because they are parsed
        // below; if getMarks returns null or a non-number, Integer.parseInt throws and the screen
        // does not open.
        QuizTitleModel quiz = (QuizTitleModel) getIntent().getSerializableExtra("quizTitleModel");
        ((TextView) findViewById(R.id.screen_title)).setText(quiz.getTitle());
        ((TextView) findViewById(R.id.quiz_score)).setText(getString(R.string.quiz_score, quiz.getMarks(), quiz.getTotalquestion()));
        int quizId = Integer.parseInt(quiz.getId());
        // For example, marks "7" out of "10" questions are sent as the integers 7 and 10.
        viewModel.getQuizRank(quizId, loginManager.getUserId(), Integer.parseInt(quiz.getMarks()), Integer.parseInt(quiz.getTotalquestion()), this);
        viewModel.fetchQuizTopScorers(this, quizId);
    }

    @Override
    public void loading(boolean isLoading) {
        // GONE rather than INVISIBLE frees the progress view's space once loading ends.
        findViewById(R.id.loading).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRank(String rank, String total) {
        ((TextView) findViewById(R.id.quiz_rank)).setText(getString(R.string.quiz_rank, rank, total));
    }

    @Override
    public void setQuizTopScorers(List<TopScorerModel> topScorers) {
        RecyclerView list = findViewById(R.id.top_scorers);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Each row reads as the scorer's name, a dot separator, then the marks.
        list.setAdapter(new TextRowAdapter<>(topScorers, scorer -> scorer.getName() + " · " + scorer.getMarks(), null));
    }

    @Override
    public void setPopups(List<PopUpModel> popUps) {
        // This screen does not ask for pop-ups (getPopups); CurrentAffairsActivity shows them.
    }

    @Override
    public void setLayoutForNoResult(String message) {
        ((TextView) findViewById(R.id.screen_message)).setText(message);
    }
}
