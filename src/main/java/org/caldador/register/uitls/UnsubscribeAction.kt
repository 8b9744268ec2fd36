/*
 * Unsubscribe callback for a download stream; it frees the URL in DownloadHelper.downList.
 */
package org.caldador.register.uitls

import com.evnetix.kotlinlib.util.Timber
import rx.functions.Action0

class UnsubscribeAction(val url: String) : Action0 {
    override fun call() {
        Timber.e("Unsubscribe中")
        DownloadHelper.downList.remove(url)
    }
}
