/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): a scrolling column
 * of page images rendered with the platform's PdfRenderer. load() may run on any thread; the pages
 * and the listeners are handled on the main thread.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PDFView extends ScrollView {

    private final LinearLayout pages;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(() -> stream);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> getContext().getContentResolver().openInputStream(uri));
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    public class Configurator {
        private final Source source;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;

        private Configurator(Source source) {
            this.source = source;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        /**
         * This renders every page on the calling thread before returning. AndroidPdfViewer's
         * load() instead starts decoding in the background and returns at once.
         */
        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            List<Bitmap> rendered;
            try {
                rendered = render();
            } catch (Exception | OutOfMemoryError e) {
                main.post(() -> {
                    if (onError != null) onError.onError(e);
                });
                return;
            }
            main.post(() -> {
                pages.removeAllViews();
                for (Bitmap page : rendered) {
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(page);
                    pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                scrollTo(0, 0);
                if (onLoad != null) onLoad.loadComplete(rendered.size());
            });
        }

        /** PdfRenderer needs a seekable file, so the document is copied to the cache first. */
        private List<Bitmap> render() throws IOException {
            File copy = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
            try {
                try (InputStream in = source.open(); OutputStream out = new FileOutputStream(copy)) {
                    if (in == null) throw new IOException("No document to read");
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                }
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                List<Bitmap> bitmaps = new ArrayList<>();
                try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
                     PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            // Each page becomes a full-width bitmap held in memory.
                            // AndroidPdfViewer instead renders page parts as needed.
                            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            bitmaps.add(bitmap);
                        }
                    }
                }
                return bitmaps;
            } finally {
                copy.delete();
            }
        }
    }
}
