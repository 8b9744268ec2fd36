// Stand-in for the AndroidPdfViewer library (not served): error callback of PDFView.Configurator.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
