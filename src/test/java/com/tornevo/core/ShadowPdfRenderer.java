/*
 * Lets PDF screens run under Robolectric. The renderer shadow reads the whole file once when
 * built, counts its page objects and hands out pages of a fixed 300 by 100 size whose render
 * leaves the bitmap unchanged. A descriptor shadow closes files through a plain stream.
 */
package com.tornevo.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Robolectric has no PDF engine: this counts a document's pages and renders them blank. */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject private PdfRenderer real;
    private int pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO-8859-1 maps every byte to one char, so binary streams survive decoding and the text
        // keeps one char per byte.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) throw new IOException("not a PDF");
        // The lookahead and \b skip "/Type /Pages" and longer names such as "/PageLabels"; with
        // one Pages node and two Page objects, split gives 3 pieces, so pages is 2.
        pages = text.split("/Type /Page\\b(?!s)", -1).length - 1;
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Builds a real Page through its hidden constructor, which ShadowPage replaces, so no
        // native state is made; index is not checked against pages.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(className = "android.graphics.pdf.PdfRenderer$Page")
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // Every page reports the same 300 by 100 size whatever the file holds.
            return 300;
        }

        @Implementation
        protected int getHeight() {
            return 100;
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }

    /** Closes the descriptor without the platform's reflection into java.io, which Java 17 refuses. */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowDescriptor {
        @RealObject private ParcelFileDescriptor real;

        @Implementation
        protected void close() throws IOException {
            // Closing a stream over the same descriptor closes the descriptor itself.
            new FileInputStream(real.getFileDescriptor()).close();
        }
    }
}
