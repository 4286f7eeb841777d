/*
 * Plays a lesson video and lets the user download it, attempt its quiz and chat about it live.
 * onCreate reads the links, title, id and quiz id from the launching intent. Tester accounts then
 * play the file with ExoPlayer, and everyone else gets a YouTube embed in a web player; InitUI
 * wires the download, quiz and chat controls. Both download buttons pass through a storage
 * permission check, resumed in onRequestPermissionsResult using downloadButton, and end in
 * moveToDownloads, which switches to DownloadsActivity. Live chat is built only when a YouTube key
 * is present, observing comments and a pinned message and pushing new ones through
 * FireBaseDatabaseManager.
 */
package com.tornevo.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.adapter.LiveChatAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityVideoDownloadBinding;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.VideoQuizListener;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.model.QuizTitleModel;
import com.tornevo.core.model.VideoDownloadQuality;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.tornevo.core.viewmodel.VideoQuizViewModel;
import com.tornevo.core.viewmodel.VideoRecordViewModel;
import com.tornevo.core.viewmodel.YoutubePlayerLiveViewModel;
import com.tornevo.core.youtube.YTubePlayerView;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.database.ServerValue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Passes itself to fetchQuizByTitleId; fetchingData, setQuizTitleModel and logoutFromFacebook are
 * the VideoQuizListener methods implemented at the end of the class.
 */
public class VideoDownloadActivity extends CustomAppCompatActivity implements VideoQuizListener{
    
    private Toolbar toolbar;
    private YTubePlayerView youtubePlayerView;
    private PlayerView playerView;
    private RelativeLayout linearLayout;
    private TextView courseName;
    /**
     * url and url2 are the two download links; setFileSize labels url as high quality on the first
     * button and url2 as low quality on the second. When url is missing, url2 is the one sized
     * and, for testers, played.
     */
    private String title, id, youtubelink, url, url2, classId, quizTitleId, recordId, saveFlag, courseId;
    private Button download, download2, attemptQuiz;
    private Bundle args;
    private VideoRecordViewModel videoRecordViewModel;
    private VideoQuizViewModel videoQuizViewModel;
    private YoutubePlayerLiveViewModel youtubePlayerLiveViewModel;
    private NewDownloadViewModel newDownloadViewModel;
    private String downloadedPath;
    private float playerTime = 0;
    private LoginManager loginManager;
    private RelativeLayout chatLayout;
    private ScrollView chatScroller;
    private YTubePlayerView youTubeView;
    private Button button;
    private EditText editText;
    private List<LiveUserModel> liveUserModels;
    private LiveChatAdapter liveChatAdapter;
    /**
     * Request code shared by both download buttons; onRequestPermissionsResult only acts on
     * results carrying this value.
     */
    private int STORAGE_PERMISSION_REQUEST = 10011;
    private String imageLink;
    private LinearLayout bottomLayout;
    /**
     * Read from the chat_status extra and passed unchanged to getLiveChatData.
     */
    private String chatStatus = "";
    int mLastRotation = -1;
    private RecyclerView list;
    private boolean isButtonEnabled = true;
    private LinearLayout downloadLayout;
    /**
     * Remembers which button asked for storage permission: "1" for download with url, "2" for
     * download2 with url2, empty before any tap.
     */
    private String downloadButton = "";

    private ActivityVideoDownloadBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // FLAG_SECURE keeps the window out of screenshots and screen recordings when the build
        // constant asks for it; KEEP_SCREEN_ON stops the display sleeping while this screen is
        // open.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Starts locked to portrait; setLandscape and setPortrait later change the requested
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        binding = ActivityVideoDownloadBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        
        newDownloadViewModel = new ViewModelProvider(this).get(NewDownloadViewModel.class);
        
