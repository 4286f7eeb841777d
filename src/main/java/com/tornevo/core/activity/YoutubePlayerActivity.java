/*
 * Plays one YouTube video in an embedded player and, for launches that pass a video id directly,
 * runs a live comment chat beside it. onCreate reads the launch extras and then takes one of two
 * paths. It either uses the id as given, or keeps a URL that the player's init callback turns into
 * an id through getYoutubeVideoIdFromUrl and two fallbacks. Current-affair launches also list up
 * to six recommended videos taken from a static list, and picking one restarts this activity with
 * the new link. The chat observes comment and pinned-message LiveData from a view model, pushes
 * new comments to Firebase, and locks sending for 30 seconds after each comment.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.EPSpecialPreviousAdapter;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.adapter.RecommendedVideosAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityYoutubePlayerBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.fragment.ExamSpecialVideoFragment;
import com.tornevo.core.model.ExamSpecialModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.LeadsViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Implements the adapter's watch listener so that tapping a recommended video reaches
 * onWatchClick.
 */
public class YoutubePlayerActivity extends CustomAppCompatActivity implements EPSpecialPreviousAdapter.OnWatchClickListener {
    private ActivityYoutubePlayerBinding binding;
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    private TextView name;
    private String title;
    private boolean isNotification;
    private boolean isSlider;
    private boolean isCurrentAffair;
    private String classId;
    /**
     * Starts as "". For slider and current-affair launches it is set only once the player has
     * initialised, so code that reads it earlier sees this default.
     */
    String videoId = "";
    private String url;

    private LoginManager loginManager;

    private EditText editText;
    private Button button;
    private List<LiveUserModel> liveUserModels;
    private RecyclerView list;
    private LiveChatAdapter liveChatAdapter;

    private RecyclerView recommendedVideos;
    private TextView recommended;
    private RecommendedVideosAdapter mAdapter;
    private ArrayList<ExamSpecialModel> latestVideos;
    private LeadsViewModel leadsViewModel;

    private VideoRecordViewModel videoRecordViewModel;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;

    /**
     * Passed unchanged to the chat view model's query. It is null if the launch has no
     * "chat_status" extra.
     */
    private String chatStatus = "";
    private RelativeLayout chatLayout;
    private LinearLayout shareLayout;
    /**
     * Send lock: cleared when a comment is sent and set back by a delayed task 30 seconds later.
     */
    private boolean isButtonEnabled = true;

    private static final String TAG = "YoutubePlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
        // developer switch is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        binding = ActivityYoutubePlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        loginManager = LoginManager.getInstance();

