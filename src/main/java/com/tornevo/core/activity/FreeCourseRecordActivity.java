/*
 * Lists recorded classes for the examid, subjectid and topicid taken from the launching intent.
 * loadLayout fetches them with Retrofit's getAllRecordYoutubeClass and shows them in a
 * RecyclerView through FreeCourseRecordAdapter, and swipe-to-refresh repeats the load. In every
 * state exactly one of the list, noData or noInternet is visible. The adapter receives this
 * activity as its VimeoFreeRecordListener. fetchVimeoUrls hands a model to VimeoVideoViewModel,
 * and setVideoLinks turns a model plus its progressive links into a StreamingActivity launch.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.tornevo.core.R;
import com.tornevo.core.adapter.FreeCourseRecordAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.VimeoFreeRecordListener;
import com.tornevo.core.model.AllRecordYoutubeClassModel;
import com.tornevo.core.model.AllRecordYoutubeClassResponse;
import com.tornevo.core.model.Progressive;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.VimeoVideoViewModel;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FreeCourseRecordActivity extends CustomAppCompatActivity implements VimeoFreeRecordListener {

    public static final String TAG = "FreeCourseRecord";
    private String examid;
    private String subjectid;
    private String topicid;
    private RecyclerView rcv;
    private FreeCourseRecordAdapter freeCourseRecordAdapter;
    /**
     * This holds the list from the latest successful response and is replaced on each load.
     */
    private List<AllRecordYoutubeClassModel> eBookList;
    private TextView noInternet;
    private VimeoVideoViewModel vimeoVideoViewModel;
    private TextView noData;
    /**
     * This holds a reference to the activity itself, so the anonymous Retrofit Callback can reach
     * it, because inside the Callback `this` is the callback object.
     */
    private FreeCourseRecordActivity freeCourseRecordActivity;
    private SwipeRefreshLayout eBookRefresh;
    private String conceptid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(DeveloperConstants.DISABLE_SCREENSHOT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_allrecord_youtube_class);
        ButterKnife.bind(this);
        // The view model is scoped to this activity and is reused while the activity's
        // ViewModelStore lives.
        vimeoVideoViewModel = new ViewModelProvider(this).get(VimeoVideoViewModel.class);
        freeCourseRecordActivity = this;
        Toolbar mToolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }

        Intent intent = getIntent();
        examid = intent.getStringExtra("examid");
        subjectid = intent.getStringExtra("subjectid");
        topicid = intent.getStringExtra("topicid");

        rcv = findViewById(R.id.eBook_rcv);
        // setHasFixedSize tells RecyclerView that item changes do not alter its own size, which
        // lets it skip some layout passes.
        rcv.setHasFixedSize(true);
        noInternet = findViewById(R.id.ebookNoInternet);
        noData = findViewById(R.id.ebookNoData);
        rcv.setLayoutManager(new LinearLayoutManager(this));

        eBookRefresh = findViewById(R.id.ebookRefresh);

        loadLayout();

        // Each pull issues a fresh request and, on success, builds a new adapter.
        eBookRefresh.setOnRefreshListener(() -> {
            loadLayout();
        });
    }

    private void loadLayout() {
        new LoginManager(this);
        if (NetworkCheck.isConnect(this)) {
            // While loading, the refresh spinner runs and noData shows "please wait" in place of
            // the list.
            eBookRefresh.setRefreshing(true);
            noData.setText(getResources().getString(R.string.please_wait_));
            rcv.setVisibility(View.GONE);
            noInternet.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);

            Map<String, String> map = new HashMap<>();
            map.put("start", "-1");
            map.put("examid", examid);
            map.put("subjectid", subjectid);
            map.put("topicid", topicid);
            // The request parameters are logged at error level through Timber.
            Timber.e("Params : " + map.toString());
            RetrofitClient.getInstance().getApi().getAllRecordYoutubeClass(map).enqueue(new Callback<AllRecordYoutubeClassResponse>() {
                @Override
                public void onResponse(Call<AllRecordYoutubeClassResponse> call, Response<AllRecordYoutubeClassResponse> response) {
                    if (response.isSuccessful()) {
                        // A null data field shows "no data available". An empty but non-null list
                        // still goes to the adapter and shows an empty, visible list.
                        if (response.body().getData() != null) {
                            eBookList = response.body().getData();
                            // A new adapter is built for each load. The activity is passed both as
                            // the context and as the listener.
                            freeCourseRecordAdapter = new FreeCourseRecordAdapter(FreeCourseRecordActivity.this, eBookList, freeCourseRecordActivity);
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

                    } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                        // An HTTP 401 is treated as an expired session: a toast is shown and
                        // logout is called. The list views are left as they were during loading.
                        Toast.makeText(freeCourseRecordActivity, freeCourseRecordActivity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                        logout();
                    } else {

                        noData.setText(getResources().getString(R.string.no_response_from_server_try_again_later));
                        noData.setVisibility(View.VISIBLE);
                        noInternet.setVisibility(View.GONE);
                        rcv.setVisibility(View.GONE);
                    }
                    // The spinner is cleared after every response branch. onFailure clears it
                    // separately.
                    eBookRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<AllRecordYoutubeClassResponse> call, Throwable t) {
                    // Retrofit calls onFailure when no usable HTTP response exists, for example on
                    // a network error or a body that cannot be converted.
                    eBookRefresh.setRefreshing(false);
                    noData.setText(getResources().getString(R.string.server_not_responding));
                    noData.setVisibility(View.VISIBLE);
                    noInternet.setVisibility(View.GONE);
                    rcv.setVisibility(View.GONE);
                }
            });
        } else {
            // Without connectivity no request is sent, and only the no-internet message is shown.
            eBookRefresh.setRefreshing(false);
            noInternet.setText(getResources().getString(R.string.no_internet_));
            noData.setVisibility(View.GONE);
            noInternet.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void fetchVimeoUrls(AllRecordYoutubeClassModel model) {
        // Passing this as the listener lets the view model deliver the resolved links back through
        // setVideoLinks.
        vimeoVideoViewModel.fetchVideoLinks(this, model);
    }

    @Override
    public void setVideoLinks(AllRecordYoutubeClassModel model, List<Progressive> progressiveList) {
        Timber.e(progressiveList.toString());
        Intent intent = new Intent(freeCourseRecordActivity, StreamingActivity.class);
        // Only the first progressive entry's URL is used as the stream source.
        intent.putExtra("url", progressiveList.get(0).getUrl());
        intent.putExtra("id", model.getId());
        intent.putExtra("quizTitleId", "-1");
        intent.putExtra("video", model.getDownload_link());
        intent.putExtra("title", model.getTitle());
        // The thumbnail comes from getThumbnailUrl, which falls back to a derived YouTube
        // thumbnail or an empty string.
        intent.putExtra("youtube", getThumbnailUrl(model));
        intent.putExtra("chatID", model.getRecordingSchedule());
        intent.putExtra("chat_status", model.getChatStatus());
        startActivity(intent);
    }

    /**
     * A non-empty thumbnail on the model wins. Otherwise one is derived from file_link, and any
     * exception during that yields "" rather than propagating into setVideoLinks.
     */
    private String getThumbnailUrl(AllRecordYoutubeClassModel model){
        if(model.getThumbnail() != null && !model.getThumbnail().isEmpty()){
            return model.getThumbnail();
        }else {
            try {
                return Tools.GetYoutubeThumbnail(model.getFile_link());
            }catch (Exception e){
                return "";
            }
        }
    }
}
