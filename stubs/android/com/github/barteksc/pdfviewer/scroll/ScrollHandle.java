// Stand-in for the AndroidPdfViewer library (not served): scroll handle type; callers only pass null.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
