/*
 * Stores the text of several input lines as one comma-joined string in the "RemberInfo"
 * preferences under a caller key, and restores it later. The checkbox both shows and decides
 * whether anything is stored. Save and restore must use the same key and the same inputs in the
 * same order.
 */
package org.caldador.register.uitls

import android.content.Context
import android.widget.CheckBox

import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.Timber

import org.caldador.register.ui.view.NomalInputLine

object RememberInfoBinder {
    fun restoreInputs(cb: CheckBox, flag: String, vararg ets: NomalInputLine) {
        val vals = App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE).getString(flag, null)
        Timber.d("Bind,vals=${vals}")
        // Checked exactly when a value is stored for this key.
        cb.isChecked = vals != null
        vals?.split(",")?.let {
            // Values are applied only if the part count equals the input count, e.g. "a,b" fills
            // two inputs; a saved text containing a comma yields extra parts and nothing is
            // restored.
            if (it.size == ets.size)
                for ((i, s) in it.withIndex()) {
                    ets[i].text = s
                }
        }
    }

    fun saveInputs(cb: CheckBox, flag: String, vararg ets: NomalInputLine) {
        if (cb.isChecked) {
            var req = StringBuilder()
            ets.forEachIndexed { i, et ->
                req.append(et.text)
                if (i != ets.lastIndex)
                    req.append(",")
            }
            Timber.d("doOnSave ,isChecked =${cb.isChecked},vals=${req}")
            App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE).edit().putString(flag, req.toString()).apply()
        } else {
            // Unchecked clears the inputs and stores null, which removes the key so restoreInputs
            // later leaves the box unchecked.
            ets.forEach {
                it.text = null
            }
            Timber.d("doOnSave ,isChecked =${cb.isChecked},vals=null")
            App.getContext().getSharedPreferences("RemberInfo", Context.MODE_PRIVATE).edit().putString(flag, null).apply()
        }
    }
}
