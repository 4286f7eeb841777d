/*
 * Builds the test screen for one series. onCreate picks the source: the selected quiz series, a
 * series fetched by seriesId(), or the selected series. The view model answers through setView,
 * which for a normal series stores it, marks it selected and fetches its titles. setTestTitle then
 * fills the three lists. A tap on a title must pass isLocked and then getTestAttemptsCount.
 * Success either reattempts or sets mode 1 and opens TestSectionActivity; failure shows the limit.
 * All messages share one text view, so the latest one replaces the others.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.List;

/**
 * A series' test titles, PDFs and subjective papers. The series is fetched by "testid" (int), or,
 * when that is -1, is the selected one (SELECTED_TEST_SERIES, or SELECTED_QUIZ_TEST_SERIES with
 * "isQuizTestSeries"). "isPurchased" ("1") comes from a bought course. A paid series that is
 * neither bought nor the user's own shows its price and lists its tests but does not start them.
 * Choosing a test checks the attempts left, then opens TestSectionActivity; a test already taken
 * shows its score and is taken again through the reattempt path.
 */
public class NewTestTitleActivity extends CustomAppCompatActivity implements TestTitleFragmentListener {

    protected TestSeriesViewModel viewModel;
    /**
     * Set only by setView(TestSeriesModel). The quiz path leaves it null, so isLocked is false
     * there.
     */
    private TestSeriesModel series;
    private boolean isQuizTestSeries;
    private TextView message;
    private RecyclerView titleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_test_title);
        viewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        message = findViewById(R.id.screen_message);
        titleList = list(R.id.test_titles);
        isQuizTestSeries = getIntent().getBooleanExtra("isQuizTestSeries", false);
        // The series is read when the button is clicked, not when the listener is set.
        findViewById(R.id.offline_form).setOnClickListener(v ->
                startActivity(new Intent(this, OfflineTestFormActivity.class).putExtra("test_series_id", series.getId())));
        // The quiz flag is checked first, so "testid" is ignored for a quiz series.
        if (isQuizTestSeries) viewModel.getSelectedQuizTestSeries(this);
        else if (seriesId() != -1) viewModel.fetchTestSeriesById(this, seriesId());
        else viewModel.getSelectedTestSeries(this);
    }

    /** The series to fetch, -1 for the selected one. */
    protected int seriesId() {
        // A missing extra gives -1.
        return getIntent().getIntExtra("testid", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the title rows on return, so the score and reattempt text follow tests taken in
        // the meantime.
        if (titleList.getAdapter() != null) titleList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each call sets a new LinearLayoutManager. setTestTitle calls it again for the PDF and
     * subjective lists.
     */
    private RecyclerView list(int id) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return recyclerView;
    }

    @Override
    public void setView(TestSeriesModel testSeriesModel) {
        series = testSeriesModel;
        // The series is made the selected one before its titles are fetched.
        viewModel.setSelectedTestSeries(testSeriesModel);
        ((TextView) findViewById(R.id.screen_title)).setText(testSeriesModel.getTitle());
        findViewById(R.id.offline_form).setVisibility(View.VISIBLE);
        // A locked series shows its price, but its titles are still fetched and listed.
        if (isLocked()) setLayoutForNoResult(getString(R.string.test_buy, AppUtil.getPriceSymbol(testSeriesModel.getPrice())));
        viewModel.fetchTestTitle(this, testSeriesModel, true);
    }

    @Override
    public void setView(QuizTestSeriesDataModel quizTestSeriesDataModel) {
        ((TextView) findViewById(R.id.screen_title)).setText(quizTestSeriesDataModel.getTitle());
        // A quiz id that isn't numeric throws NumberFormatException here.
        viewModel.fetchTestTitleNew(this, Integer.parseInt(quizTestSeriesDataModel.getId()));
    }

    @Override
    public void setTestTitle(List<TestTitleModel> testTitles, List<TestPdfModel> testPdfs, List<TestSubjectiveModel> testSubjectives) {
        // Only test titles react to taps; the PDF and subjective rows get a null click handler.
        titleList.setAdapter(new TextRowAdapter<>(testTitles, this::titleText, this::chooseTestTitle));
        list(R.id.test_pdfs).setAdapter(new TextRowAdapter<>(testPdfs, TestPdfModel::getTitle, null));
        list(R.id.test_subjectives).setAdapter(new TextRowAdapter<>(testSubjectives, TestSubjectiveModel::getTitle, null));
    }

    private String titleText(TestTitleModel testTitleModel) {
        // For example, an attempt with score 12 of 20 gives "Title · " followed by the score text
        // for 12 and 20, " · " and the reattempt text.
        TestPaperModel attempt = viewModel.getTestAttemptPresent(testTitleModel);
        if (attempt == null) return testTitleModel.getTitle();
        return testTitleModel.getTitle() + " · " + getString(R.string.test_score, attempt.getScore(), attempt.getTotal())
                + " · " + getString(R.string.test_reattempt);
    }

    /** A paid series is open when bought with its course, or when it is among the user's own. */
    private boolean isLocked() {
        // The price is parsed as a double, so "0" or any negative price means free. With no series
        // loaded, nothing is locked.
        if (series == null || Double.parseDouble(series.getPrice()) <= 0) return false;
        // "isPurchased" must be exactly "1"; any other value, or none, counts as not bought.
        if ("1".equals(getIntent().getStringExtra("isPurchased"))) return false;
        // Compared by id with each of the user's own series.
        for (TestSeriesModel mine : viewModel.getMyTestSeries())
            if (mine.getId().equals(series.getId())) return false;
        return true;
    }

    private void chooseTestTitle(TestTitleModel testTitleModel) {
        // The lock is checked again on every tap, so a locked series never starts a test.
        if (isLocked()) {
            setLayoutForNoResult(getString(R.string.test_series_locked));
            return;
        }
        // Whether an attempt already exists is passed through to testAttemptCountSuccess as its
        // reattempt flag.
        viewModel.getTestAttemptsCount(this, testTitleModel, viewModel.isTestAttemptPresent(testTitleModel));
    }

    @Override
    public void testAttemptCountSuccess(TestTitleModel testTitleModel, boolean isTestPaperReattempt) {
        if (isTestPaperReattempt) {
            // A reattempt is handled by the view model, without setting mode 1 or opening
            // TestSectionActivity here.
            viewModel.reattemptTest(testTitleModel, this);
        } else {
            // The mode is stored on the view model before the title is selected and the next
            // screen opens.
            setTestMode(1);
            selectTestTitle(testTitleModel);
        }
    }

    @Override
    public void testAttemptCountFailure(TestTitleModel testTitleModel) {
        Toast.makeText(this, R.string.test_series_count_limit, Toast.LENGTH_SHORT).show();
        // The limit is shown both as a toast and in the message text.
        setLayoutForNoResult(getString(R.string.test_series_count_limit));
    }

    @Override
    public void setTestMode(int mode) {
        viewModel.setTestMode(mode);
    }

    @Override
    public void selectTestTitle(TestTitleModel testTitleModel) {
        viewModel.setSelectedTestTitle(testTitleModel);
        // The quiz flag is passed on unchanged to the section screen.
        startActivity(new Intent(this, TestSectionActivity.class).putExtra("isQuizTestSeries", isQuizTestSeries));
    }

    @Override
    public void loadingData(boolean isLoading) {
        // The wait dialog follows the view model's loading reports.
        if (isLoading) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void setLayoutForNoConnection() {
        setLayoutForNoResult(getString(R.string.no_connection));
    }

    @Override
    public void setLayoutForNoResult(String message) {
        // Every message uses this one view, so a later message, such as the attempt limit,
        // replaces the lock price text.
        this.message.setText(message);
    }
}
