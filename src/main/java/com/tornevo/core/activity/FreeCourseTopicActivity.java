/*
 * Loads the topics of one exam and subject from the server and lists them, using view binding for
 * the layout. onCreate reads the exam and subject ids from the Intent, sets up the list and calls
 * loadLayout, and the pull-to-refresh gesture runs loadLayout again. loadLayout either shows the
 * offline text or sends one asynchronous request, whose callback shows the list, a message, or
 * starts the session logout. Both ids are also passed to the adapter, so each row has them.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.FreeCourseTopicAdapter;
import com.tornevo.core.databinding.ActivityAllSubjectBinding;
import com.tornevo.core.model.AllTopicYoutubeClassModel;
import com.tornevo.core.model.AllTopicYoutubeResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeCourseTopicActivity extends CustomAppCompatActivity {

    private List<AllTopicYoutubeClassModel> eBookList;
    private FreeCourseTopicAdapter mAdapter;
    private FreeCourseTopicActivity activity;
    private String examID,subjectID;
    private ActivityAllSubjectBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must be inflated before setContentView, since its root view is the content
        // and its fields replace findViewById.
        binding = ActivityAllSubjectBinding.inflate(getLayoutInflater());

        // The 401 toast uses this reference as its context, because this inside the anonymous
        // callback is the Callback.
        activity = this;
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        }

        Intent intent = getIntent();
        // An absent extra gives null, which goes straight into the request map and to the adapter.
        examID = intent.getStringExtra("examid");
        subjectID = intent.getStringExtra("subjectid");

        // With setHasFixedSize the RecyclerView's own size does not depend on its adapter, so
        // changes to the items do not resize it.
        binding.eBookRcv.setHasFixedSize(true);
        binding.eBookRcv.setLayoutManager(new LinearLayoutManager(this));
        loadLayout();

        // The method reference means a swipe runs the same load as the first call in onCreate.
        binding.ebookRefresh.setOnRefreshListener(this::loadLayout);

    }

    /**
     * This runs on creation and on every swipe. The waiting state is shown before the request so
     * that old rows are hidden while it is in flight.
     */
    private void loadLayout() {
        LoginManager loginManager = new LoginManager(this);

        if(NetworkCheck.isConnect(this)) {
            binding.ebookRefresh.setRefreshing(true);
            binding.ebookNoData.setText(getResources().getString(R.string.please_wait_));
            binding.eBookRcv.setVisibility(View.GONE);
            binding.ebookNoInternet.setVisibility(View.GONE);
            binding.ebookNoData.setVisibility(View.VISIBLE);

            Map<String, String> urlParams = new HashMap<>();
            // Only the two ids are sent. There is no start parameter here, unlike the
            // recorded-class request.
            urlParams.put("examid", examID);
            urlParams.put("subjectid", subjectID);


            RetrofitClient.getInstance().getApi()
                    .getAllTopicYoutubeClass(urlParams)
                    .enqueue(new Callback<AllTopicYoutubeResponse>() {
                        @Override
                        public void onResponse(Call<AllTopicYoutubeResponse> call, Response<AllTopicYoutubeResponse> response) {
                            // On success, a non-null data list, even an empty one, replaces the
                            // adapter, and only null data shows the no-data text.
                            if(response.isSuccessful()) {
                                if(response.body().getData() != null) {
                                    eBookList = response.body().getData();
                                    // Both ids are handed to the adapter together with the list,
                                    // so each topic row has the exam and subject it belongs to.
                                    mAdapter = new FreeCourseTopicAdapter(FreeCourseTopicActivity.this, eBookList,examID,subjectID);
                                    binding.eBookRcv.setAdapter(mAdapter);
                                    mAdapter.notifyDataSetChanged();
                                    binding.ebookNoData.setVisibility(View.GONE);
                                    binding.ebookNoInternet.setVisibility(View.GONE);
                                    binding.eBookRcv.setVisibility(View.VISIBLE);
                                }
                                else {
                                    binding.ebookNoData.setText(getResources().getString(R.string.no_data_available));
                                    binding.ebookNoData.setVisibility(View.VISIBLE);
                                    binding.ebookNoInternet.setVisibility(View.GONE);
                                    binding.eBookRcv.setVisibility(View.GONE);
                                }
                            }
                            else {
                                // A 401 shows the session-timeout toast and calls the inherited
                                // logout(), and leaves the views in their waiting state.
                                if (401 == response.code()) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                                    logout();
                                }
                                else {
                                    // Other HTTP errors show the short no_response_from_server
                                    // text.
                                    binding.ebookNoData.setText(getResources().getString(R.string.no_response_from_server));
                                    binding.ebookNoData.setVisibility(View.VISIBLE);
                                    binding.ebookNoInternet.setVisibility(View.GONE);
                                    binding.eBookRcv.setVisibility(View.GONE);
                                }
                            }
                            // This stops the spinner after every onResponse branch, the 401 branch
                            // included.
                            binding.ebookRefresh.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Call<AllTopicYoutubeResponse> call, Throwable t) {
                            // Timeouts, connection errors and body-parsing errors arrive here, not
                            // in onResponse.
                            binding.ebookRefresh.setRefreshing(false);
                            binding.ebookNoData.setText(getResources().getString(R.string.server_not_responding));
                            binding.ebookNoData.setVisibility(View.VISIBLE);
                            binding.ebookNoInternet.setVisibility(View.GONE);
                            binding.eBookRcv.setVisibility(View.GONE);
                        }
                    });
        }else {
            // The refresh flag is cleared here too, because a swipe made while offline would
            // otherwise spin forever.
            binding.ebookRefresh.setRefreshing(false);
            binding.ebookNoInternet.setText(getResources().getString(R.string.no_internet_));
            binding.ebookNoData.setVisibility(View.GONE);
            binding.ebookNoInternet.setVisibility(View.VISIBLE);
            binding.eBookRcv.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
