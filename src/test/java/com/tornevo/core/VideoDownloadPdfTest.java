/*
 * Checks the video and PDF screens under Robolectric. For video, a normal user gets the embed page
 * in a web view and a tester gets ExoPlayer. For PDFs, the tests cover showing a page, downloading
 * to an encrypted file, opening that file decrypted only while the viewer is open, the storage
 * permission prompt, and how save_flag sets the download and export buttons. The open helper
 * starts the viewer and waits for one rendered page before any test goes on, and plainPdf fetches
 * the served bytes to compare against the file on disk.
 */
package com.tornevo.core;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.tornevo.core.activity.DownloadsActivity;
import com.tornevo.core.activity.PdfViewerActivity;
import com.tornevo.core.activity.VideoDownloadActivity;
import com.tornevo.core.activity.YoutubePlayerWORedirect;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shadow PdfRenderer classes let pages render under Robolectric.
 */
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class, ShadowPdfRenderer.ShadowDescriptor.class})
public class VideoDownloadPdfTest extends AppTest {

    // The same address is used to view the PDF, to derive its download path and to fetch the plain
    // bytes.
    private static final String PDF = "http://localhost:8765/pdf/sample.pdf?title=Notes";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void videoLoadsTheEmbedTesterGetsExoPlayerAndTitleScreenShowsTitle() {
        String file = "http://localhost:8765/media/clip.wav";
        Intent intent = new Intent(app, VideoDownloadActivity.class).putExtra("youtube", "abcdefghijk")
                .putExtra("title", "Algebra 1").putExtra("url", file).putExtra("quizTitleId", "0");
        VideoDownloadActivity video = Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup().get();
        // A normal user gets the embed page for the id in the web view, and the native player
        // stays hidden.
        assertEquals("https://www.youtube.com/embed/abcdefghijk", shadowOf((android.webkit.WebView) video.findViewById(R.id.youtube_player_view)).getLastLoadedUrl());
        assertEquals(View.GONE, video.findViewById(R.id.playerView).getVisibility());
        assertEquals("Algebra 1", ((TextView) video.findViewById(R.id.name)).getText().toString());

        // The tester flag is stored, so screens built from now on use ExoPlayer instead of the web
        // view.
        new LoginManager(app).setIsTester(true);
        VideoDownloadActivity tester = Robolectric.buildActivity(VideoDownloadActivity.class, intent).setup().get();
        assertEquals(View.GONE, tester.findViewById(R.id.youtube_player_view).getVisibility());
        PlayerView player = tester.findViewById(R.id.playerView);
        assertEquals(file, player.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        // With only the second link the tester plays that one, and closing the screen frees the player.
        Intent onlySecond = new Intent(intent).putExtra("url2", file);
        // With url removed, only url2 is left for the player to use.
        onlySecond.removeExtra("url");
        ActivityController<VideoDownloadActivity> second = Robolectric.buildActivity(VideoDownloadActivity.class, onlySecond).setup();
        Player played = ((PlayerView) second.get().findViewById(R.id.playerView)).getPlayer();
        assertEquals(file, played.getCurrentMediaItem().localConfiguration.uri.toString());
        second.pause().stop().destroy();
        // After destroy the player is back to idle, so it no longer holds the media.
        assertEquals(Player.STATE_IDLE, played.getPlaybackState());

        YoutubePlayerWORedirect titled = Robolectric.buildActivity(YoutubePlayerWORedirect.class,
                new Intent(app, YoutubePlayerWORedirect.class).putExtra("title", "Revision class")).setup().get();
        assertEquals("Revision class", ((TextView) titled.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void pdfShowsItsDownloadLandsEncryptedAndOpensDecryptedUntilLeft() throws Exception {
        signIn();
        // With read storage granted, the download starts without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PdfViewerActivity pdf = open(new Intent().putExtra("url", PDF).putExtra("title", "Notes").putExtra("save_flag", "0")).get();
        pdf.findViewById(R.id.btn_download_pdf).performClick();
        Intent downloads = shadowOf(pdf).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        // The download opens the downloads screen on its tab 1.
        assertEquals(1, downloads.getIntExtra("tab", 0));

        File file = new File(AppUtil.getPdfFilePath(PDF, false, app));
        // The download list marks the entry with encryption "1" only after the file is written.
        waitFor(() -> AppUtil.getAppPreferences(app).getString("PDF_DOWNLOAD_LIST", "").contains("\"encryption\":\"1\""));
        byte[] encrypted = Files.readAllBytes(file.toPath());
        // An encrypted file does not start with the %PDF header.
        assertFalse(new String(encrypted, 0, 4).equals("%PDF"));
        PdfViewerActivity again = Robolectric.buildActivity(PdfViewerActivity.class, new Intent(app, PdfViewerActivity.class)
                .putExtra("url", PDF).putExtra("save_flag", "0")).setup().get();
        settle();
        // For a URL that is already downloaded, the download button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btn_download_pdf).getVisibility());

        DownloadsActivity list = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        ((ListView) list.findViewById(R.id.downloads_list)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), opened.getParcelableExtra("uri"));
        ActivityController<PdfViewerActivity> local = open(opened);
        // While the local copy is open, the file holds the plain PDF bytes.
        assertArrayEquals(plainPdf(), Files.readAllBytes(file.toPath()));
        local.pause().stop().destroy();
        // Leaving the viewer encrypts the file again, to exactly the bytes it had before.
        assertArrayEquals(encrypted, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadGoesOnOnceThePermissionPromptIsAnswered() {
        signIn();
        ActivityController<PdfViewerActivity> pdf = open(new Intent().putExtra("url", PDF).putExtra("title", "Notes").putExtra("save_flag", "0"));
        pdf.get().findViewById(R.id.btn_download_pdf).performClick();
        // Pausing stands for the prompt covering the screen; the activity must stay alive through
        // it.
        pdf.pause();   // the prompt covers the screen
        assertFalse(pdf.get().isFinishing());
        ShadowActivity.PermissionsRequest asked = shadowOf(pdf.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand because the shadow only records the request.
        pdf.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        pdf.resume();
        assertEquals(DownloadsActivity.class.getName(), shadowOf(pdf.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveFlagDecidesDownloadAndExport() {
        // Each case gives the save_flag and then the expected visibility of the download and
        // export buttons, as View constants: 0 is VISIBLE and 8 is GONE. So "1" shows both, "0"
        // shows only download, and a missing flag hides both.
        String[][] cases = {{"1", "0", "0"}, {"0", "0", "8"}, {null, "8", "8"}};
        for (String[] c : cases) {
            PdfViewerActivity pdf = open(new Intent().putExtra("url", PDF).putExtra("title", "Notes").putExtra("save_flag", c[0])).get();
            assertEquals(Integer.parseInt(c[1]), pdf.findViewById(R.id.btn_download_pdf).getVisibility());
            assertEquals(Integer.parseInt(c[2]), pdf.findViewById(R.id.btn_export_pdf).getVisibility());
        }
    }

    @Test
    public void testersFileIsLeftAsItIs() throws Exception {
        new LoginManager(app).setIsTester(true);
        File file = new File(app.getFilesDir(), "plain.pdf");
        Files.write(file.toPath(), plainPdf());
        // A tester's file opened by URI is not encrypted when the viewer closes.
        open(new Intent().putExtra("uri", Uri.fromFile(file))).pause().stop().destroy();
        assertArrayEquals(plainPdf(), Files.readAllBytes(file.toPath()));
    }

    /** Starts the viewer and waits until the PDF's page shows. */
    private ActivityController<PdfViewerActivity> open(Intent extras) {
        ActivityController<PdfViewerActivity> controller = Robolectric.buildActivity(PdfViewerActivity.class,
                extras.setClass(app, PdfViewerActivity.class)).setup();
        // The first child of the PDF view holds the page views.
        ViewGroup pages = (ViewGroup) ((ViewGroup) controller.get().findViewById(R.id.pdf_view)).getChildAt(0);
        // The portrait button shows only after rendering, so waiting on it too avoids reading a
        // half-loaded screen.
        waitFor(() -> pages.getChildCount() == 1 && controller.get().findViewById(R.id.btn_portrait_pdf).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().findViewById(R.id.iv_error).getVisibility());
        return controller;
    }

    private static byte[] plainPdf() throws Exception {
        // Reads the served PDF fresh on each call; these are the plain bytes the decrypted file
        // must match.
        try (InputStream in = new URL(PDF).openStream()) {
            return in.readAllBytes();
        }
    }
}
