/*
 * Builds the paper for the test chosen earlier, showing only the sections marked as selected, then
 * scores it and saves it on submit. The test and the section choices come from
 * TestSectionViewModel. The series title comes from a Gson-encoded shared preference, picked by
 * the isQuizTestSeries extra. Shown sections are kept in order so that submit walks the same
 * questions, compares each recorded option with the question's answer, and stores the counts in a
 * TestPaperModel handed to TestSeriesViewModel.
 */
package com.tornevo.core.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestQuestionModel;
import com.tornevo.core.model.TestSectionModel;
import com.tornevo.core.model.TestSectionServerModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.utils.QuestionViews;
import com.tornevo.core.viewmodel.TestSectionViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes the selected test: the questions of the sections chosen in TestSectionActivity, each
 * starting unanswered. Submit scores the answers (one per correct option) and saves the attempt
 * with TestSeriesViewModel.saveTestPaper. "isQuizTestSeries" names the series the test is of.
 */
public class TestActivity extends CustomAppCompatActivity {

    private TestSeriesViewModel testSeriesViewModel;
    private TestTitleModel testTitle;
    /**
     * Holds only the selected sections, in display order; submit totals over these alone, so
     * deselected sections do not count.
     */
    private final ArrayList<TestSectionModel> sections = new ArrayList<>();
    /**
     * Maps a question id to the chosen option index; a question with no choice has no entry and
     * scores nothing.
     */
    private final Map<String, Integer> answers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        TestSectionViewModel testSectionViewModel = new ViewModelProvider(this).get(TestSectionViewModel.class);
        testTitle = testSectionViewModel.getSelectedTestTitle();
        // The extra decides which stored series JSON supplies the title.
        String seriesKey = getIntent().getBooleanExtra("isQuizTestSeries", false) ? "SELECTED_QUIZ_TEST_SERIES" : "SELECTED_TEST_SERIES";
        // A missing or empty preference makes Gson return null, and the title then leaves out the
        // series prefix.
        QuizTestSeriesDataModel series = new Gson().fromJson(sharedpreferences.getString(seriesKey, ""), QuizTestSeriesDataModel.class);
        ((TextView) findViewById(R.id.screen_title)).setText((series == null ? "" : series.getTitle() + ": ") + testTitle.getTitle());
        LinearLayout questions = findViewById(R.id.questions);
        // One running number across all sections, so with two sections of 3 questions the second
        // section starts at 4.
        int number = 0;
        for (TestSectionModel section : testTitle.getSections()) {
            // Each section is wrapped in a TestSectionServerModel to ask whether it was chosen; an
            // unchosen section gets no title and no questions.
            if (!testSectionViewModel.isSectionSelected(new TestSectionServerModel(section))) continue;
            sections.add(section);
            TextView sectionTitle = new TextView(this);
            sectionTitle.setText(section.getSectionTitle());
            questions.addView(sectionTitle);
            for (TestQuestionModel question : section.getTestQuestionModelArrayList())
                QuestionViews.add(questions, ++number, question.getQuestion(), question.getOptions(), option -> answers.put(question.getId(), option));
        }
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        int score = 0;
        int total = 0;
        for (TestSectionModel section : sections)
            for (TestQuestionModel question : section.getTestQuestionModelArrayList()) {
                total++;
                Integer answer = answers.get(question.getId());
                // The chosen index is compared as a string with the stored answer, so index 2
                // scores only when the answer is exactly "2". For example, 5 questions with 3
                // matches give a score of 3 and a total of 5.
                if (answer != null && String.valueOf(answer).equals(question.getAnswer())) score++;
            }
        TestPaperModel paper = new TestPaperModel();
        paper.setId(testTitle.getId());
        // The paper gets its own copy of the list of shown sections.
        paper.setTestSectionModelArrayList(new ArrayList<>(sections));
        paper.setScore(score);
        paper.setTotal(total);
        // Saving reports nothing back here. The score is shown at once and the button disabled, so
        // each screen saves only one paper.
        testSeriesViewModel.saveTestPaper(paper);
        ((TextView) findViewById(R.id.screen_message)).setText(getString(R.string.test_score, score, total));
        ((Button) findViewById(R.id.submit)).setEnabled(false);
    }
}
