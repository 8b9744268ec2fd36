/*
 * Helpers shared by the viewer tests. texts walks a view tree depth first and returns the text of
 * every visible TextView, one per line. forget deletes cached downloads so a later test fetches
 * them again.
 */
package org.caldador.register.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.caldador.register.uitls.DownloadHelper;

/** Steps the guide, notice and viewer tests share. */
final class GuideTestSupport {

    private GuideTestSupport() {
    }

    /** The visible texts under view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped along with all its children, so text under a
        // hidden container never appears in the output.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextView subclasses, so their labels are collected too.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Removes local copies of guide files that an earlier test in this JVM downloaded. */
    static void forget(String... names) {
        for (String name : names) {
            // The name is appended directly to the cache path, so that path must end with a
            // separator. The result of delete is ignored, so a missing file is not an error.
            new File(DownloadHelper.Companion.getCacheDirPath() + name).delete();
        }
    }
}
