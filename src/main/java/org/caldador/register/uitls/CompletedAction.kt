/*
 * Completion callback for a download stream; it removes the URL from DownloadHelper.downList so
 * the same file can be requested again.
 */
package org.caldador.register.uitls

import com.evnetix.kotlinlib.util.Timber
import rx.functions.Action0

//处理正常完成的事件
class CompletedAction(val url: String) : Action0 {
    override fun call() {
        Timber.e("Completed中")
        DownloadHelper.downList.remove(url)
    }

}
