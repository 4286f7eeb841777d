/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): told why a document
 * could not be shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
