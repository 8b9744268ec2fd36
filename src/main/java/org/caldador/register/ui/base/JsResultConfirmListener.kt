/*
 * Confirms the wrapped JavaScript result on any button click, letting the waiting page alert
 * continue.
 */
package org.caldador.register.ui.base

import android.content.DialogInterface
import android.webkit.JsResult

internal class JsResultConfirmListener(private val result: JsResult): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        result.confirm()
    }
}
