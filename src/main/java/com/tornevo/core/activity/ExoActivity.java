/*
 * Plays a local video file with ExoPlayer and offers a playback-speed picker and a fullscreen
 * toggle. Each download under "VIDEO_DOWNLOAD_LIST" has an encryption flag of "0" or "1" held in
 * NewDownloadViewModel. decryptFile and encryptFile each act only when the flag has the expected
 * value and flip it afterwards, which keeps the file and its flag in step across repeated calls. A
 * playback error logs diagnostic keys, releases the player and builds a fresh one over a newly
 * decrypted file.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivityExoBinding;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FileEnDecryptManager;
import com.tornevo.core.utils.FileUtil;
import com.tornevo.core.viewmodel.NewDownloadViewModel;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import timber.log.Timber;

/**
 * Plays a downloaded video from the file in the "path" extra. The file is decrypted before
 * playback, encrypted again in onPause and decrypted once more in onResume.
 */
public class ExoActivity extends CustomAppCompatActivity implements Player.Listener {

    private static final String TAG = "ExoActivity";
    private ActivityExoBinding binding;

    private NewDownloadViewModel newDownloadViewModel;
    private FileEnDecryptManager fileEnDecryptManager;

    private SimpleExoPlayer player;
    /**
     * isPause is set in onPause and read in onResume. fullScreen records whether setLandscape or
     * setPortrait ran last, and that decides what the button does next.
     */
    private boolean isPause = false, fullScreen = false;
    private ImageView fullScreenBtn;
    private String path, title;
    /**
     * Counts playback retries. It starts at 1, and onPlayerError retries only while it is below 5.
     */
    private int attempt = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Keeps the display on while this window is visible, so the screen does not time out
        // during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = ActivityExoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setUpToolbar();
        newDownloadViewModel = new ViewModelProvider(this).get(NewDownloadViewModel.class);

        //FullScreenBtn
        fullScreenBtn = binding.playerView.findViewById(R.id.exo_fullscreen_icon);

        fileEnDecryptManager = FileEnDecryptManager.getInstance();

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        title = intent.getStringExtra("title");

        binding.resolutionTextView.setText(title);
        initSpinner();
        // The file is decrypted before initPlayer, so the player opens readable data.
        decryptFile();
        initPlayer();

