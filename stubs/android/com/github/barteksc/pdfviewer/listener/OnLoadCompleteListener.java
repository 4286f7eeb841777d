/*
 * Stand-in for the AndroidPdfViewer library (not served by any registry here): told the page count
 * once a document is shown.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
