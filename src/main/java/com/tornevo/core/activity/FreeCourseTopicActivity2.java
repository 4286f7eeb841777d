/*
 * Fetches the topic list for an exam and subject from a second topic endpoint and shows it with a
 * swipe-to-refresh list, looking views up by id. onCreate may block screenshots, reads both ids
 * from the Intent, finds the views and runs loadLayout once, and a swipe runs it again. loadLayout
 * shows the offline text or sends an asynchronous request, and its callback switches to the list,
 * a message or the session logout. On success both ids are passed to the same topic adapter,
 * together with the list.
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
import com.tornevo.core.adapter.FreeCourseTopicAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.model.AllTopicYoutubeClassModel;
import com.tornevo.core.model.AllTopicYoutubeResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.NetworkCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCourseTopicActivity2 extends CustomAppCompatActivity {
    private RecyclerView rcv;
    /**
     * These hold the Intent extras, which are null when absent, and are reused on every load and
     * passed to the adapter.
     */
    String examid, subjectid;
    private TextView noData, noInternet;
    private SwipeRefreshLayout eBookRefresh;
    private List<AllTopicYoutubeClassModel> eBookList;
    private FreeCourseTopicAdapter mAdapter;
    private FreeCourseTopicActivity2 activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and recent-apps previews only when the build constant
        // turns it on.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Kept so that the anonymous Retrofit callback can use the Activity as the Toast context.
        activity = this;
        setContentView(R.layout.activity_all_subject);
        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.maintoolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Log.e("TOOLBAR", "NULL");
        Intent intent = getIntent();
        examid = intent.getStringExtra("examid");
        subjectid = intent.getStringExtra("subjectid");
        // All views are assigned before loadLayout, which depends on them and would fail on a null
        // field.
        rcv = findViewById(R.id.eBook_rcv);
        rcv.setHasFixedSize(true);
        noInternet = findViewById(R.id.ebookNoInternet);
        noData = findViewById(R.id.ebookNoData);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        eBookRefresh = findViewById(R.id.ebookRefresh);
        loadLayout();

        // This is registered after the first load, so only later swipes trigger it.
        eBookRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLayout();
            }
        });
    }

    /**
     * Each call sets the waiting state, then sends the request, and the callback sets the final
     * state. The visible views therefore change twice per online load.
     */
    private void loadLayout() {
        if (NetworkCheck.isConnect(this)) {
            eBookRefresh.setRefreshing(true);
            noData.setText(getResources().getString(R.string.please_wait_));
            rcv.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);

            // Same two parameters as the other topic screen, sent to getAllTopicYoutubeClass2
            // instead.
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("examid", examid);
            urlParams.put("subjectid", subjectid);


            RetrofitClient.getInstance().getApi()
                    .getAllTopicYoutubeClass2(urlParams)
                    .enqueue(new Callback<AllTopicYoutubeResponse>() {
                        @Override
                        public void onResponse(Call<AllTopicYoutubeResponse> call, Response<AllTopicYoutubeResponse> response) {
                            if (response.isSuccessful()) {
                                // A null data field counts as no data, and an empty but non-null
                                // list still replaces the adapter.
                                if (response.body().getData() != null) {
                                    eBookList = response.body().getData();
                                    // The adapter is rebuilt on each load, and the ids go with it
                                    // for the rows to use.
                                    mAdapter = new FreeCourseTopicAdapter(FreeCourseTopicActivity2.this, eBookList, examid, subjectid);
                                    rcv.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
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
                                // On 401 the toast is shown and logout() is called, and the
                                // no-data text stays on "please wait".
                                if (401 == response.code()) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                    logout();
                                } else {
                                    // Any other error status gets the generic no-response message.
                                    noData.setText(getResources().getString(R.string.no_response_from_server));
                                    noData.setVisibility(View.VISIBLE);
                                    noInternet.setVisibility(View.GONE);
                                    rcv.setVisibility(View.GONE);
                                }
                            }
                            // This runs for every status code, so the spinner stops whichever
                            // branch ran.
                            eBookRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<AllTopicYoutubeResponse> call, Throwable t) {
                            // This handles failures with no HTTP response, such as timeouts or a
                            // body that could not be parsed.
                            eBookRefresh.setRefreshing(false);
                            noData.setText(getResources().getString(R.string.server_not_responding));
                            noData.setVisibility(View.VISIBLE);
                            noInternet.setVisibility(View.GONE);
                            rcv.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Offline: no request is sent, and the spinner a swipe may have started is stopped.
            eBookRefresh.setRefreshing(false);
            noInternet.setText(getResources().getString(R.string.no_internet_));
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the Activity, and super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
