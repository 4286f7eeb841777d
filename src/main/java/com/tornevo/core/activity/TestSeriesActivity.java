/*
 * Drives the test-series screen through TestSeriesViewModel. Each tab passes this activity to a
 * view-model fetch as its listener. Results come back through setTestSeries or setQuizTestSeries,
 * which swap in a fresh adapter, or through the no-result and no-connection callbacks, which
 * change only the message line. A tap on a series returns through openTestSeries. There owned()
 * decides between selecting the series and opening its tests, or asking the view model for a
 * payment. The payment callbacks hand the order to the checkout methods inherited from
 * CustomAppCompatActivity.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TestSeriesAdapter;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.TestSeriesViewModel;

import java.util.List;

/**
 * The test-series catalogue: the user's own series first, then paid, free, live and quiz series.
 * An owned or free series opens its tests (NewTestTitleActivity); a paid one not bought goes to the
 * payment path. With "screenName" SEARCH it opens the series the search selected; with
 * "isdeeplink" it fetches the series whose id the deep link stored and opens it.
 */
public class TestSeriesActivity extends CustomAppCompatActivity implements TestSeriesFragmentListener, TestSeriesListener,
        TestSeriesAdapter.TestSeriesClickListener {

    /**
     * Shared by the tabs, the payment path and owned(); its getMyTestSeries list is what owned()
     * scans for ownership.
     */
    private TestSeriesViewModel viewModel;
    private RecyclerView list;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_series);
        viewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        list = findViewById(R.id.screen_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        message = findViewById(R.id.screen_message);
        // Each tab reloads its list from scratch; the result replaces the adapter rather than
        // adding to it.
        findViewById(R.id.tab_mine).setOnClickListener(v -> viewModel.fetchMyTestSeries(this));
        findViewById(R.id.tab_paid).setOnClickListener(v -> viewModel.fetchAllTestSeries(this));
        findViewById(R.id.tab_free).setOnClickListener(v -> viewModel.fetchFreeTestSeries(this));
        findViewById(R.id.tab_live).setOnClickListener(v -> viewModel.fetchLiveTestSeries(this));
        findViewById(R.id.tab_quiz).setOnClickListener(v -> viewModel.fetchQuizTestSeries(this));
        // The user's own series is the view shown first, before any tab is tapped.
        viewModel.fetchMyTestSeries(this);
        // A search arrival opens the test list straight away with testid -1, the same launch
        // openTestSeries makes for an owned series.
        if ("SEARCH".equals(getIntent().getStringExtra("screenName"))) moveToTestTitleFragment();
        // The deep-link series id is read from the IS_DEEP_LINK preferences under key test and
        // must be an integer string for Integer.parseInt; this activity is passed as the listener
        // for the fetched series.
        if (getIntent().getBooleanExtra("isdeeplink", false))
            viewModel.fetchTestSeriesById(null, Integer.parseInt(getSharedPreferences("IS_DEEP_LINK", MODE_PRIVATE).getString("test", "")), this);
    }

    @Override
    public void setTestSeries(List<TestSeriesModel> testSeries) {
        // An empty result shows the no-data text; a non-empty one clears any earlier message, such
        // as the no-connection text.
        message.setText(testSeries.isEmpty() ? getString(R.string.no_data_found) : "");
        // A new adapter per result; this activity is its click listener, so each row's label and
        // tap go through actionFor and openTestSeries.
        list.setAdapter(new TestSeriesAdapter(this, "CATALOGUE", testSeries));
    }

    @Override
    public void setQuizTestSeries(List<QuizTestSeriesDataModel> quizTestSeries) {
        message.setText(quizTestSeries.isEmpty() ? getString(R.string.no_data_found) : "");
        // Rows show only the quiz series title; a tap stores the series in the view model before
        // NewTestTitleActivity starts with testid -1 and the isQuizTestSeries flag.
        list.setAdapter(new TextRowAdapter<>(quizTestSeries, QuizTestSeriesDataModel::getTitle, series -> {
            viewModel.setSelectedQuizTestSeries(series);
            startActivity(new Intent(this, NewTestTitleActivity.class).putExtra("testid", -1).putExtra("isQuizTestSeries", true));
        }));
    }

    /** Free, or among the user's own series (as last fetched). */
    private boolean owned(TestSeriesModel testSeriesModel) {
        // Price must be a decimal string; 0 or below counts as owned without a lookup, e.g. "0"
        // returns true at once while "299" falls through to the scan.
        if (Double.parseDouble(testSeriesModel.getPrice()) <= 0) return true;
        // Linear scan by id equality: a series priced "299" with id "12" is owned only if some
        // series in the user's list also has id "12".
        for (TestSeriesModel mine : viewModel.getMyTestSeries())
            if (mine.getId().equals(testSeriesModel.getId())) return true;
        return false;
    }

    @Override
    public String actionFor(TestSeriesModel testSeriesModel) {
        // The label uses the same owned() test as openTestSeries, so a row reading open opens and
        // one reading buy starts a payment.
        return owned(testSeriesModel) ? getString(R.string.test_open) : getString(R.string.test_buy, AppUtil.getPriceSymbol(testSeriesModel.getPrice()));
    }

    @Override
    public void openTestSeries(TestSeriesModel testSeriesModel) {
        if (owned(testSeriesModel)) {
            // The selection goes into the shared view model before the test list starts.
            viewModel.setSelectedTestSeries(testSeriesModel);
            moveToTestTitleFragment();
        } else {
            // Starts the purchase of this series; its id must parse as an int, and the last
            // argument is the transaction type, 0 here.
            viewModel.callPaymentApi(this, Integer.parseInt(testSeriesModel.getId()), PurchaseType.TestSeries.getKey(),
                    testSeriesModel.getTitle(), testSeriesModel.getPrice(), 0);
        }
    }

    @Override
    public void setLayoutForNoConnection() {
        message.setText(R.string.no_connection);
    }

    @Override
    public void setLayoutForNoResult(String message) {
        this.message.setText(message);
    }

    @Override
    public void moveToTestSeriesFragment() {
        // Returning to the catalogue reloads the paid list, the same fetch the paid tab makes.
        viewModel.fetchAllTestSeries(this);
    }

    @Override
    public void moveToTestTitleFragment() {
        startActivity(new Intent(this, NewTestTitleActivity.class).putExtra("testid", -1));
    }

    /** Opens the Razorpay checkout for the order TestSeriesViewModel created (amount in paise). */
    @Override
    public void startPayment(int itemId, int itemType, String description, String amount) {
        // Rupees become paise by multiplying by 100, e.g. "499" becomes 49900.0; the two trailing
        // zeros go to the inherited overload unchanged.
        startPayment(this, itemId, itemType, description, Double.parseDouble(amount) * 100, 0, 0);
    }

    @Override
    public void startTransaction(int itemId, int itemType, String description, String amount, int transactionType) {
        // Passes the chosen transaction type through to the view model, whereas openTestSeries
        // always sends 0.
        viewModel.callPaymentApi(this, itemId, itemType, description, amount, transactionType);
    }

    @Override
    public void startPayTMTransaction(int itemId, String amount) {
        // Forwards to the inherited overload with its remaining three arguments set to 0.
        startPayTMTransaction(itemId, amount, 0, 0, 0);
    }
}
