/*
 * Loads the recorded classes for one exam, subject and topic from the server and shows them in a
 * swipe-to-refresh list. onCreate reads the three ids from the launching Intent, wires the views
 * and calls loadLayout, and the refresh gesture calls loadLayout again. Each load first shows a
 * waiting message, then sends one asynchronous Retrofit request, and its callback switches the
 * screen to the list, a message, or a session logout. In every outcome only one of the list, the
 * no-data text and the no-internet text is left visible.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.adapter.FreeCourseRecordAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.AllRecordYoutubeClassResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.NetworkCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FreeCourseRecordActivity2 extends CustomAppCompatActivity {
    public static final String TAG = "FreeCourseRecord";
    private RecyclerView rcv;
    private String examid, subjectid, topicid, conceptid;
    private TextView noData, noInternet;
    private SwipeRefreshLayout eBookRefresh;
    private FreeCourseRecordAdapter freeCourseRecordAdapter;
    private List<AllRecordYoutubeClassModel> eBookList;
    private FreeCourseRecordActivity2 activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and hides the window content in the recent-apps view, but
        // only when the build constant enables it.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The callbacks below use this reference as the Toast context, because inside an anonymous
        // Callback the name this means the callback, not the Activity.
        activity = this;
        setContentView(R.layout.activity_allrecord_youtube_class);
        ButterKnife.bind(this);
        // The toolbar is only a back button, so the title is blanked and the up arrow is replaced
        // with a custom icon.
        setSupportActionBar(findViewById(R.id.maintoolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");
        // A missing extra leaves its field null, and that null is passed as-is into the request
        // parameters.
        Intent intent = getIntent();
        examid = intent.getStringExtra("examid");
        subjectid = intent.getStringExtra("subjectid");
        topicid = intent.getStringExtra("topicid");


        // Every view must be looked up before loadLayout runs, because loadLayout changes their
        // text and visibility right away.
        rcv = findViewById(R.id.eBook_rcv);
        rcv.setHasFixedSize(true);
        noInternet = findViewById(R.id.ebookNoInternet);
        noData = findViewById(R.id.ebookNoData);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        eBookRefresh = findViewById(R.id.ebookRefresh);
        loadLayout();

        // The listener is attached after the first load, so it handles only user swipes and not
        // the initial request.
        eBookRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLayout();
            }
        });
    }

    /**
     * Each call either shows the offline message at once or starts a request and lets its callback
     * set the final screen state. The loading state is set first so that a slow reply shows
     * "please wait" in place of the old list.
     */
    private void loadLayout() {
        if (NetworkCheck.isConnect(this)) {
            eBookRefresh.setRefreshing(true);
            noData.setText(getResources().getString(R.string.please_wait_));
            rcv.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);

            Map<String, String> urlParams = new HashMap<>();
            // start is always sent as the fixed value "-1", and the three ids come from the
            // Intent.
            urlParams.put("start", "-1");
            urlParams.put("examid", examid);
            urlParams.put("subjectid", subjectid);
            urlParams.put("topicid", topicid);
            // The parameters are logged at error level, so they also show up in release logs if a
            // Timber tree is planted.
            Timber.e("Params : " + urlParams.toString());

            RetrofitClient.getInstance().getApi()
                    .getAllRecordYoutubeClass2(urlParams)
                    .enqueue(new Callback<AllRecordYoutubeClassResponse>() {
                        @Override
                        public void onResponse(Call<AllRecordYoutubeClassResponse> call, Response<AllRecordYoutubeClassResponse> response) {
                            // A successful status with null data shows "no data available". A
                            // non-null list, even an empty one, goes to the adapter.
                            if (response.isSuccessful()) {
                                if (response.body().getData() != null) {
                                    eBookList = response.body().getData();
                                    // A new adapter is built on each load, so a refresh fully
                                    // replaces the list that was shown before.
                                    freeCourseRecordAdapter = new FreeCourseRecordAdapter(FreeCourseRecordActivity2.this, eBookList);
                                    rcv.setAdapter(freeCourseRecordAdapter);
                                    freeCourseRecordAdapter.notifyDataSetChanged();
                                    noData.setVisibility(View.GONE);
                                    noInternet.setVisibility(View.GONE);
                                    rcv.setVisibility(View.VISIBLE);
                                } else {
                                    noData.setText(getResources().getString(R.string.no_data_available));
                                    noData.setVisibility(View.VISIBLE);
                                    noInternet.setVisibility(View.GONE);
                                    rcv.setVisibility(View.GONE);
                                }
                            } else {
                                // 401 is treated as an expired session: a toast is shown and the
                                // inherited logout() is called, and the views are not changed.
                                if (401 == response.code()) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                    logout();
                                } else {
                                    noData.setText(getResources().getString(R.string.no_response_from_server_try_again_later));
                                    noData.setVisibility(View.VISIBLE);
                                    noInternet.setVisibility(View.GONE);
                                    rcv.setVisibility(View.GONE);
                                }
                            }
                            // This runs after all three branches, the 401 branch included, so the
                            // spinner always stops once a response arrives.
                            eBookRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<AllRecordYoutubeClassResponse> call, Throwable t) {
                            eBookRefresh.setRefreshing(false);
                            noData.setText(getResources().getString(R.string.server_not_responding));
                            noData.setVisibility(View.VISIBLE);
                            noInternet.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Offline: the spinner is cleared, because a swipe may have started it, and only the
            // no-internet text is shown.
            eBookRefresh.setRefreshing(false);
            noInternet.setText(getResources().getString(R.string.no_internet_));
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the Activity, and the item is still passed on to super, which decides the
        // return value.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
