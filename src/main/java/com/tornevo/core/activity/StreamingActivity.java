/*
 * Plays a course video with ExoPlayer from the URLs passed in the launching Intent, and adds a
 * moving watermark, speed and quality pickers, download buttons, an optional quiz button, a
 * special-course card and a live chat backed by Firebase. onCreate binds the views and then calls
 * InitUI. InitUI reads the Intent through fetchDataFromIntent, wires the controls, creates a
 * placeholder player in BindPlayPause and sets up the quality picker. The real player is rebuilt
 * by initializePlayer on every start and resume. releasePlayer stores the window, position and
 * play flag in fields, so the next build resumes at the same point.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityStreamingBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.model.QualityModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.SpecialCourseModel;
import com.tornevo.core.model.VideoDownloadQuality;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.materialspinner.MaterialSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Implements VideoQuizListener so the quiz view model can report loading through fetchingData and
 * hand the fetched quiz to setQuizTitleModel.
 */
public class StreamingActivity extends CustomAppCompatActivity implements VideoQuizListener {

    // Components
    @SuppressWarnings("FieldCanBeLocal")
    TextView courseName;

    /**
     * Fullscreen toggle inside the player controller layout; it is looked up in BindPlayPause and
     * stays null until then.
     */
    @SuppressWarnings("FieldCanBeLocal")
    ImageView fullscreenButton;

    // Player
    private SimpleExoPlayer player;

    // Strings
    String url,
            url2,
            youtubelink,
            imageLink,
            title,
            classId,
            id,
            courseId,
            recordId,
            quizTitleId;
    /**
     * All extras of the launching Intent, captured in fetchDataFromIntent and forwarded unchanged
     * to DownloadsActivity by both download paths.
     */
    Bundle args;

    /**
     * Stored by releasePlayer and applied by initializePlayer, so a video the user paused stays
     * paused after the player is rebuilt.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean playWhenReady = true;
    /**
     * Window index and position in milliseconds saved by releasePlayer or initializePlayer and
     * passed to seekTo on the next build; both start at 0, so the first build plays from the
     * beginning.
     */
    private int currentWindow = 0;
    private long playbackPosition = 0;

    private float playerTime = 0;
    /**
     * The speed picked last, applied by initializePlayer to every new player.
     */
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    /**
     * Read from the "specialCourseModel" extra; the course card is shown only when the
     * "specialClass" flag is also true.
     */
    private SpecialCourseModel specialCourseModel;
    private boolean isSpecialClass;

    // Watermark
    private final List<Integer> positionProperties = new ArrayList<>();
    /**
     * Created in animateWaterMark and read by getChangedPosition, so the position picker must not
     * run before the animation has started.
     */
    private Random random;
    /**
     * The watermark's timer; animateWaterMark cancels the previous one before starting the next,
     * and onDestroy cancels the last.
     */
    private Timer timer;

    // View ID's
    @SuppressWarnings("FieldCanBeLocal")
    private LinearLayout bottomLayout;

    /**
     * Hidden in onCreate and made visible only by initChat.
     */
    private RelativeLayout chatLayout;

    @SuppressWarnings("FieldCanBeLocal")
    private ScrollView chatScroller;

    /**
     * Backing list given to LiveChatAdapter when initChat builds the chat list.
     */
    private List<LiveUserModel> liveUserModels;

    private RecyclerView list;

    private LiveChatAdapter liveChatAdapter;

    private EditText editText;

    private Button button;

    RelativeLayout linearLayout;

    private TextView courseTitle;

    private CircleImageView courseImage;

    private RelativeLayout specialClassContainer;
    /**
     * download works with the "url" file and download2 with the "url2" file; InitUI hides each one
     * when its URL is null, empty or "0", or when the screen starts in landscape.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    Button download, viewDetails, download2, attemptQuiz;
    PlayerView playerView;
    Toolbar toolbar;

    /**
     * Request code matched in onRequestPermissionsResult so that a grant resumes the download the
     * user tapped.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;

    // Booleans
    boolean fullscreen = false;
    /**
     * When true, initChat shows the chat area but sets up no list, input box or send listener.
     */
    boolean disableChat = false;
    /**
     * From the "showQualities" extra, default true; when false the picker is hidden and
     * initQualitySelection builds the player from url only.
     */
    private boolean showQualitySelection = true;
    /**
     * "1" or "2" for the download button tapped last, so a permission grant can resume the same
     * download; empty until the first tap.
     */
    private String downloadButton = "";
    LoginManager loginManager;

