/*
 * Error callback for a download stream; it logs the throwable and frees the URL in
 * DownloadHelper.downList.
 */
package org.caldador.register.uitls

import com.evnetix.kotlinlib.util.Timber
import rx.functions.Action1

class ErrorAction(val url: String) : Action1<Throwable> {
    override fun call(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        Timber.e("error中", e)
        DownloadHelper.downList.remove(url)
    }
}