        toolbar = findViewById(R.id.maintoolbar);
        setSupportActionBar(toolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else {
            Timber.e("NULL");
        }
        linearLayout = findViewById(R.id.linearLayout);
        playerView = findViewById(R.id.playerView);
        chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setVisibility(View.GONE);
        chatScroller = findViewById(R.id.buttons_chat);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        courseName = findViewById(R.id.name);
        download = findViewById(R.id.download_button);
        download2 = findViewById(R.id.download_button2);
        downloadLayout = findViewById(R.id.downloadLayout);
        attemptQuiz = findViewById(R.id.attempt_quiz);
        youTubeView = new YTubePlayerView(this);
        youTubeView.setInstanseOfActivity(this);
        videoQuizViewModel = new ViewModelProvider(this).get(VideoQuizViewModel.class);
        youtubePlayerView = findViewById(R.id.youtube_player_view);
        loginManager = new LoginManager(this);
        // Must run after courseName is found, since it sets its text, and before the tester player
        // and InitUI, which read the url, url2 and quizTitleId it fills.
        FetchDataFromIntent(getIntent());

        // Tester accounts play the downloadable file itself in ExoPlayer and the web player is
        // hidden; other users get only the web player.
        if (loginManager.getIsTester()) {
            youtubePlayerView.setVisibility(View.GONE);

            SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();

            playerView.setPlayer(player);

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "sample_player"));