        // The player fragment is declared in the layout, so it can only be found after
        // setContentView has inflated it.
        this.youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX) getSupportFragmentManager().findFragmentById(R.id.youtube_player_view);

        Toolbar toolbar = findViewById(R.id.maintoolbar);
        chatLayout = findViewById(R.id.chat_layout);
        shareLayout = findViewById(R.id.share_layout);
        shareLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Timber.e("Toolbar NULL");
        }

        shareLayout.setOnClickListener(view -> {
            // Slider launches share a watch URL built around the video id taken from the "url"
            // extra; the other launches share the bare video id.
            String shareContent = isSlider ? shareUrl(videoId) : videoId;
            AppUtil.share(this, getApplication().getResources().getString(R.string.share_video_l, "Example Learning Hub") +
                    " \"" + title + "\" " + getApplication().getResources().getString(R.string.share_video_r) + "\n" +
                    getApplication().getResources().getString(R.string.share_video_watch) + " " + shareContent + "\n" +
                    getApplication().getResources().getString(R.string.download_app));
        });

        leadsViewModel = new ViewModelProvider(this).get(LeadsViewModel.class);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        isNotification = intent.getBooleanExtra("is_notification", false);
        isSlider = intent.getBooleanExtra("is_slider", false);
        isCurrentAffair = intent.getBooleanExtra("is_current_affair", false);
        classId = intent.getStringExtra("classid");
        chatStatus = intent.getStringExtra("chat_status");

        recommendedVideos = findViewById(R.id.recommeded_recycler);
        recommended = findViewById(R.id.recommended);

        isSlider = intent.getBooleanExtra("is_slider", false);
        // Slider and current-affair launches supply a link in "url". Every other launch supplies
        // the id in "videoId", which is null if that extra is absent.
        if (isSlider || isCurrentAffair) {
            url = intent.getStringExtra("url");
        } else {
            videoId = intent.getStringExtra("videoId");
        }

        Timber.e("isCurrentAffair : " + isCurrentAffair);

        // Recommendations are built once, here, from the static filteredList of
        // ExamSpecialVideoFragment. The share row stays hidden in this case.
        if (isCurrentAffair) {
            recommended.setVisibility(View.VISIBLE);
            latestVideos = new ArrayList<>();
            addLatestVideos();
            shareLayout.setVisibility(View.GONE);
            Timber.e("latestVideos : " + latestVideos.size());
            mAdapter = new RecommendedVideosAdapter(this, latestVideos, title);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recommendedVideos.setLayoutManager(mLayoutManager);
            recommendedVideos.setAdapter(mAdapter);
            mAdapter.setOnWatchClickListener(this);
        } else {
            recommended.setVisibility(View.GONE);
        }

        // Assigned before initialize is called below, because the player reports back through this
        // listener.
        onInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // Slider and current-affair entries carry a full URL; derive the video id from it
                if (isSlider || isCurrentAffair) {
                    // A recognised YouTube link gives its id, so later query parameters such as
                    // "&t=42s" are left out.
                    videoId = getYoutubeVideoIdFromUrl(url);
                    // Otherwise takes whatever follows the last '='. With no '=', lastIndexOf
                    // returns -1 and the whole URL comes back unchanged.
                    if (videoId == null) videoId = url.substring(url.lastIndexOf("=") + 1);
                    if ((videoId.length() == url.length()) || videoId.isEmpty()) {
                        videoId = url.substring(url.lastIndexOf("/") + 1);
                    }
                }
                // A missing or empty id loads nothing and only shows a toast.
                if (videoId == null || videoId.equalsIgnoreCase("")) {
                    Toast.makeText(YoutubePlayerActivity.this, "Error Loading Video", Toast.LENGTH_SHORT).show();
                } else {
                    player.loadVideo(videoId);
                }
                Timber.e(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        };

        // Initialisation runs asynchronously, and its result arrives in onInitializedListener
        // above.
        youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);

        name = findViewById(R.id.name);
        name.setText(title);

        videoRecordViewModel = new ViewModelProvider(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = new ViewModelProvider(this).get(YoutubePlayerLiveViewModel.class);

        // Chat needs a known id when the activity is created. It therefore starts only for
        // direct-id launches with a non-empty id; URL launches get their id later and never open
        // chat.
        if (!isSlider && !isCurrentAffair) {
            if (!AppUtil.isNullOrEmpty(videoId)) initChat();
        }
    }

    /**
     * Shows the comments that pass AppUtil.filterLiveComments, then scrolls to the end. The size
     * check keeps the scroll target from becoming -1 on an empty list. Uses list and
     * liveChatAdapter, which initChat creates before it registers any observer.
     */
    private void filterMessages(List<LiveUserModel> liveUserModels) {
        Timber.e("Comments Size : %s", liveUserModels.size());

        liveChatAdapter.updateData(AppUtil.filterLiveComments(liveUserModels));
        if (liveUserModels.size() > 0) {
            list.smoothScrollToPosition(liveUserModels.size() - 1);
        }
    }

    /**
     * Fills the pinned card. When validatePostedAt accepts postedAt, the stored user time is
     * shown; otherwise the time is derived from postedAt by Tools.migrationTimeCheck. Colours are
     * set on every call.
     */
    private void setPinnedMessage(LiveUserModel liveUserModel) {
        binding.pinnedLayout.name.setText(liveUserModel.getUserName());
        binding.pinnedLayout.comment.setText(liveUserModel.getUserComment());
        if (AppUtil.validatePostedAt(String.valueOf(liveUserModel.getPostedAt()))) {
            binding.pinnedLayout.time.setText(liveUserModel.getUserTime());
        } else {
            binding.pinnedLayout.time.setText(Tools.migrationTimeCheck(String.valueOf(liveUserModel.getPostedAt())));
        }
        binding.pinnedLayout.pinnedCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        binding.pinnedLayout.comment.setTextColor(getResources().getColor(R.color.black));
        binding.pinnedLayout.time.setTextColor(getResources().getColor(R.color.black));
        binding.pinnedLayout.name.setTextColor(getResources().getColor(R.color.green_900));
    }

    /**
     * Registers two observers tied to this activity's lifecycle, both keyed by videoId. A null
     * comment list is ignored, while a null pinned message hides the card. This must run after the
     * chat list and adapter exist.
     */
    void ObserveLiveCommentChange() {
        youtubePlayerLiveViewModel.getLiveChatData(videoId, chatStatus, loginManager.getUserId()).observe(this, liveUserModels -> {
            if (liveUserModels != null) {
                filterMessages(liveUserModels);
            }
        });
        youtubePlayerLiveViewModel.getPinnedMessages(videoId).observe(this, liveUserModel -> {
            if (liveUserModel != null) {
                binding.pinnedLayout.getRoot().setVisibility(View.VISIBLE);
                setPinnedMessage(liveUserModel);
            } else {
                binding.pinnedLayout.getRoot().setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the chat list and the send handler. It relies on videoId being already set, because
     * the observers and every sent comment use it as their key.
     */
    private void initChat() {
        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();
        list = findViewById(R.id.chat_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(YoutubePlayerActivity.this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(YoutubePlayerActivity.this, R.drawable.divider));
        list.addItemDecoration(itemDecorator);
        list.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
        list.setAdapter(liveChatAdapter);
        // A second, default divider is added on top of the custom drawable divider above, so rows
        // get both decorations.
        RecyclerView.ItemDecoration dividerVertical = new DividerItemDecoration(Appx.getContext(),
                DividerItemDecoration.VERTICAL);
        list.addItemDecoration(dividerVertical);
        ObserveLiveCommentChange();

        liveChatAdapter.notifyDataSetChanged();
        list.scrollToPosition(liveUserModels.size() - 1);

        editText = findViewById(R.id.comment_box);

        button = findViewById(R.id.send);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blocked user's draft is cleared and a toast is shown; nothing is sent.
                if (videoRecordViewModel.isUserBlocked()) {
                    editText.setText("");
                    Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                } else {
                    // Text made only of whitespace counts as empty, and the trimmed text is what
                    // gets posted.
                    if (editText.getText().toString().trim().length() > 0) {
                        if (isButtonEnabled) {
                            isButtonEnabled = false;
                            // The send button unlocks after 30000 ms, so clicks in between get the
                            // wait message.
                            new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                            // ServerValue.TIMESTAMP is a Firebase placeholder that the server
                            // replaces with its own time. It is stored alongside a formatted
                            // device time.
                            LiveUserModel liveUserModel = new LiveUserModel(loginManager.getUserId(),
                                    loginManager.getName(),
                                    editText.getText().toString().trim(),
                                    videoRecordViewModel.isUserBlocked() ? "1" : "0",
                                    Tools.getFormattedTimeEvent(System.currentTimeMillis()),
                                    ServerValue.TIMESTAMP,
                                    "0");
                            // The comment is pushed under this video's id. The list is then
                            // refreshed at once from getComments, without waiting for the
                            // observer.
                            FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, videoId);
                            List<LiveUserModel> allComments = FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel);
                            liveChatAdapter.updateData(AppUtil.filterLiveComments(allComments));
                            editText.setText("");
                            list.scrollToPosition(liveUserModels.size() - 1);
                        } else {
                            Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(YoutubePlayerActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.isNullOrEmpty(videoId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isSlider && !isCurrentAffair) {
            AppUtil.isNullOrEmpty(videoId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isSlider && !isCurrentAffair) {
            AppUtil.isNullOrEmpty(videoId);
        }
    }

    @Override
    protected void onDestroy() {
        AppUtil.isNullOrEmpty(videoId);
        super.onDestroy();
    }

    YouTubePlayer.OnInitializedListener onInitializedListener;

    /**
     * Returns null for a null input, for no recognised pattern, or if parsing throws. youtu.be
     * links return their last path segment and other links the text after "watch?v=",
     * "/videos/" or "embed/", either up to the first '#', '&' or '?'.
     */
    public static String getYoutubeVideoIdFromUrl(String inUrl) {
        if (inUrl == null) return null;
        try {
            // Removing this parameter first keeps watch links that carry it out of the short-link
            // branch, which would otherwise match "youtu.be" below.
            inUrl = inUrl.replace("&feature=youtu.be", "");
            if (inUrl.toLowerCase().contains("youtu.be")) {
                return inUrl.substring(inUrl.lastIndexOf("/") + 1).split("[#&?]")[0];
            }
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(inUrl);
            if (matcher.find()) {
                return matcher.group();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Notification launches go to the splash screen and slider launches to the main screen, so the
     * user lands inside the app rather than back at the caller. Every path then finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isNotification) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (isSlider) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.onBackPressed();
        }

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow follows the same routing as the back key. Every item is reported as
        // handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Copies the first six entries of the static list, or fewer if it is shorter, into
     * latestVideos, which must already exist.
     */
    void addLatestVideos() {
        for (int i = 0; i < 6; i++) {
            if (ExamSpecialVideoFragment.filteredList.size() > i) {
                Timber.e("Index : " + i + " " + ExamSpecialVideoFragment.filteredList.size() + " " + ExamSpecialVideoFragment.filteredList.get(i));
                latestVideos.add((ExamSpecialVideoFragment.filteredList.get(i)));
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric model id, before any
     * navigation happens. The lead is recorded with the fixed arguments shown.
     */
    @Override
    public void onWatchClick(ExamSpecialModel model) {
        leadsViewModel.insertLead(Integer.parseInt(model.getId()), 6, "Viewed");
        youTubePlayerSupportFragmentX.onDestroy();
        // Reuses the launching intent, so extras that are not overwritten, such as "is_slider",
        // carry over. Setting is_current_affair to true makes the new instance parse the link and
        // rebuild the recommendations.
        Intent intent = getIntent();
        intent.putExtra("url", model.getLink());
        intent.putExtra("title", model.getTitle());
        intent.putExtra("is_notification", false);
        intent.putExtra("is_current_affair", true);
        finish();
        startActivity(intent);
    }

    /**
     * Used only when sharing from a slider launch. The id is appended without encoding.
     */
    public String shareUrl(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    /**
     * Does nothing without a current token. Otherwise it revokes the app's permissions through a
     * Graph DELETE on /me/permissions, then logs out locally once the request completes, whatever
     * the response.
     */
    @Override
    public void logoutFromFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                com.facebook.login.LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }
}
