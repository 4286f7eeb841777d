/*
 * Lets the user pick test sections before starting a test. onCreate clears any earlier selection
 * in the view model and fetches the list, passing this activity as the listener. The view model
 * answers through setView or setLayoutForNoResult. Selection checks and toggles are forwarded to
 * the view model, and activateNextButton records whether Next may proceed. Next opens
 * TestActivity, forwarding the quiz flag, and closes this screen.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.TestSectionAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityTestSectionBinding;
import com.tornevo.core.listener.TestSectionListener;
import com.tornevo.core.model.TestSectionServerModel;
import com.tornevo.core.viewmodel.TestSectionViewModel;

import java.util.List;

// This activity displays the test sections and allows the user to select them.
public class TestSectionActivity extends CustomAppCompatActivity implements TestSectionListener {
    private ActivityTestSectionBinding binding;
    private TestSectionViewModel testSectionViewModel;
    private TestSectionActivity activity;
    /**
     * Gates the Next click: it stays false until activateNextButton(true) is called, so taps
     * before that do nothing.
     */
    private boolean nextButtonActive = false;
    /**
     * Read from the launching intent and forwarded to TestActivity only when true.
     */
    private boolean isFromQuiz;

    private TestSectionAdapter testSectionAdapter;
    private List<TestSectionServerModel> testSectionServerModelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTestSectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        testSectionViewModel = new ViewModelProvider(this).get(TestSectionViewModel.class);
        // Cleared before the first fetch, so selections left from an earlier visit start empty.
        testSectionViewModel.resetSelectedTestSection();
        activity = this;
        isFromQuiz = getIntent().getBooleanExtra("isQuizTestSeries", false);
        // The fetch starts before the toolbar is set up; its result arrives later through setView
        // or setLayoutForNoResult.
        refresh();
        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Pull-to-refresh reruns the same fetch through refresh.
        binding.testSectionRefresh.setOnRefreshListener(this::refresh);
        binding.next.setOnClickListener(view -> {
            if (nextButtonActive) {
                Intent intent = new Intent(activity, TestActivity.class);
                if(isFromQuiz){
                    intent.putExtra("isQuizTestSeries", true);
                }
                startActivity(intent);
                // finish removes this screen, so going back from the test does not return here.
                finish();
            }
        });
    }

    @Override
    public void setView(List<TestSectionServerModel> testSectionServerModels) {
        binding.layout.setVisibility(View.VISIBLE);
        binding.noInternet.noNetworkLayout.setVisibility(View.GONE);
        binding.title.setText(testSectionViewModel.getSelectedTestTitle().getTitle());
        binding.minimumSection.setText(getResources().getString(R.string.please_select_minimum) + " " + testSectionViewModel.getSelectedTestTitle().getMinimumSection() + " " + getResources().getString(R.string.section_to_continue));
        binding.testSectionRefresh.setRefreshing(false);
        testSectionServerModelList = testSectionServerModels;
        testSectionAdapter = new TestSectionAdapter(testSectionServerModelList, this);
        binding.testSectionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.testSectionList.setAdapter(testSectionAdapter);
        testSectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        testSectionViewModel.fetchTestSectionList(activity);
    }

    @Override
    public boolean isSectionSelected(TestSectionServerModel testSectionServerModel) {
        return testSectionViewModel.isSectionSelected(testSectionServerModel);
    }

    @Override
    public void swapSelectedTestSectionModel(TestSectionServerModel testSectionServerModel) {
        // Passes this activity to the view model along with the tapped section, so the view model
        // can update the selection and call back.
        testSectionViewModel.swapTestSectionServerModelList(activity, testSectionServerModel);
    }

    @Override
    public void activateNextButton(boolean activate) {
        nextButtonActive = activate;
        binding.next.setBackground(getResources().getDrawable(activate ? R.drawable.round_button_blue : R.drawable.round_button_dark_grey));
        testSectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLayoutForNoResult(String message) {
        binding.testSectionRefresh.setRefreshing(false);
        binding.noInternet.noNetworkLayout.setVisibility(View.VISIBLE);
        binding.noInternet.txtNoInternet.setText(message);
        binding.layout.setVisibility(View.GONE);
    }
}
