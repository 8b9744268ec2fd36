/*
 * Saves and restores the text of NomalInputLine fields in SpHelp, keyed by tag plus the hash of
 * each field's hint. Fields under one tag therefore need distinct hints, and those hints must not
 * change between save and restore.
 */
package org.caldador.register.uitls

import android.widget.TextView
import com.evnetix.kotlinlib.util.SpHelp
import org.caldador.register.ui.view.NomalInputLine

object SpInputHelper {
    fun saveInputs(tag: String, vararg s: NomalInputLine) {
        s.forEach { SpHelp.getInstance().setString(tag + it.editTextView.hint.hashCode(), it.text) }
    }

    fun restoreInputs(tag: String, vararg s: NomalInputLine) {
        s.forEach { (it.editTextView as TextView).text = SpHelp.getInstance().getString(tag+it.editTextView.hint.hashCode()) }
    }
}