    private QualityModel quality;
    /**
     * The URL of the quality picked last, null until the user picks one; onStart and onResume
     * build from it when set.
     */
    private String qualityUrl;
    private MaterialSpinner qualitySelection;

    /**
     * Picker labels in insertion order: "Low Quality" for url, then "High Quality" for url2. The
     * picker position indexes this list, so with only url2 present index 0 is "High Quality".
     */
    private List<String> videoQualities;

    private VideoQuizViewModel videoQuizViewModel;

    LinearLayout downloadLayout;
    private ActivityStreamingBinding binding;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private VideoRecordViewModel videoRecordViewModel;
    private NewDownloadViewModel newDownloadViewModel;
    /**
     * Kept so the anonymous send listener in initChat can use the activity as the Toast context.
     */
    private StreamingActivity activity;

    /**
     * From the "chatID" extra; it keys the chat stream, the pinned message lookup and the
     * destination of new comments.
     */
    private String chatId;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and keeps the window content out of screen recordings
        // while the constant is set.
        if(DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        activity = this;
        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        binding = ActivityStreamingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        newDownloadViewModel = new ViewModelProvider(this).get(NewDownloadViewModel.class);
        playerView = findViewById(R.id.video_view);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setVisibility(View.GONE);
        chatScroller = findViewById(R.id.buttons_chat);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        // Keeps the display awake for as long as this window is in front, so playback is not cut
        // by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        toolbar = findViewById(R.id.maintoolbar);
        loginManager = new LoginManager(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The home arrow is handled in onOptionsItemSelected, which finishes the activity.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else Timber.e("NULL");
        linearLayout = findViewById(R.id.linearLayout);
        qualitySelection = findViewById(R.id.quality_selection);
        attemptQuiz = findViewById(R.id.attempt_quiz);
        videoQualities = new ArrayList<>();
        youtubelink = getIntent().getStringExtra("youtube");
        chatId = getIntent().getStringExtra("chatID");
        videoQuizViewModel = new ViewModelProvider(this).get(VideoQuizViewModel.class);
        chatStatus = getIntent().getStringExtra("chat_status");
        // InitUI reads the Intent, wires the download, quiz and speed controls and builds the
        // first player. qualitySelection, attemptQuiz, videoQualities, videoQuizViewModel,
        // playerView and loginManager must be assigned above this call because it uses them.
        InitUI();
        videoRecordViewModel = new ViewModelProvider(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = new ViewModelProvider(this).get(YoutubePlayerLiveViewModel.class);
        if (!AppUtil.isNullOrEmpty(chatId)) initChat();

        specialCourseModel = (SpecialCourseModel) getIntent().getSerializableExtra("specialCourseModel");
        isSpecialClass = getIntent().getBooleanExtra("specialClass",false);
        if(specialCourseModel!=null)Timber.e(specialCourseModel.toString());
        courseTitle = findViewById(R.id.courseTitle);
        courseImage = findViewById(R.id.courseImage);
        specialClassContainer = findViewById(R.id.specialClassContainer);
        viewDetails = findViewById(R.id.view_details);

        // Both the flag and the model are required; a flag without a model leaves the card hidden.
        if(isSpecialClass && specialCourseModel != null) {
            specialClassContainer.setVisibility(View.VISIBLE);
            setViewsForSpecialClass();
        } else specialClassContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the logged-in user's number over the video in white and starts moving it around;
     * initializePlayer calls it after every build.
     */
    private void setWaterMark() {
        animateWaterMark();
        binding.watermarkLayout.emailWatermark.setVisibility(View.VISIBLE);
        binding.watermarkLayout.emailWatermark.setTextColor(getResources().getColor(R.color.white));
        binding.watermarkLayout.emailWatermark.setText(loginManager.getNumber());
    }

    /**
     * Fills positionProperties with seven RelativeLayout rules and schedules a Timer, in place of
     * the previous one, that fires at once and then every 10000 ms. The Timer runs on its own
     * thread, which must not touch views, so each tick posts its work to the watermark view and it
     * runs on the UI thread. Any exception while setting this up is only printed.
     */
    private void animateWaterMark() {
        try {
            random = new Random();
            positionProperties.clear();
            positionProperties.add(RelativeLayout.ALIGN_PARENT_LEFT);
            positionProperties.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
            positionProperties.add(RelativeLayout.ALIGN_PARENT_RIGHT);
            positionProperties.add(RelativeLayout.ALIGN_PARENT_TOP);
            positionProperties.add(RelativeLayout.CENTER_VERTICAL);
            positionProperties.add(RelativeLayout.CENTER_HORIZONTAL);
            positionProperties.add(RelativeLayout.CENTER_IN_PARENT);
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run(){
                    // TimerTask is a Runnable, and here it is used only as the task posted to the
                    // view's UI queue.
                    binding.watermarkLayout.emailWatermark.post(new TimerTask() {
                        @Override
                        public void run() {
                            Animation anim = new AlphaAnimation(0.0f, 1.0f);
                            // New params are made on each tick so that only the newly chosen rule
                            // applies; adding a rule to the view's old params would stack it on
                            // the previous position.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A 5000 ms fade-in that reverses forever gives one full fade-in and
                            // fade-out per 10000 ms timer period.
                            anim.setDuration(5000);
                            anim.setRepeatMode(Animation.REVERSE);
                            anim.setRepeatCount(Animation.INFINITE);
                            binding.watermarkLayout.emailWatermark.clearAnimation();
                            binding.watermarkLayout.emailWatermark.startAnimation(anim);
                            params.addRule(getChangedPosition());
                            binding.watermarkLayout.emailWatermark.setLayoutParams(params);
                        }
                    });
                }
            }, 0, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a rule uniformly at random; with the seven entries, nextInt(7) returning 4 selects
     * CENTER_VERTICAL. An empty list would throw, so animateWaterMark must have filled it first.
     */
    private int getChangedPosition() {
        return positionProperties.get(random.nextInt(positionProperties.size()));
    }

    /**
     * Fills the card with the course name and logo. The "view details" button forwards its click
     * to the card, so both open SliderCourseActivity with the course id and isSpecial set to true.
     */
    private void setViewsForSpecialClass() {
        courseTitle.setText(specialCourseModel.getCourseName());
        Tools.displayImageOriginal(this, courseImage, specialCourseModel.getCourseLogo());
        viewDetails.setOnClickListener(view -> specialClassContainer.performClick());
        specialClassContainer.setOnClickListener(view -> {
            Intent intent = new Intent(this, SliderCourseActivity.class);
            intent.putExtra("id", specialCourseModel.getCourseID());
            intent.putExtra("isSpecial", true);
            startActivity(intent);
        });
    }

    /**
     * Gives the adapter the list returned by AppUtil.filterLiveComments and scrolls to the end.
     * The scroll target uses the unfiltered size, so 12 received comments scroll to position 11.
     */
    private void filterMessages(List<LiveUserModel> liveUserModel) {
        Timber.e("Comments Size : %s", liveUserModel.size());
        liveChatAdapter.updateData(AppUtil.filterLiveComments(liveUserModel));
        if(liveUserModel.size() > 0) {
            list.smoothScrollToPosition(liveUserModel.size() - 1);
            chatScroller.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    /**
     * When validatePostedAt accepts the posted-at value, the stored user time string is shown;
     * otherwise Tools.migrationTimeCheck builds the time from posted-at. The colors are set in
     * code for a white card with dark text.
     */
    private void setPinnedMessage(LiveUserModel pinnedMessage) {
        binding.pinnedLayout.name.setText(pinnedMessage.getUserName());
        binding.pinnedLayout.comment.setText(pinnedMessage.getUserComment());
        if(AppUtil.validatePostedAt(String.valueOf(pinnedMessage.getPostedAt())))
            binding.pinnedLayout.time.setText(pinnedMessage.getUserTime());
        else binding.pinnedLayout.time.setText(Tools.migrationTimeCheck(String.valueOf(pinnedMessage.getPostedAt())));
        binding.pinnedLayout.pinnedCard.setCardBackgroundColor(getResources().getColor(R.color.white));
        binding.pinnedLayout.comment.setTextColor(getResources().getColor(R.color.black));
        binding.pinnedLayout.time.setTextColor(getResources().getColor(R.color.black));
        binding.pinnedLayout.name.setTextColor(getResources().getColor(R.color.green_900));
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they receive updates only while it
     * is active. A null chat list is ignored, while a null pinned message hides the pinned card.
     */
    void ObserveLiveCommentChange() {
        youtubePlayerLiveViewModel.getLiveChatData(chatId, chatStatus, loginManager.getUserId()).observe(this, liveUserModel -> {
            if (liveUserModel != null) {
                filterMessages(liveUserModel);
            }
        });

        youtubePlayerLiveViewModel.getPinnedMessages(chatId).observe(this, pinnedMessage -> {
            if (pinnedMessage != null) {
                binding.pinnedLayout.getRoot().setVisibility(View.VISIBLE);
                setPinnedMessage(pinnedMessage);
            } else binding.pinnedLayout.getRoot().setVisibility(View.GONE);
        });
    }

    /**
     * From the "chat_status" extra and passed with chatId and the user id to getLiveChatData.
     */
    private String chatStatus = "";

    /**
     * Builds the chat list, starts the observers and wires the send button. The scroll calls here
     * run against the adapter's initial list, before any observer delivers data.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initChat() {
        chatLayout.setVisibility(View.VISIBLE);
        liveUserModels = new ArrayList<>();
        if (!disableChat) {
            list = findViewById(R.id.chat_list);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
            DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
            list.addItemDecoration(itemDecorator);
            list.setLayoutManager(manager);
            liveChatAdapter = new LiveChatAdapter(this, liveUserModels);
            list.setAdapter(liveChatAdapter);
            list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));
            ObserveLiveCommentChange();
            liveChatAdapter.notifyDataSetChanged();
            list.scrollToPosition(liveUserModels.size() - 1);
            chatScroller.fullScroll(ScrollView.FOCUS_DOWN);
            editText = findViewById(R.id.comment_box);
            button = findViewById(R.id.send);
            button.setOnClickListener(new View.OnClickListener() {
                @SuppressLint({"NewApi", "NotifyDataSetChanged"})
                @Override
                public void onClick(final View v) {
                    // A blocked user's text is cleared and nothing is sent.
                    if (videoRecordViewModel.isUserBlocked()) {
                        editText.setText("");
                        Toast.makeText(activity, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
                    } else if (editText.getText().toString().trim().length() > 0) {
                        // The gate closes on send and a handler reopens it 30000 ms later, so taps
                        // in between reach the wait toast.
                        if (isButtonEnabled) {
                            isButtonEnabled = false;
                            new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                            long userTimeStamp = System.currentTimeMillis();
                            LiveUserModel liveUserModel;
                            // Arguments: user id, name, trimmed text, blocked flag "1" or "0",
                            // local formatted time, ServerValue.TIMESTAMP (which Firebase replaces
                            // with the server time on write) and "0".
                            liveUserModel = new LiveUserModel(loginManager.getUserId(), loginManager.getName(), editText.getText().toString().trim(), videoRecordViewModel.isUserBlocked() ? "1" : "0", Tools.getFormattedTimeEvent(userTimeStamp), ServerValue.TIMESTAMP, "0");
                            FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, chatId);
                            // The adapter is refreshed right away from the manager's comment list,
                            // without waiting for the observer round trip.
                            liveChatAdapter.updateData(AppUtil.filterLiveComments(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel)));
                            editText.setText("");
                            // Clearing the box after the push means a failed push still loses the
                            // typed text.
                            list.scrollToPosition(liveUserModels.size() - 1);
                            chatScroller.fullScroll(ScrollView.FOCUS_DOWN);
                        } else
                            Toast.makeText(activity, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(activity, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Send gate for the chat button; true means the next tap may post a comment.
     */
    private boolean isButtonEnabled = true;

    /**
     * Saves the window and position of any existing player, releases it and builds a new one for
     * the given URL. It then applies the saved play flag and the chosen speed and seeks to the
     * saved window and position before preparing, so playback goes on where the last player
     * stopped. The watermark is started on every build.
     */
    @SuppressWarnings({"deprecation", "NullableProblems"})
    @SuppressLint("InlinedApi")
    private void initializePlayer(final String url) {
        Timber.e("initializePlayer : " + url);
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        // Buffers at least 60000 ms and at most 120000 ms, uses the default buffer before first
        // playback and 5000 ms after a rebuffer. There is no byte target, and time thresholds do
        // not override size limits.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(60000, 120000, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, 5000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(false).build();

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this,
                new DefaultRenderersFactory(this),
                trackSelector, new DefaultMediaSourceFactory(this, new DefaultExtractorsFactory()), defaultLoadControl, bandwidthMeter, new DefaultAnalyticsCollector(Clock.DEFAULT));

        // Create a player instance

        player = builder.build();
        // The view is pointed at the new player before preparing so that the first frames render
        // into it.
        playerView.setPlayer(player);
        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
        player.setPlayWhenReady(playWhenReady);
        player.setPlaybackParameters(playbackParameters);
        // Seeking before setMediaSource with resetPosition false keeps the saved position once the
        // source is set.
        player.seekTo(currentWindow, playbackPosition);
        player.setMediaSource(mediaSource, false);
        player.prepare();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        setWaterMark();
    }

    /**
     * Always builds a progressive source, so the URL must point to a single media file rather than
     * an adaptive streaming manifest.
     */
    private MediaSource buildMediaSource(final Uri uri) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * A quality the user picked is kept. Otherwise url2 is chosen only when a player exists and
     * url2 is non-empty. On first launch BindPlayPause has already created a player, but after
     * onStop released it the field is null, so a return from the background rebuilds from url at
     * the saved position.
     */
    @Override
    public void onStart() {
        super.onStart();
        AppUtil.isNullOrEmpty(chatId);
        if (qualityUrl != null)
            initializePlayer(qualityUrl);
        else if (player != null && url2 != null && !url2.isEmpty())
            initializePlayer(url2);
        else initializePlayer(url);
    }

    /**
     * Runs right after onStart, whose build leaves player non-null, so unless the user picked a
     * quality this rebuild uses url2 whenever it is non-empty. Both builds seek to the same
     * position, which initializePlayer saves from the player it releases.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        AppUtil.isNullOrEmpty(chatId);
        if (qualityUrl != null)
            initializePlayer(qualityUrl);
        else if (player != null && url2 != null && !url2.isEmpty())
            initializePlayer(url2);
        else initializePlayer(url);
    }

    /**
     * Below API 24 the player is released here; from 24 on it waits for onStop, because a paused
     * activity can still be visible in multi-window mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT < 24) {
            releasePlayer();
        }
        AppUtil.isNullOrEmpty(chatId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= 24) {
            releasePlayer();
        }
    }

    /**
     * Saves the play flag, position and window so the next initializePlayer resumes there. It then
     * nulls the field, which makes the next onStart pick url unless the user picked a quality.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    private void hideSystemUi() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing is enough for the toolbar home arrow; the super call still runs for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the URLs, title, id and quiz id, fills the quality list and starts the file size
     * lookup. courseName, qualitySelection, videoQualities and both download buttons must already
     * be assigned.
     */
    void fetchDataFromIntent(final Intent intent) {
        args = intent.getExtras();
        Timber.e("Url : " + intent.getStringExtra("url") + " title : " + intent.getStringExtra("title"));
        url = intent.getStringExtra("url");
        url2 = intent.getStringExtra("url2");
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        // The only caller passes getIntent(), so reading these two extras from getIntent() gives
        // the same values as reading them from the parameter.
        quizTitleId = getIntent().getStringExtra("quizTitleId");
        showQualitySelection = getIntent().getBooleanExtra("showQualities", true);
        courseName.setText(title);
        if (showQualitySelection) {
            if (url != null && !url.equals(""))
                videoQualities.add("Low Quality");
            if (url2 != null && !url2.equals(""))
                videoQualities.add("High Quality");
            // For example, only url present gives ["Low Quality"], and the picker is hidden
            // because there is nothing to switch to.
            if (videoQualities.size() <= 1)
                qualitySelection.setVisibility(View.GONE);
        } else qualitySelection.setVisibility(View.GONE);

        // When url is present its size labels the first download button; otherwise url2's size
        // labels the second.
        if (!AppUtil.isNullOrEmpty(url)) setFileSize(url, VideoDownloadQuality.HIGH_QUALITY);
        else setFileSize(url2, VideoDownloadQuality.LOW_QUALITY);
        Timber.e("Download link: " + url + "\n Download link 2: " + url2 + "\n image link : " + imageLink + "\n title : " + title + "\n classID : " + classId);
    }

    /**
     * Stores a NewDownloadModel for url, with a file path that depends on the tester flag, in
     * newDownloadViewModel. It then opens DownloadsActivity with the original extras and closes
     * this screen. If anything throws, the trace is printed and the screen stays open.
     */
    void startNextActivity() {
        Timber.e("url : %s", url);
        Timber.e("youtubelink : %s", youtubelink);
        try {
            NewDownloadModel newDownloadModel = new NewDownloadModel(id, title, youtubelink,
                    url, AppUtil.getFilePath(url, loginManager.getIsTester(), this),
                    "Video", "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);
            Intent intent = new Intent(this, DownloadsActivity.class);
            intent.putExtras(args);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as startNextActivity, but the model is built for url2 and its file path.
     */
    void startNextActivity2() {
        Timber.e("url2 : " + url2);
        Timber.e("youtubelink : " + youtubelink);
        try {
            NewDownloadModel newDownloadModel = new NewDownloadModel(id, title, youtubelink,
                    url2, AppUtil.getFilePath(url2, loginManager.getIsTester(), this),
                    "Video", "0", "0", "0");
            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);
            Intent intent = new Intent(this, DownloadsActivity.class);
            intent.putExtras(args);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A grant resumes the download that matches downloadButton ("1" for url, "2" for url2); an
     * empty result array or a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!downloadButton.isEmpty() && "1".equals(downloadButton))
                    startNextActivity();
                else if (!downloadButton.isEmpty() && "2".equals(downloadButton))
                    startNextActivity2();
            } else
                Toast.makeText(this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restores the normal layout: the player container returns to the portrait height from
     * resources, and the toolbar, title and chat area are shown again. The orientation is locked
     * to portrait only when asked, and onConfigurationChanged passes false so it does not fight
     * the rotation that just happened.
     */
    public void setPortrait(final boolean setOrientation) {
        Timber.e("setPortrait");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
        linearLayout.requestLayout();
        getSupportActionBar().show();
        courseName.setVisibility(View.VISIBLE);
        if (setOrientation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        chatScroller.setVisibility(View.VISIBLE);
    }
    /**
     * Runs the network call on a new thread because opening a connection on the main thread is not
     * allowed. The stored CURRENT_QUALITY value is read and then cleared, so it affects only one
     * size lookup.
     */
    @SuppressLint("SetTextI18n")
    private void setFileSize(final String url, final VideoDownloadQuality downloadQuality) {
        new Thread(() -> {
            try {
                Type type = new TypeToken<QualityModel>() {
                }.getType();
                final QualityModel quality = new Gson().fromJson(sharedpreferences.getString("CURRENT_QUALITY", ""), type);
                sharedpreferences.edit().putString("CURRENT_QUALITY", "").apply();
                // A null or malformed url throws MalformedURLException, an IOException, so the
                // button label is left unchanged.
                URL link = new URL(url);
                URLConnection urlConnection = link.openConnection();
                urlConnection.connect();
                // getContentLength is -1 when the server sends no length, and that value goes into
                // the label as it is.
                long lengthOfFile = urlConnection.getContentLength();
                if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
                if (quality != null) {
                    // "720" is tested first, so a label holding both markers gets the 100 MB
                    // addition; for example a 40 MB file with quality "720p" is labelled with 140
                    // MB.
                    if (quality.getQuality().contains("720"))
                        lengthOfFile += AppUtil.toBytes("100 MB");
                    else if (quality.getQuality().contains("1080"))
                        lengthOfFile += AppUtil.toBytes("150 MB");
                }
                final long finalLengthOfFile = lengthOfFile;
                // Button text may only change on the UI thread, so the formatted size is posted
                // back with runOnUiThread.
                runOnUiThread(() -> {
                    if (downloadQuality == VideoDownloadQuality.HIGH_QUALITY)
                        download.setText(String.format("Download Video (%s)", FileUtil.formatFileSize(finalLengthOfFile)));
                    else
                        download2.setText(String.format("Download Video (%s)", FileUtil.formatFileSize(finalLengthOfFile)));
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }


    /**
     * Hides the toolbar, title and chat area and stretches the player container to the full parent
     * height; the orientation is locked to landscape only when asked.
     */
    public void setLandscape(final boolean setOrientation) {
        try {
            // Any exception from hiding the toolbar is swallowed so the rest of the layout change
            // still runs.
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        courseName.setVisibility(View.INVISIBLE);
        chatScroller.setVisibility(View.GONE);
        if (setOrientation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        linearLayout.requestLayout();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            downloadLayout.setVisibility(View.INVISIBLE);
            setLandscape(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            downloadLayout.setVisibility(View.VISIBLE);
            setPortrait(false);
        }
    }

    /**
     * fetchDataFromIntent must run first because the visibility checks below read url and url2.
     * When both URLs are missing both buttons end up hidden; when only url is missing, download2
     * is shown with the plain download label.
     */
    @SuppressLint("InflateParams")
    void InitUI() {
        courseName = findViewById(R.id.name);
        download = findViewById(R.id.download_button);
        download2 = findViewById(R.id.download_button2);
        downloadLayout = findViewById(R.id.downloadLayout);
        fetchDataFromIntent(getIntent());
        Timber.e("InitUI: %s", url2);
        if (url == null || url.equalsIgnoreCase("0") || url.isEmpty() || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            download.setVisibility(View.GONE);
            download2.setText(getResources().getString(R.string.download_video));
        }
        if (url2 == null || url2.equalsIgnoreCase("0") || url2.isEmpty() || (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            download.setText(getResources().getString(R.string.download_video));
            download2.setVisibility(View.GONE);
        }

        // quizTitleId must be numeric at this point; the quiz button appears only for a value
        // above zero, such as "12".
        if (quizTitleId != null && !quizTitleId.isEmpty() && Integer.parseInt(quizTitleId) > 0) {
            attemptQuiz.setVisibility(View.VISIBLE);
        } else attemptQuiz.setVisibility(View.GONE);
        attemptQuiz.setOnClickListener(view -> {
            Timber.e("onCreate: %s", "\n" + quizTitleId + "\n" + loginManager.getUserId());
            // The view model reports back through fetchingData and setQuizTitleModel on this
            // activity.
            videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
        });

        // If permission is already granted the download starts at once. Otherwise the system dialog
        // is shown, after a toast when a rationale is due, and onRequestPermissionsResult continues
        // using downloadButton.
        download.setOnClickListener(view -> {
            downloadButton = "1";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        });
        download2.setOnClickListener(view -> {
            downloadButton = "2";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startNextActivity2();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    Toast.makeText(this, getResources().getString(R.string.storage_permission), Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
            }
        });
        // BindPlayPause must create a player before initQualitySelection, which may call
        // initializePlayer and replace it.
        BindPlayPause();
        initQualitySelection();
        MaterialSpinner spinner = findViewById(R.id.spinner);
        // Item positions 0 to 7 map to the speeds 0.5, 1, 1.25, 1.5, 2, 2.5, 3 and 4 in the switch
        // below.
        spinner.setItems("0.5x Speed", "1.0x Speed", "1.25x Speed", "1.5x Speed", "2.0x Speed", "2.5x Speed", "3.0x Speed", "4.0x Speed");
        spinner.setOnItemSelectedListener((view, position, id, item) -> {
            switch (position) {
                // default falls through into case 1, so any unexpected position plays at normal
                // speed.
                default:
                case 1:
                    player.setPlaybackParameters(new PlaybackParameters(1));
                    break;
                case 2:
                    player.setPlaybackParameters(new PlaybackParameters(1.25f));
                    break;
                case 3:
                    player.setPlaybackParameters(new PlaybackParameters(1.5f));
                    break;
                case 4:
                    player.setPlaybackParameters(new PlaybackParameters(2));
                    break;
                case 5:
                    player.setPlaybackParameters(new PlaybackParameters(2.5f));
                    break;
                case 6:
                    player.setPlaybackParameters(new PlaybackParameters(3));
                    break;
                case 7:
                    player.setPlaybackParameters(new PlaybackParameters(4));
                    break;
                case 0:
                    player.setPlaybackParameters(new PlaybackParameters(0.5f));
                    break;
            }
            playbackParameters = player.getPlaybackParameters();
        });
    }

    /**
     * Creates a plain player so the view has one attached before initializePlayer replaces it, and
     * wires the fullscreen icon to switch between the two layouts based on the fullscreen flag.
     */
    void BindPlayPause() {
        player = new SimpleExoPlayer.Builder(this).build();
        fullscreenButton = playerView.findViewById(R.id.exo_fullscreen_icon);
        fullscreenButton.setOnClickListener(view -> {
            if (fullscreen) {
                setPortrait2();
            } else {
                setLandscape2();
            }
        });

        playerView.setPlayer(player);
    }

    /**
     * Goes immersive: it hides the status and navigation bars with sticky behaviour, hides the
     * toolbar, locks landscape and makes the player fill the parent. Phones keep the full height
     * and tablets the full width when scaling the video.
     */
    private void setLandscape2() {
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_icon_fullscreen_exit));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (!AppUtil.isTablet(this))
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        else
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(params);
        fullscreen = true;
    }

    /**
     * Undoes setLandscape2: the bars and toolbar come back, portrait is locked, the video fits
     * inside the view and the player returns to the portrait height from resources.
     */
    private void setPortrait2() {
        fullscreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_enter));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
        if (getSupportActionBar() != null) getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
        playerView.setLayoutParams(params);
        fullscreen = false;
    }

    /**
     * The selected index is mapped to its label and then to its URL, so "Low Quality" always plays
     * url and the other entry plays url2; onStart and onResume keep to the URL picked. With one or
     * no quality nothing is wired here, and onStart and onResume choose the URL on their own.
     */
    private void initQualitySelection() {
        Timber.e("showQualitySelection %s", showQualitySelection);
        if (showQualitySelection) {
            if (videoQualities.size() <= 1) return;
            qualitySelection.setItems(videoQualities);
            qualitySelection.setOnItemSelectedListener((view, position, id, item) -> {
                if (videoQualities.get(position).equals("Low Quality")) {
                    qualityUrl = url;
                } else {
                    qualityUrl = url2;
                }
                initializePlayer(qualityUrl);
            });
        } else initializePlayer(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever player is still held if the stop paths have not already released it.
        if (player != null) player.release();
        if (timer != null) timer.cancel();
    }

    @Override
    public void fetchingData(boolean isFetching) {
        // true shows the wait dialog while the quiz loads and false dismisses it.
        if (isFetching) showPleaseWaitDialog();
        else dismissPleaseWaitDialog();
    }

    @Override
    public void setQuizTitleModel(QuizTitleModel quizTitleModel) {
        // The fetched quiz is passed whole in the Intent to the attempt screen.
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", quizTitleModel);
        startActivity(intent);
    }

    @Override
    public void logoutFromFacebook() {
        // Without a current token there is nothing to revoke, so the method returns before making
        // any request.
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }
        // A DELETE on /me/permissions revokes this app's Graph permissions for the user; when the
        // call completes the local login is cleared whatever the response.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                com.facebook.login.LoginManager.getInstance().logOut();

            }
        }).executeAsync();
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back leaves fullscreen and shows the download row again instead of
        // closing the screen.
        if (fullscreen) {
            downloadLayout.setVisibility(View.VISIBLE);
            setPortrait2();
        }
        else
            super.onBackPressed();
    }
}
