/*
 * Builder records the debug and log flags and the download base URLs, and bulid constructs the
 * instance. Its init block sets up App, SpHelp, DownloadHelp and the Timber tree. Flag setters
 * write global companion fields immediately, so they must be called before bulid to take effect.
 */
package com.evnetix.kotlinlib.util

import android.app.Application

class MyLibInit private constructor(val context: Application, val downloadBaseUrl: String?, val baseUrl: String?) {


    init {
        App.init(context)

        // When either URL is missing, DownloadHelp stays uninitialised and its constructor throws.
        if (downloadBaseUrl != null && baseUrl != null) DownloadHelp.init(downloadBaseUrl, baseUrl)
        SpHelp.init(context)
        // NEED_LOG is read only here, so changing it after bulid has no effect on the planted
        // tree.
        if (NEED_LOG) Timber.plant(Timber.DebugTree()) else Timber.plant(Timber.HollowTree())
    }

    class Builder(val context: Application) {

        private var downloadBaseUrl: String? = null
        private var baseUrl: String? = null

        /**
         * Writes the global flag at once, even if bulid is never called.
         */
        fun setDebug(isDebug: Boolean): Builder {
            DEBUG = isDebug
            return this
        }

        fun setNeedLog(need: Boolean): Builder {
            NEED_LOG = need
            return this
        }

        /**
         * downloadBaseUrl: base for downloads by file id, ending in download.do?fileId=
         * baseUrl: base that a full dir or name is appended to
         */
        fun setDownLoadHelp(downloadBaseUrl: String, baseUrl: String): Builder {
            this.downloadBaseUrl = downloadBaseUrl
            this.baseUrl = baseUrl
            return this
        }

        fun bulid(): MyLibInit {
            return MyLibInit(context, downloadBaseUrl, baseUrl)
        }
    }

    companion object {
        var DEBUG: Boolean = false
        var NEED_LOG: Boolean = false
    }

}
