/*
 * Exercises the streaming screen and offline playback against clips served on localhost. Streaming
 * tests build the screen from intent extras and switch quality and speed through spinners. They
 * check the watermark, quiz button, storage permission request and live chat, and count threads to
 * show that rebuilt players leave no extra timer. Download tests save a clip from the streaming
 * screen and play it in the offline player; the stored file must differ from the served bytes
 * except while that player is resumed. A tester's file stays plain, and a broken file must be
 * retried on a single playback thread.
 */
package com.tornevo.core.video;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.tornevo.core.R;
import com.tornevo.core.activity.DownloadsActivity;
import com.tornevo.core.activity.ExoActivity;
import com.tornevo.core.activity.StreamingActivity;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Streaming (qualities, speed, watermark, quiz button), download to an encrypted file, offline play. */
public class StreamingTest extends VideoScreenTest {

    /**
     * The two clips last one and two seconds, so the player's reported duration tells which
     * quality is loaded.
     */
    private static final String LOW = "http://localhost:8765/media/clip.wav?seconds=1";
    private static final String HIGH = "http://localhost:8765/media/clip.wav?seconds=2&hz=880";

    /**
     * Builds a fully set-up streaming screen for class 1001 with LOW as first quality; url2 is the
     * second quality's address and may be null, and quizTitleId drives the quiz button. The
     * controller is returned so tests can drive later lifecycle steps.
     */
    private ActivityController<StreamingActivity> streaming(String url2, String quizTitleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingActivity.class)
                .putExtra("url", LOW).putExtra("url2", url2).putExtra("title", "Percentages").putExtra("id", "1001")
                .putExtra("quizTitleId", quizTitleId);
        return Robolectric.buildActivity(StreamingActivity.class, intent).setup();
    }

    private StreamingActivity stream(String url2, String quizTitleId) {
        return streaming(url2, quizTitleId).get();
    }

    /** How many live threads whose name starts with prefix were not among before. */
    private static long newThreads(String prefix, Set<Thread> before) {
        // Compares thread identities with a snapshot, so threads started after the snapshot are
        // counted and earlier ones with the same prefix are not.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(prefix) && !before.contains(t)).count();
    }

    private static Player player(StreamingActivity a) {
        return ((PlayerView) a.findViewById(R.id.video_view)).getPlayer();
    }

    private static String playing(Player player) {
        // Reads the URI of the current media item, which is how the tests tell which quality is
        // playing.
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** Taps row position of the spinner's drop-down, which leaves out the selected item. */
    private static void pick(MaterialSpinner spinner, int position) {
        spinner.getListView().performItemClick(null, position, 0);
    }

    @Test
    public void streamsSwitchesQualityAndSpeedUnderAMovingWatermark() {
        signIn();
        StreamingActivity a = stream(HIGH, "0");
        MaterialSpinner quality = a.findViewById(R.id.quality_selection);
        // The drop-down lists only the other quality, so position 0 always toggles; two taps
        // return to Low and check that switching back works.
        pick(quality, 0);   // "High Quality"
        pick(quality, 0);   // back to "Low Quality"
        assertEquals(LOW, playing(player(a)));
        waitFor(() -> player(a).getDuration() == 1000);
        pick(quality, 0);
        assertEquals(HIGH, playing(player(a)));
        waitFor(() -> player(a).getDuration() == 2000);

        pick(a.findViewById(R.id.spinner), 2);   // list without the selected 0.5x: "1.5x Speed"
        assertEquals(1.5f, player(a).getPlaybackParameters().speed, 0f);

        TextView watermark = a.findViewById(R.id.email_watermark);
        // The watermark moves by changing its RelativeLayout rules; any nonzero rule shows it has
        // been placed at least once.
        waitFor(() -> Arrays.stream(((RelativeLayout.LayoutParams) watermark.getLayoutParams()).getRules()).anyMatch(r -> r != 0));
        // The watermark shows the number expected for the signed-in account.
        assertEquals("9876543210", watermark.getText().toString());
        assertEquals(View.VISIBLE, watermark.getVisibility());
        // quizTitleId "0" is not above zero, so no quiz button.
        assertEquals(View.GONE, a.findViewById(R.id.attempt_quiz).getVisibility());
    }

    @Test
    public void rebuiltPlayersKeepPositionSpeedAndPickedQualityUnderOneWatermarkTimer() {
        signIn();
        // The snapshot is taken before the screen exists, so every thread the screen starts counts
        // as new.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<StreamingActivity> screen = streaming(HIGH, "0");
        StreamingActivity a = screen.get();
        MaterialSpinner quality = a.findViewById(R.id.quality_selection);
        pick(quality, 0);   // "High Quality"
        pick(quality, 0);   // "Low Quality"
        waitFor(() -> player(a).getDuration() == 1000);
        pick(a.findViewById(R.id.spinner), 2);   // "1.5x Speed"
        // Seek to 700 ms of the 1000 ms Low clip; switching to High must keep both this position
        // and the 1.5x speed.
        player(a).seekTo(700);
        pick(quality, 0);   // "High Quality"
        assertEquals(700, player(a).getCurrentPosition());
        assertEquals(1.5f, player(a).getPlaybackParameters().speed, 0f);

        pick(quality, 0);   // "Low Quality", then away and back
        // Stopping and restarting rebuilds the player, which must come back on the last picked
        // quality, Low, at the same speed.
        screen.pause().stop().start().resume();
        assertEquals(LOW, playing(player(a)));
        assertEquals(1.5f, player(a).getPlaybackParameters().speed, 0f);
        screen.pause().stop().destroy();
        // After destroy no new "Timer-" thread may remain, showing the rebuilds did not leave
        // extra timers running.
        waitFor(() -> newThreads("Timer-", before) == 0);
    }

    @Test
    public void aDeclinedStoragePermissionIsAskedForAgain() {
        signIn();
        StreamingActivity a = stream(null, "0");
        // Asking for a rationale models an earlier denial; the download click must still request
        // the permission.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        a.findViewById(R.id.download_button).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void quizButtonOnlyForAQuizTitleAboveZero() {
        signIn();
        // Only a positive quiz id shows the button; "-1" and a missing extra both hide it.
        assertEquals(View.VISIBLE, stream(null, "12").findViewById(R.id.attempt_quiz).getVisibility());
        assertEquals(View.GONE, stream(null, "-1").findViewById(R.id.attempt_quiz).getVisibility());
        assertEquals(View.GONE, stream(null, null).findViewById(R.id.attempt_quiz).getVisibility());
    }

    @Test
    public void aClassWithAChatKeyOpensItsLiveChatWhereAMessageIsSent() {
        signIn();
        // Without a chatID extra the chat panel stays hidden.
        assertEquals(View.GONE, stream(null, "0").findViewById(R.id.chat_layout).getVisibility());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamingActivity.class).putExtra("url", LOW)
                .putExtra("title", "Percentages").putExtra("id", "1001").putExtra("chatID", "room-1001").putExtra("chat_status", "1");
        StreamingActivity a = Robolectric.buildActivity(StreamingActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.chat_layout).getVisibility());
        ((EditText) a.findViewById(R.id.comment_box)).setText("When is the next class?");
        a.findViewById(R.id.send).performClick();
        RecyclerView chat = a.findViewById(R.id.chat_list);
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        List<LiveUserModel> stored = new ArrayList<>();
        // Reading the room back from the database shows the message was stored, not only added to
        // the list on screen.
        FireBaseDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getLiveChat("room-1001").observeForever(stored::addAll);
        waitFor(() -> !stored.isEmpty());
        assertEquals("When is the next class?", stored.get(0).getUserComment());
    }

    /** Downloads url from the streaming screen; returns the downloads screen once the file landed. */
    private DownloadsActivity download() {
        // Granted up front so the download click goes straight to downloading instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        stream(null, "0").findViewById(R.id.download_button).performClick();
        // The download click opens the downloads screen, whose first entry becomes "Percentages -
        // Downloaded" once the file is complete.
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class, started(DownloadsActivity.class)).setup().get();
        ListView list = downloads.findViewById(R.id.downloads_list);
        waitFor(() -> "Percentages - Downloaded".equals(list.getAdapter().getItem(0)));
        return downloads;
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Fetches the Low clip directly to get the plain bytes that the stored file is compared
     * against.
     */
    private static byte[] served() throws Exception {
        try (InputStream in = new URL(LOW).openStream()) {
            return in.readAllBytes();
        }
    }

    private ActivityController<ExoActivity> playOffline(DownloadsActivity downloads) {
        ListView list = downloads.findViewById(R.id.downloads_list);
        list.performItemClick(null, 0, 0);
        ActivityController<ExoActivity> exo = Robolectric.buildActivity(ExoActivity.class, started(ExoActivity.class)).setup();
        // The offline player shows the title in resolution_text_view.
        assertEquals("Percentages", ((TextView) exo.get().findViewById(R.id.resolution_text_view)).getText().toString());
        PlayerView view = exo.get().findViewById(R.id.player_view);
        // A 1000 ms duration means the one-second clip was decoded, so the file could be read.
        waitFor(() -> view.getPlayer().getDuration() == 1000);
        return exo;
    }

    @Test
    public void downloadLandsEncryptedAndIsListed_thenPlaysOfflineEncryptedOnPauseDecryptedOnResume() throws Exception {
        signIn();
        DownloadsActivity downloads = download();
        String path = AppUtil.getFilePath(LOW, false, downloads);
        // Differing from the served bytes shows the file is transformed on disk, not stored as
        // downloaded.
        assertFalse(Arrays.equals(served(), bytes(path)));   // landed encrypted
        ActivityController<ExoActivity> exo = playOffline(downloads);
        // The same file is plain while playing, changed again on pause and plain again on resume,
        // so the transform is undone and redone in place.
        assertArrayEquals(served(), bytes(path));   // decrypted for playing
        exo.pause();
        assertFalse(Arrays.equals(served(), bytes(path)));
        exo.resume();
        assertArrayEquals(served(), bytes(path));
    }

    @Test
    public void aFileThatWillNotPlayIsRetriedOnOnePlayerAtATime() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp4");
        // Text bytes no player can decode force a playback error.
        Files.write(file.toPath(), "not a video".getBytes());
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ExoActivity exo = Robolectric.buildActivity(ExoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExoActivity.class)
                .putExtra("path", file.getPath()).putExtra("title", "Broken")).setup().get();
        PlayerView view = exo.findViewById(R.id.player_view);
        waitFor(() -> view.getPlayer().getPlayerError() != null);
        // Exactly one new playback thread means retries do not stack up extra players.
        waitFor(() -> newThreads("ExoPlayer:Playback", before) == 1);
    }

    @Test
    public void aTestersFileIsLeftPlain() throws Exception {
        signIn();
        // The tester flag is set before downloading, so the stored file is made plain.
        new LoginManager(RuntimeEnvironment.getApplication()).setIsTester(true);
        ActivityController<ExoActivity> exo = playOffline(download());
        // The path comes from the intent because a tester's file is named with a "plain_" prefix.
        String path = exo.getIntent().getStringExtra("path");
        assertEquals("plain_", new File(path).getName().substring(0, 6));
        exo.pause();
        // Even after pause the file still equals the served bytes, so nothing was encrypted.
        assertArrayEquals(served(), bytes(path));
    }
}