            // ProgressiveMediaSource plays a single progressive file such as an MP4, not an
            // adaptive stream, so url (or url2 when url is missing) is expected to point at a
            // plain file.
            MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(AppUtil.isNullOrEmpty(url) ? url2 : url)));

            player.setMediaSource(videoSource);
            // prepare begins loading; since playWhenReady is left at its default of false,
            // playback waits for the user to press play.
            player.prepare();
        } else {
            playerView.setVisibility(View.GONE);
        }

        InitUI();

        youtubePlayerView.setInstanseOfActivity(this);
    }

    @Override
    public void onBackPressed(){
        // Loads an empty address into the web player after the back press, the same step the home
        // button and onDestroy take.
        super.onBackPressed();
        youtubePlayerView.loadUrl("");
    }

    void InitUI() {
        // Any exception while reading the youtube extra or loading it is logged and swallowed, so
        // the rest of the screen is still set up without a video.
        try {
            Intent intent = getIntent();
            youtubelink = intent.getStringExtra("youtube");
            chatStatus = intent.getStringExtra("chat_status");
            Timber.e("-------------------%s", youtubelink);
            initPlayer(youtubelink);

        } catch (Exception e) {
            Timber.e("NO YOUTUBE ID");
            e.printStackTrace();
        }

        // A link that is null, empty or the literal "0" counts as absent, and in landscape both
        // tests pass. Example: url "0" with url2 set hides download and gives download2 the plain
        // download text; both absent, or landscape, hides both buttons.
        if (url == null || url.equalsIgnoreCase("0") || url.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setVisibility(View.GONE);
            download2.setText(getResources().getString(R.string.download_video));
        }
        if (url2 == null || url2.equalsIgnoreCase("0") || url2.isEmpty() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            download.setText(getResources().getString(R.string.download_video));
            download2.setVisibility(View.GONE);
        }

        Timber.e("quizTitleId: %s", quizTitleId);
        // quizTitleId is read as an integer; a value above zero, such as "7", shows the quiz
        // button, while "0" or a negative value hides it.
        if (Integer.parseInt(quizTitleId) > 0) {
            attemptQuiz.setVisibility(View.VISIBLE);
        } else {
            attemptQuiz.setVisibility(View.GONE);
        }

        attemptQuiz.setOnClickListener(view -> {
            Timber.e("onCreate: \n"+quizTitleId+"\n"+loginManager.getUserId());
            videoQuizViewModel.fetchQuizByTitleId(this, quizTitleId);
        });

        // Marks which link to use before the permission check, so a grant arriving later in
        // onRequestPermissionsResult still continues with url rather than url2.
        download.setOnClickListener(v -> {
            downloadButton = "1";
            if (ContextCompat.checkSelfPermission(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                // If the user already declined once, a toast explains why before the permission
                // is asked for again. The download goes on once the permission is granted.
                if (ActivityCompat.shouldShowRequestPermissionRationale(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    Toast.makeText(this,
                        getResources().getString(R.string.storage_permission),
                        Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(VideoDownloadActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }, STORAGE_PERMISSION_REQUEST);
            } else {
                moveToDownloads(url);
            }
        });

        // Same flow as the first button, but it marks "2" and downloads url2.
        download2.setOnClickListener(v -> {
            downloadButton = "2";
            if (ContextCompat.checkSelfPermission(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(VideoDownloadActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    Toast.makeText(this,
                        getResources().getString(R.string.storage_permission),
                        Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(VideoDownloadActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }, STORAGE_PERMISSION_REQUEST);
            } else {
                moveToDownloads(url2);
            }
        });

        // Both view models must exist before initChat, because the send button checks
        // videoRecordViewModel and the chat observers read youtubePlayerLiveViewModel.
        videoRecordViewModel = new ViewModelProvider(this).get(VideoRecordViewModel.class);
        youtubePlayerLiveViewModel = new ViewModelProvider(this).get(YoutubePlayerLiveViewModel.class);
        // Chat is only built for YouTube videos; without a key chatLayout stays hidden as set in
        // onCreate.
        if (!AppUtil.isNullOrEmpty(youtubelink)) initChat();
    }

    // Reads the remote file size and shows it on the matching download button
    private void setFileSize(String link, VideoDownloadQuality quality){
        // The connection runs on a background thread because Android refuses network access on the
        // main thread; only the label update goes back through runOnUiThread.
        new Thread(() -> {
            try {
                URL url = new URL(link);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getContentLength returns -1 when the server sends no length or the size does not
                // fit in an int, and that value is passed to formatFileSize as is.
                int fileSize = urlConnection.getContentLength();
                if (urlConnection instanceof HttpURLConnection) ((HttpURLConnection) urlConnection).disconnect();
                runOnUiThread(() -> {
                    // Example: setFileSize(url, HIGH_QUALITY) relabels the first button; any other
                    // quality value relabels download2.
                    if (quality == VideoDownloadQuality.HIGH_QUALITY){
                        download.setText(String.format("Download Video (%s)", FileUtil.formatFileSize(fileSize)));
                    } else {
                        download2.setText(String.format("Download Video (%s)", FileUtil.formatFileSize(fileSize)));
                    }
                });
            } catch (IOException e) {
                // Failures only log, leaving the button text as set by InitUI. If the chosen link
                // is null, new URL fails here too and is only logged.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Hands the filtered list to the adapter and scrolls by the size of the received list; with 12
     * comments received it scrolls to position 11, then pushes the outer ScrollView to its bottom.
     */
    private void filterMessages(List<LiveUserModel> liveUserModel) {
        
        Timber.e("Comments Size : %s", liveUserModel.size());
        
        liveChatAdapter.updateData(AppUtil.filterLiveComments(liveUserModel));
        //To show Last Comment
        if (liveUserModel.size() > 0) {
            list.smoothScrollToPosition(liveUserModel.size()-1);
            chatScroller.fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Fills the pinned card from the model and fixes its colours; the observer only calls it with
     * a non-null model.
     */
    private void setPinnedMessage(@NonNull LiveUserModel liveUserModel) {
        binding.pinnedLayout.name.setText(liveUserModel.getUserName());
        binding.pinnedLayout.comment.setText(liveUserModel.getUserComment());
        // When validatePostedAt accepts the raw postedAt string, the preformatted userTime is
        // shown; otherwise postedAt itself is converted by migrationTimeCheck.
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

    void ObserveLiveCommentChange() {
        // Both observers are bound to this activity's lifecycle, so updates only arrive while it
        // is at least started and stop when it is destroyed; a null chat list is ignored.
        youtubePlayerLiveViewModel.getLiveChatData(youtubelink, chatStatus, loginManager.getUserId()).observe(VideoDownloadActivity.this, liveUserModelList -> {
            if (liveUserModelList != null){
                filterMessages(liveUserModelList);
            }
        });

        // A null pinned message hides the card, and a later non-null one shows it again.
        youtubePlayerLiveViewModel.getPinnedMessages(youtubelink).observe(this, liveUserModel -> {
            if (liveUserModel != null) {
                binding.pinnedLayout.getRoot().setVisibility(View.VISIBLE);
                setPinnedMessage(liveUserModel);
            } else {
                binding.pinnedLayout.getRoot().setVisibility(View.GONE);
            }
        });
    }

    private void initChat() {
        chatLayout.setVisibility(View.VISIBLE);
        // liveUserModels starts empty and is the list the adapter is built with; later updates go
        // through updateData instead.
        liveUserModels = new ArrayList<>();
        list = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoDownloadActivity.this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.divider, getTheme()));
        list.addItemDecoration(itemDecoration);
        list.setLayoutManager(layoutManager);
        liveChatAdapter = new LiveChatAdapter(VideoDownloadActivity.this, liveUserModels);
        list.setAdapter(liveChatAdapter);
        list.addItemDecoration(new DividerItemDecoration(Appx.getContext(), DividerItemDecoration.VERTICAL));
        ObserveLiveCommentChange();
        liveChatAdapter.notifyDataSetChanged();
        list.scrollToPosition(liveUserModels.size() - 1);
        chatScroller.fullScroll(View.FOCUS_DOWN);
        editText = findViewById(R.id.comment_box);
        button = findViewById(R.id.send);

        button.setOnClickListener(v -> {
            // Blocked users have their draft cleared and get a toast; nothing is posted.
            if (videoRecordViewModel.isUserBlocked()) {
                editText.setText("");
                Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.comment_disabled), Toast.LENGTH_SHORT).show();
            } else {
                // The text is trimmed first, so a draft of only spaces triggers the enter-comment
                // toast.
                if (editText.getText().toString().trim().length() > 0) {
                    // isButtonEnabled is a send guard. The posted runnable clears it again after
                    // 30000 ms, so taps in between get the wait message.
                    if (isButtonEnabled) {
                        isButtonEnabled = false;
                        // Handler() with no looper binds to the calling thread, here the main
                        // thread, so the flag is reset on the UI thread.
                        new Handler().postDelayed(() -> isButtonEnabled = true, 30000);
                        // ServerValue.TIMESTAMP is a placeholder the database replaces with its
                        // own clock on write, while the formatted local time is stored beside it
                        // for display.
                        LiveUserModel liveUserModel = new LiveUserModel(loginManager.getUserId(),
                                loginManager.getName(),
                                editText.getText().toString().trim(),
                                videoRecordViewModel.isUserBlocked() ? "1" : "0",
                                Tools.getFormattedTimeEvent(System.currentTimeMillis()),
                                ServerValue.TIMESTAMP, "0");
                        // The comment is stored under the YouTube key, the same key that
                        // getLiveChatData and getPinnedMessages are observed with.
                        FireBaseDatabaseManager.getInstance(Appx.getContext()).pushToAllLiveData(liveUserModel, youtubelink);
                        // The adapter is updated straight away from the manager's comment list
                        // instead of waiting for the observer.
                        liveChatAdapter.updateData(AppUtil.filterLiveComments(FireBaseDatabaseManager.getInstance(Appx.getContext()).getComments(liveUserModel)));
                        editText.setText("");
                        list.scrollToPosition(liveUserModels.size() - 1);
                        chatScroller.fullScroll(View.FOCUS_DOWN);
                    } else {
                        Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.wait_30secs), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(VideoDownloadActivity.this, getResources().getString(R.string.enter_comment_first), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The embed address is a fixed prefix plus the key, so the youtube extra must be a bare video
     * id and not a full link.
     */
    private void initPlayer(String youTubeKey) {
        youtubePlayerView.loadUrl("https://www.youtube.com/embed/" + youTubeKey);
    }

    /**
     * Restores what setLandscape hides and returns the player to fit mode.
     */
    public void setPortrait(){
        Timber.e("setPortrait");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().show();
        chatScroller.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.VISIBLE);
        courseName.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        Timber.e("setPortrait: %s", url);
    }

    /**
     * Full-screen layout: the toolbar, chat, title and download row leave the screen and the
     * player is scaled to fill the height. The title is INVISIBLE rather than GONE, so it keeps
     * its space.
     */
    public void setLandscape(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        try {
            // Any exception from hiding the action bar is ignored, so the rest of the layout
            // change still happens.
            getSupportActionBar().hide();
        } catch (Exception ignored) {
        }
        chatScroller.setVisibility(View.GONE);
        courseName.setVisibility(View.INVISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        downloadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation values other than landscape or portrait change nothing.
        if (getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        } else if (getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait();
        }
    }

    /**
     * Builds the download record from the chosen link and its local path, gives it to the view
     * model, then opens DownloadsActivity on tab 0 and closes this screen. Any exception is only
     * logged and the user stays here.
     */
    void moveToDownloads(String streamingURL) {
        try {

            NewDownloadModel newDownloadModel =
                new NewDownloadModel(id,
                    title,
                    youtubelink,
                    streamingURL,
                    AppUtil.getFilePath(streamingURL, loginManager.getIsTester(), this),
                    "Video", "0","0","0" );

            newDownloadViewModel.setLatestVideoDownloadModel(newDownloadModel);

            Intent intent = new Intent(this, DownloadsActivity.class);
            // args holds the extras bundle saved in FetchDataFromIntent, so DownloadsActivity
            // receives the same url, title and id keys this screen was started with.
            intent.putExtras(args);
            intent.putExtra("tab", 0);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // An empty grantResults array means the request was interrupted; it is treated as a denial
        // and shows the allow-permission toast.
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // storage permission granted, continue with the chosen download
                if (!downloadButton.isEmpty() && "1".equals(downloadButton)) {
                    moveToDownloads(url);
                } else if (!downloadButton.isEmpty() && "2".equals(downloadButton)) {
                    moveToDownloads(url2);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.allow_permission_to_continue), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // reads the screen's data from the intent
    void FetchDataFromIntent(Intent intent) {
        // args keeps the whole extras bundle for moveToDownloads.
        args = intent.getExtras();
        url = intent.getStringExtra("url");
        url2 = intent.getStringExtra("url2");
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        quizTitleId = intent.getStringExtra("quizTitleId");
        // Only one size lookup runs, for url when present and otherwise url2, so at most one
        // button gets a size label.
        if (!AppUtil.isNullOrEmpty(url)) {
            setFileSize(url, VideoDownloadQuality.HIGH_QUALITY);
        } else {
            setFileSize(url2, VideoDownloadQuality.LOW_QUALITY);
        }
        courseName.setText(title);
        Timber.e("Download link " + url + "\n Download link 2" + url2 + "\n image link : " + imageLink + "\n title : " + title + "\n classID : " + classId);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow clears the web player and finishes; the result of the superclass
        // call is still returned.
        if (item.getItemId() == android.R.id.home) {
            
            Timber.e("onOptionsItemSelected");
            
            youtubePlayerView.loadUrl("");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.isNullOrEmpty(youtubelink);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.isNullOrEmpty(youtubelink);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtil.isNullOrEmpty(youtubelink);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        youtubePlayerView.loadUrl("");
        // Frees the tester's ExoPlayer, if one was built in onCreate.
        if (playerView.getPlayer() != null) playerView.getPlayer().release();
        AppUtil.isNullOrEmpty(youtubelink);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void fetchingData(boolean isFetching) {
        // Shows the base activity's wait dialog while a fetch runs and dismisses it once the fetch
        // reports it is done.
        if (isFetching){
            showPleaseWaitDialog();
        } else {
            dismissPleaseWaitDialog();
        }
    }

    @Override
    public void setQuizTitleModel(QuizTitleModel quizTitleModel) {
        // Opens the attempt screen with the quiz as an extra; this screen stays on the back stack.
        Intent intent = new Intent(this, VideoQuizAttemptActivity.class);
        intent.putExtra("quizTitleModel", quizTitleModel);
        startActivity(intent);
    }

    @Override
    public void logoutFromFacebook() {
        // Without a current token there is nothing to revoke, so it returns at once.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        // Sends a DELETE to the signed-in user's permissions edge, which revokes the app's granted
        // permissions. The local session is logged out only inside the callback, which runs once
        // the request completes, whether it succeeded or failed.
        new GraphRequest(
            AccessToken.getCurrentAccessToken(),
            "/me/permissions/",
            null,
            HttpMethod.DELETE,
            new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    com.facebook.login.LoginManager.getInstance().logOut();
                }
            }).executeAsync();
    }
}
