/*
 * Shows the outcome of an eligibility check: it reads the calculator model from the launching
 * intent and passes it to EligibilityCalculatorViewModel, and it implements two
 * NewEligibilityListener callbacks that set up the screen. When there are results, courses and
 * test series are merged into one list of EligibilityListModel rows shown in a RecyclerView. When
 * there are none, the list is hidden and the no-data layout is shown instead. The toolbar's up
 * arrow closes the screen.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.adapter.EligibilityResultAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.NewEligibilityListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.EligibilityListModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.EligibilityCalculatorViewModel;

import java.util.ArrayList;
import java.util.List;

public class EligibilityCalculatorResultActivity extends CustomAppCompatActivity implements NewEligibilityListener {
    private EligibilityCalculatorResultActivity eligibilityCalculatorResultActivity;
    @BindView(R.id.eligibilityListRecycler)
    RecyclerView eligibilityListRecycler;
    List<EligibilityListModel> eligibilityListModel;
    EligibilityResultAdapter eligibilityResultAdapter;
    EligibilityCalculatorViewModel eligibilityCalculatorViewModel;
    EligibilityCalculatorModel calculatorModel;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    private int previousTotal = 0;
    private boolean loading = true;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The secure flag is set before the content view is built, so the window is protected from
        // its first frame whenever DeveloperConstants.DISABLE_SCREENSHOT is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_eligibility_calculator_result);
        setSupportActionBar(this.findViewById(R.id.maintoolbar));
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else
        {Log.e("TOOLBAR","NULL");}
        // Binding has to come before the RecyclerView is configured below, because
        // eligibilityListRecycler and noDataLayout stay null until this call.
        ButterKnife.bind(this);
        eligibilityCalculatorResultActivity = this;
        pDialog = new ProgressDialog(this);
        eligibilityListModel = new ArrayList<>();
        eligibilityCalculatorViewModel = new ViewModelProvider(this).get(EligibilityCalculatorViewModel.class);
        eligibilityListRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras holding an EligibilityCalculatorModel under the
        // key "calculator_model". getExtras returns null when there are no extras, and the cast
        // fails if the value has another type.
        calculatorModel = (EligibilityCalculatorModel) bundle.get("calculator_model");
        fetchEligibilityResults();

    }

    private void fetchEligibilityResults() {
        previousTotal = 0;
        // This activity, which implements NewEligibilityListener, is passed along with the
        // criteria.
        eligibilityCalculatorViewModel.fetch(this, calculatorModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        // The up arrow closes the screen, and the item is still handed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setEligibilityListView(List<CourseModel> courses,List<TestSeriesModel> testSeries) {
        // Courses are added first with type code 1 and their demo video, then test series with
        // type code 2 and no video. For example, two courses and one test series give rows ordered
        // course, course, test series. Rows are appended to the field list and this method never
        // clears it, so a second call keeps the earlier rows too.
        for(CourseModel model:courses)
            eligibilityListModel.add(new EligibilityListModel(model.getId(),1,model.getEligibility_name(),model.getCourseDemoVideo(),model.getCourseName()));
        for(TestSeriesModel model:testSeries)
            eligibilityListModel.add(new EligibilityListModel(model.getId(),2,model.getEligibility_name(),null,model.getTitle()));
        // Each call builds a new adapter over the whole list rather than notifying an existing
        // one.
        eligibilityResultAdapter = new EligibilityResultAdapter(getApplicationContext(), eligibilityListModel);
        eligibilityListRecycler.setAdapter(eligibilityResultAdapter);
    }

    @Override
    public void setNoResultLayout(String message) {
        // Only visibility changes here: the list is removed from the layout and the no-data layout
        // appears in its place.
        eligibilityListRecycler.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