        fullScreenBtn.setOnClickListener(v -> {
            if(fullScreen)
                setPortrait();
            else
                setLandscape();
        });

    }

    private void setUpToolbar() {
        setSupportActionBar(binding.toolbar.maintoolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icons8_go_back);
        } else
            Timber.e("NULL");
    }

    private void initPlayer() {
        // Any exception while building the player or its source ends the activity instead of
        // leaving an empty player on screen.
        try {
            player = new SimpleExoPlayer.Builder(this).build();
            binding.playerView.setUseController(true);
            binding.playerView.requestFocus();
            binding.playerView.setPlayer(player);
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "northwind_tutors"));
            File file = new File(path);
            // The source reads the local file through a file URI, and the default extractors
            // detect the container format from the data itself.
            ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(factory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.fromFile(file)));
            player.setMediaSource(progressiveMediaSource);
            player.prepare();
            player.setPlayWhenReady(true);
            // Registering this activity routes playback errors to onPlayerError and
            // onPlayerErrorChanged.
            player.addListener(this);

        } catch (Exception e) {
            finish();
        }
    }
    private void initSpinner() {
        binding.spinner.setItems("0.5x Speed", "1.0x Speed", "1.25x Speed", "1.5x Speed", "2.0x Speed", "2.5x Speed", "3.0x Speed", "4.0x Speed");
        // The position indexes the labels above, so position 3 ("1.5x Speed") sets 1.5f, and any
        // other position falls back to normal speed. The lambda reads the player field when an
        // item is chosen, so after a retry it acts on the newly built player.
        binding.spinner.setOnItemSelectedListener((view, position, id, item) -> {
            switch (position) {
                case 0:
                player.setPlaybackParameters(new PlaybackParameters(0.5f));
                break;
                case 1: player.setPlaybackParameters(new PlaybackParameters(1.0f));
                    break;
                case 2:player.setPlaybackParameters(new PlaybackParameters(1.25f));
                    break;
                case 3:player.setPlaybackParameters(new PlaybackParameters(1.5f));
                    break;
                case 4:player.setPlaybackParameters(new PlaybackParameters(2.0f));
                    break;
                case 5:player.setPlaybackParameters(new PlaybackParameters(2.5f));
                    break;
                case 6:player.setPlaybackParameters(new PlaybackParameters(3.0f));
                    break;
                case 7:player.setPlaybackParameters(new PlaybackParameters(4.0f));
                    break;
                default:player.setPlaybackParameters(new PlaybackParameters(1.0f));
                    break;
            }
        });
    }

    private void setLandscape() {
        fullScreenBtn.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.exo_icon_fullscreen_exit));
        // Sticky immersive mode hides the navigation and status bars so that a swipe shows them
        // only briefly. The toolbar is hidden as well before landscape is forced.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if(getSupportActionBar()!= null) getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When the video is scaled, phones keep its full height and tablets keep its full width.
        if (!AppUtil.isTablet(this)) binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        else binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

        // The cast requires the player view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        binding.playerView.setLayoutParams(params);
        fullScreen=true;
    }

    private void setPortrait() {
        fullScreenBtn.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.exo_controls_fullscreen_enter));
        // Clears the immersive flags and shows the toolbar again. The player height returns to the
        // potrairtsize2 dimension instead of filling the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if(getSupportActionBar()!=null) getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.playerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize2);
        binding.playerView.setLayoutParams(params);
        fullScreen=false;
    }

    // Reports the failure and retries with a fresh decryption, up to four times
    @Override
    public void onPlayerError(PlaybackException error) {
        if (attempt < 5) {
            // The diagnostic keys are attached to later Crashlytics reports, and with no download
            // record the link and encryption keys are null. Because attempt starts at 1, errors at
            // values 1 through 4 each cause a retry. After the fourth retry attempt reaches 5, and
            // later errors are ignored.
            NewDownloadModel model = newDownloadViewModel.getDownloadModel(path, "VIDEO_DOWNLOAD_LIST");
            CustomKeysAndValues customKeysAndValues = new CustomKeysAndValues.Builder()
                    .putInt("Counter", attempt)
                    .putString("UserEmail", loginManager.getEmailId())
                    .putString("UserPhone", loginManager.getNumber())
                    .putString("DownloadLink", model != null ? model.getDownloadLink() : null)
                    .putString("Video", path)
                    .putString("VideoName", title)
                    .putString("Encryption", model != null ? model.getEncryption() : null)
                    .putString("FileLength", FileUtil.formatFileSize(new File(path).length()))
                    .putBoolean("FileExists", new File(path).exists())
                    .putString("Exception", error.toString())
                    .build();
            FirebaseCrashlytics.getInstance().setCustomKeys(customKeysAndValues);
            Timber.e("Error occurred Decrypting again");
            // The failed player is released before initPlayer replaces it.
            player.release();
            // decryptFile acts only if the stored flag is still "1", so a file already marked
            // decrypted is not processed twice before the new player reopens the path.
            decryptFile();
            initPlayer();
            attempt++;
        }
    }


    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        // The error is also recorded with Crashlytics as a non-fatal report.
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.tag(TAG).v("onStop()...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.tag(TAG).v("onStart()...");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A return from onPause decrypts the file that onPause encrypted, so playback reads it
        // plain again.
        if (isPause) {
            Timber.tag(TAG).v("onResume()...%s", path);
            decryptFile();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through the home button ends the activity. onUserLeaveHint comes before onPause,
        // so the onPause that follows still stops the player and re-encrypts the file.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped before encryption so that the player is not reading the file while
        // it is being rewritten.
        player.setPlayWhenReady(false);
        isPause = true;
        // isPause tells onResume to decrypt the file again.
        Timber.e("onPause :%s", path);
        encryptFile();
    }

    // Decrypts the stored video for playback; testers' files are left untouched
    private void decryptFile() {
        NewDownloadModel downloadModel = newDownloadViewModel.getDownloadModel(path, "VIDEO_DOWNLOAD_LIST");
        // Decryption needs a non-tester user, a download record for this path and a flag of
        // exactly "1". If the record is missing, the file is left as it is. The flag is set to "0"
        // only after doDecrypt returns.
        if (!loginManager.getIsTester()) {
            if (downloadModel != null && downloadModel.getEncryption().equals("1") ) {
                Timber.e("Decrypting....");
                fileEnDecryptManager.doDecrypt(path);
                newDownloadViewModel.setEncryptionValue(path, "VIDEO_DOWNLOAD_LIST", "0");
            }
        }
    }

    // Re-encrypts the stored video once playback is left
    private void encryptFile() {
        NewDownloadModel downloadModel = newDownloadViewModel.getDownloadModel(path, "VIDEO_DOWNLOAD_LIST");
        if (!loginManager.getIsTester()) {
            // This mirrors decryptFile: only a record flagged "0" is encrypted and then flagged
            // "1". So a second onPause with no decryption in between does nothing.
            if (downloadModel != null && downloadModel.getEncryption().equals("0")) {
                Timber.e("Encrypting....");
                fileEnDecryptManager.doEncrypt(path);
                newDownloadViewModel.setEncryptionValue(path, "VIDEO_DOWNLOAD_LIST", "1");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.tag(TAG).v("onDestroy()...");
        // Releases the current player, which after retries is the last one built by initPlayer.
        player.release();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the activity directly, and the onPause on the way out still
        // re-encrypts the file.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
