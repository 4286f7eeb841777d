/*
 * Lists local downloads of one kind with their state, and opens the finished ones. onCreate picks
 * the list key from "tab", registers as a listener on the shared Appx.fetch and calls show. show
 * reads NewDownloadViewModel.getDownloads for that key into downloads and rebuilds the rows from
 * it. onCompleted and onError call show again, and onDestroy removes the listener. A tapped
 * position indexes downloads, which show always replaces together with the rows.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.model.NewDownloadModel;
import com.tornevo.core.viewmodel.NewDownloadViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded and queued videos, or PDFs with extra "tab" 1, with their state; refreshed as
 * downloads end. A downloaded video plays offline in ExoActivity.
 */
public class DownloadsActivity extends CustomAppCompatActivity implements FetchListener {

    private NewDownloadViewModel viewModel;
    /**
     * Any "tab" other than 1, including a missing extra, gives the video list.
     */
    private String listKey;
    /**
     * Kept in the same order as the rows, so a tapped position finds its model.
     */
    private List<NewDownloadModel> downloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        viewModel = new ViewModelProvider(this).get(NewDownloadViewModel.class);
        listKey = getIntent().getIntExtra("tab", 0) == 1 ? NewDownloadViewModel.PDF_LIST : NewDownloadViewModel.VIDEO_LIST;
        // Removed again in onDestroy, so Fetch stops calling back into a destroyed screen.
        Appx.fetch.addListener(this);
        ((ListView) findViewById(R.id.downloads_list)).setOnItemClickListener((parent, view, position, id) -> {
            NewDownloadModel model = downloads.get(position);
            // Status "1" means finished. Finished videos open in ExoActivity with the file path,
            // and finished PDFs open in PdfViewerActivity with a file uri. Unfinished rows ignore
            // taps.
            if (listKey.equals(NewDownloadViewModel.VIDEO_LIST) && "1".equals(model.getDownloadStatus()))
                startActivity(new Intent(this, ExoActivity.class).putExtra("path", model.getFilePath()).putExtra("title", model.getTitle()));
            else if ("1".equals(model.getDownloadStatus()))
                startActivity(new Intent(this, PdfViewerActivity.class).putExtra("uri", Uri.fromFile(new File(model.getFilePath()))).putExtra("title", model.getTitle()));
        });
        show();
    }

    private void show() {
        downloads = viewModel.getDownloads(listKey);
        List<String> rows = new ArrayList<>();
        for (NewDownloadModel model : downloads) {
            // "1" shows done, "2" shows the download error, and any other status shows
            // downloading. For example, title "Lesson" with status "2" becomes "Lesson - "
            // followed by the error text.
            int state = "1".equals(model.getDownloadStatus()) ? R.string.downloads_done
                    : "2".equals(model.getDownloadStatus()) ? R.string.error_downloading : R.string.downloading_file;
            rows.add(model.getTitle() + " - " + getString(state));
        }
        ((TextView) findViewById(R.id.downloads_message)).setText(rows.isEmpty() ? getString(R.string.no_data_found) : "");
        ((ListView) findViewById(R.id.downloads_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onCompleted(Download download) {
        // Only a finished or failed download redraws the list; progress alone doesn't.
        show();
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
        show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Appx.fetch.removeListener(this);
    }
}
