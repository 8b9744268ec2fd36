// Stand-in for the AndroidPdfViewer library (not served): shows a PDF file's pages stacked vertically.
package com.github.barteksc.pdfviewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends FrameLayout {

    private static final String TAG = "PDFView";
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    /** A page object; the negative look-ahead leaves out the /Pages tree nodes. */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final ScrollView scrollView;
    private final LinearLayout pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages, new ScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Pages are always stacked vertically in a ScrollView, so the swipe, double-tap, annotation,
     * password and scroll-handle options change nothing here (PdfRenderer cannot open encrypted
     * files; they end in onError).
     */
    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * Reads and renders on the calling thread before load() returns; the library's PDFView decodes
     * the document in a background task.
     */
    private void load(Configurator config) {
        pages.removeAllViews();
        try {
            if (!"%PDF-".equals(new String(readHead(config.file, 5), LATIN1))) {
                throw new IOException("File not in PDF format: " + config.file);
            }
            int count = 0;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    count = renderPages(config.file);
                } catch (SecurityException e) {
                    throw e; // an encrypted file
                } catch (LinkageError | RuntimeException e) {
                    // The native renderer is missing (e.g. on a JVM test host).
                    Log.w(TAG, "PdfRenderer unavailable, showing page numbers only", e);
                    pages.removeAllViews();
                }
            }
            if (count <= 0) {
                // When PdfRenderer shows no page, only text lines naming each page are shown,
                // counted from uncompressed page objects; the library draws the pages themselves
                // through Pdfium.
                showPageNumbers(countPages(config.file));
            }
        } catch (IOException | SecurityException e) {
            pages.removeAllViews();
            if (config.onErrorListener != null) {
                config.onErrorListener.onError(e);
            } else {
                Log.e(TAG, "load pdf error", e);
            }
            return;
        }
        final int page = config.defaultPage;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int top = page > 0 && page < pages.getChildCount() ? pages.getChildAt(page).getTop() : 0;
                scrollView.scrollTo(0, top);
            }
        });
    }

    /** Renders every page into an ImageView; returns the number of pages shown. */
    @TargetApi(21)
    private int renderPages(File file) throws IOException {
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(fd);
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int count = renderer.getPageCount();
            // Every page is rendered up front into a full bitmap at view width, with no zoom; the
            // library renders the visible parts as needed and lets the user zoom.
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setImageBitmap(bitmap);
                    pages.addView(image, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } finally {
                    page.close();
                }
            }
            return count;
        } finally {
            if (renderer != null) {
                renderer.close();
            } else {
                fd.close();
            }
        }
    }

    /** Fallback without a renderer: one line per page, saying which page it stands for. */
    private void showPageNumbers(int count) {
        for (int i = 1; i <= count; i++) {
            TextView text = new TextView(getContext());
            text.setText("第 " + i + " 页 / 共 " + count + " 页");
            text.setPadding(0, 24, 0, 24);
            pages.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Counts the page objects written in the file (objects inside compressed streams are not seen). */
    private static int countPages(File file) throws IOException {
        Matcher matcher = PAGE_OBJECT.matcher(new String(readHead(file, Integer.MAX_VALUE), LATIN1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /** Reads at most max bytes from the start of the file. */
    private static byte[] readHead(File file, int max) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (out.size() < max && (n = in.read(buffer, 0, Math.min(buffer.length, max - out.size()))) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
