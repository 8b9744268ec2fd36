// Stand-in for recyclerview-animators (support-library build not served): item animator for RecyclerView that keeps the default item animation; the slide-in-from-below effect is cosmetic and not reproduced.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/** Uses the default add/remove/move/change animations of DefaultItemAnimator. */
public class SlideInUpAnimator extends DefaultItemAnimator {
    public SlideInUpAnimator() {
    }
}
