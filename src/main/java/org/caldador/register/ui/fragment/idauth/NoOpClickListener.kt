package org.caldador.register.ui.fragment.idauth

import android.view.View

/** Click listener for the test button; does nothing. */
internal object NoOpClickListener : View.OnClickListener {
    /**
     * Clicks have no effect, though the listener makes the view clickable.
     */
    override fun onClick(v: View?) {
    }
}
