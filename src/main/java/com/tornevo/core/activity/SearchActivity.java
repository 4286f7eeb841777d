/*
 * Runs a text search and shows the results in one of four sections: a paid-record list, a
 * free-record list, a course list grouped by exam category, and a test-series list. Either the
 * search button or the keyboard's search action calls performSearch(), which resets the paging
 * state and hands a request and this activity to SearchViewModel. The overridden SearchListener
 * methods then fill the matching section, or show the no-data layout. The paid and free record
 * lists page by scrolling: their scroll listeners share previousTotal, loading and mLayoutManager,
 * and call performSearch(int) with the number of rows already loaded. The other listener methods
 * store the chosen course or test series in its view model before opening the next screen.
 */
package com.tornevo.core.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.core.R;
import com.tornevo.core.adapter.FreeCourseRecordAdapter;
import com.tornevo.core.adapter.PaidCourseRecordAdapter;
import com.tornevo.core.adapter.SearchCourseSectionAdapter;
import com.tornevo.core.adapter.TestSeriesAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.SearchListener;
import com.tornevo.core.listener.VideoRecordListener;
import com.tornevo.core.model.AllRecordModel;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.MyCourseModel;
import com.tornevo.core.model.SearchRequestModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.SearchViewModel;
import com.tornevo.core.viewmodel.TestSeriesViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SearchActivity extends CustomAppCompatActivity implements SearchListener , VideoRecordListener {

    private static final String TAG = "SearchActivity";
    @BindView(R.id.back)
    FrameLayout back;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.search)
    FrameLayout search;
    @BindView(R.id.paid_record_list)
    RecyclerView paidRecordList;
    @BindView(R.id.no_data_text)
    TextView noDataText;
    @BindView(R.id.no_data_image)
    ImageView noDataImage;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    @BindView(R.id.free_record_list)
    RecyclerView freeRecordList;
    @BindView(R.id.course_layout)
    LinearLayout courseLayout;
    @BindView(R.id.course_list)
    RecyclerView courseList;
    @BindView(R.id.test_series_layout)
    LinearLayout testSeriesLayout;
    @BindView(R.id.test_series_list)
    RecyclerView testSeriesList;

    /**
     * Holds this same activity; it is used both as a Context and as the listener passed to the
     * view models.
     */
    private SearchActivity searchActivity;
    private List<AllRecordYoutubeClassModel> allRecordYoutubeClassModels;
    private List<AllRecordModel> allRecordModels;
    private FreeCourseRecordAdapter freeCourseRecordAdapter;
    private List<CourseModel> courseModelList;
    private List<TestSeriesModel> testSeriesModelList;
    private SearchCourseSectionAdapter courseAdapter;
    private TestSeriesAdapter testSeriesAdapter;
    private PaidCourseRecordAdapter paidCourseRecordAdapter;
    private SearchViewModel searchViewModel;
    private CourseViewModel courseViewModel;
    private TestSeriesViewModel testSeriesViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private Dialog dialog;
    /**
     * Read from the launching intent's extras; a null examId or courseId is sent as an empty
     * string in every request.
     */
    private String screenName,examId,courseId;
    private Bundle bundle;

    private LinearLayoutManager mLayoutManager;
    /**
     * Paging state shared by both record-list scroll listeners; visibleThreshold is how many rows
     * from the end a new page is requested.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 4;

    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // FLAG_SECURE blocks screenshots and screen recording of this window.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        ButterKnife.bind(this);
        searchActivity = SearchActivity.this;
        allRecordModels = new ArrayList<>();
        allRecordYoutubeClassModels = new ArrayList<>();
        pDialog = new ProgressDialog(this);
        dialog = new Dialog(this);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        testSeriesViewModel = new ViewModelProvider(this).get(TestSeriesViewModel.class);
        videoRecordViewModel = new ViewModelProvider(this).get(VideoRecordViewModel.class);
        // Assumes the launching intent carries extras; getString yields null for a missing key.
        bundle = getIntent().getExtras();
        screenName = bundle.getString("ScreenName");
        examId = bundle.getString("ExamId");
        courseId = bundle.getString("CourseId");
        // Returning true for the search action consumes the key event so the IME does not handle
        // it again.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void setCourseList(List<CourseModel> courseModelList) {
        dismissDialog();
        noDataLayout.setVisibility(View.GONE);
        courseLayout.setVisibility(View.VISIBLE);
        Timber.e(courseModelList.toString());
        courseAdapter = new SearchCourseSectionAdapter(searchActivity, getCollectionFromList(courseModelList));
        courseList.setLayoutManager(new LinearLayoutManager(searchActivity, LinearLayoutManager.VERTICAL, false));
        courseList.setAdapter(courseAdapter);
        courseAdapter.notifyDataSetChanged();
        if (courseModelList.size() == 0) {
            courseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Groups courses by exam category. For example, A(X), B(Y), C(X) gives two entries, X:[A, C]
     * and Y:[B]. Courses keep their input order inside a group, but the groups follow HashMap
     * iteration order, not input order. A null category is kept as its own group.
     */
    public List<MyCourseModel> getCollectionFromList(List<CourseModel> courses) {
        HashMap<String, ArrayList<CourseModel>> hashMap = new HashMap<>();
        List<MyCourseModel> modelList = new ArrayList<>();
        for (int i = 0; i < courses.size(); i++) {
            if (!hashMap.containsKey(courses.get(i).getExamCategory())) {
                hashMap.put(courses.get(i).getExamCategory(), new ArrayList<>());
            }
            hashMap.get(courses.get(i).getExamCategory()).add(courses.get(i));
        }
        for (Map.Entry<String, ArrayList<CourseModel>> entry : hashMap.entrySet()) {
            modelList.add(new MyCourseModel(entry.getKey(), entry.getValue()));
        }
        return modelList;
    }

    @Override
    public void setTestSeriesList(List<TestSeriesModel> testSeriesModelList) {
        dismissDialog();
        Timber.e("setTestSeriesList");
        Timber.e(testSeriesModelList.toString());
        noDataLayout.setVisibility(View.GONE);
        testSeriesLayout.setVisibility(View.VISIBLE);
        // The "SEARCH" tag tells the adapter which screen it is rendered on.
        testSeriesAdapter = new TestSeriesAdapter(this, "SEARCH", testSeriesModelList);
        testSeriesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        testSeriesList.setAdapter(testSeriesAdapter);
        testSeriesAdapter.notifyDataSetChanged();
        if (testSeriesModelList.size() == 0) {
            testSeriesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPaidRecords(List<AllRecordModel> allRecordModelList) {
        dismissDialog();
        Timber.e("setPaidRecords size : "+allRecordModelList.size());
        // Each page is appended, so this list grows across pages until performSearch() clears it.
        allRecordModels.addAll(allRecordModelList);
        // previousTotal is 0 only for the first page of a search, because performSearch() resets
        // it; later pages append to allRecordModels, notify the adapter and reuse the scroll
        // listener set up here.
        if (previousTotal == 0) {
            paidRecordList.setVisibility(View.VISIBLE);
            freeRecordList.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            paidRecordList.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            paidCourseRecordAdapter = new PaidCourseRecordAdapter(this, allRecordModels,dialog);
            paidRecordList.setLayoutManager(mLayoutManager);
            paidRecordList.setAdapter(paidCourseRecordAdapter);
            paidCourseRecordAdapter.notifyDataSetChanged();

            paidRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Worked trace: previousTotal 0 and loading true. The first page brings 20
                    // rows, so total 20 > 0 sets loading false and previousTotal to 20. With 8
                    // visible rows starting at row 8, 20-8=12 <= 8+4=12, so the next page is
                    // requested from 20 and loading turns true again. The next growth of total
                    // past 20 clears loading once more.
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }

                    if (!loading && (totalItemCount - visibleItemCount)
                            <= (firstVisibleItem + visibleThreshold)) {
                        // The start offset is the number of rows already loaded, so the server
                        // continues after them.
                        performSearch(previousTotal);
                        loading = true;
                    }
                }
            });
        } else paidCourseRecordAdapter.notifyDataSetChanged();
    }

    @Override
    public void setFreeRecords(List<AllRecordYoutubeClassModel> allRecordYoutubeClassModelList) {
        dismissDialog();
        allRecordYoutubeClassModels.addAll(allRecordYoutubeClassModelList);
        // Mirrors setPaidRecords: only the first page of a search builds the adapter and layout
        // manager, and later pages reuse them.
        if (previousTotal == 0) {
            paidRecordList.setVisibility(View.GONE);
            freeRecordList.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            freeRecordList.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            freeCourseRecordAdapter = new FreeCourseRecordAdapter(this, allRecordYoutubeClassModels);
            freeRecordList.setLayoutManager(mLayoutManager);
            freeRecordList.setAdapter(freeCourseRecordAdapter);
        }
        freeCourseRecordAdapter.notifyDataSetChanged();
        // Uses the same paging rule and shared counters as the paid list's listener.
        freeRecordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    performSearch(previousTotal);
                    loading = true;
                }
            }
        });
    }

    @Override
    public void setNoResultLayout(String msg) {
        dismissDialog();
        paidRecordList.setVisibility(View.GONE);
        freeRecordList.setVisibility(View.GONE);
        courseLayout.setVisibility(View.GONE);
        testSeriesLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(msg);
    }

    /**
     * Starts a new search from offset 0. It resets previousTotal and clears both record lists
     * before the request, so rows from an earlier query do not mix with the new one. Empty text
     * only shows a toast and leaves the current results as they are; whitespace-only text is not
     * empty and is searched.
     */
    public void performSearch() {
        if (!searchText.getText().toString().isEmpty()) {
            SearchRequestModel searchRequestModel = new SearchRequestModel(searchText.getText().toString(), screenName,
                    "", examId == null ? "" : examId, courseId == null ? "" : courseId,0);
            Timber.e(searchRequestModel.toString());
            previousTotal = 0;
            allRecordModels.clear();
            allRecordYoutubeClassModels.clear();
            searchViewModel.search(searchActivity, searchRequestModel);
        } else {
            Toast.makeText(searchActivity, getResources().getString(R.string.please_enter_text_to_search_), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a later page for the current text without resetting the paging state or lists, and
     * hides the soft keyboard before the request.
     */
    public void performSearch(int start) {
        Timber.e("Start : "+start);
        if (!searchText.getText().toString().isEmpty()) {
            SearchRequestModel searchRequestModel = new SearchRequestModel(searchText.getText().toString(), screenName,
                    "", examId == null ? "" : examId, courseId == null ? "" : courseId,start);
            Timber.e(searchRequestModel.toString());
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchViewModel.search(searchActivity, searchRequestModel);
        } else {
            Toast.makeText(searchActivity, getResources().getString(R.string.please_enter_text_to_search_), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialog() {
        pDialog.show();
        pDialog.setMessage(getResources().getString(R.string.searching));
        pDialog.setCancelable(false);
    }

    @Override
    public void dismissDialog() {
        // The null and isShowing check lets each callback and lifecycle method call this even when
        // no dialog is up.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void setMyTest(boolean isMyTest) {
        testSeriesViewModel.setMyTestSeries(isMyTest);
    }

    @Override
    public void setSelectedCourse(CourseModel course) {
        courseViewModel.setSelectedCourse(course);
    }

    @Override
    public void moveToCourseDetailFragment() {
        Intent intent = new Intent(this, CourseActivity.class);
        intent.putExtra("screenName", "SEARCH");
        startActivity(intent);
    }

    @Override
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        testSeriesViewModel.setSelectedTestSeries(testSeriesModel);
    }

    @Override
    public void moveToTestTitleFragment() {
        Intent intent = new Intent(this, TestSeriesActivity.class);
        intent.putExtra("screenName", "SEARCH");
        startActivity(intent);
    }

    @Override
    public void paidCourseActivity(String courseId, String catId, String isPurchased) {
        Intent intent = new Intent(this, MyCourseActivity.class);
        intent.putExtra("courseid", courseId);
        intent.putExtra("testid", catId);
        intent.putExtra("isPurchased", isPurchased);
        startActivity(intent);
    }

    @OnClick({R.id.back, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                performSearch();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissDialog();
    }

    @Override
    public void updateVideoView(String videoId, int flag) {
        videoRecordViewModel.updateVideoViews(searchActivity, videoId, flag);
    }
}
