/*
 * When run, empties the given EditText and then requests focus on it.
 */
package org.caldador.register.uitls

import android.widget.EditText

class ClearFocusRunnable(val editText: EditText) : Runnable {
    override fun run() {
        editText.setText("")
        editText.requestFocus()
    }
}
