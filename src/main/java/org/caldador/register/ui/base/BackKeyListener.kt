/*
 * Swallows the back key for any dialog it is set on, shared as a single instance through the
 * companion object.
 */
package org.caldador.register.ui.base

import android.content.DialogInterface
import android.view.KeyEvent

internal class BackKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        val instance = BackKeyListener()
    }
}
