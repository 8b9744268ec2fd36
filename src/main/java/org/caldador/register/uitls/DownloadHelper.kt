/*
 * Downloads files into the app cache and reports progress as an Observable of State. initUrls must
 * run before any DownloadHelper is constructed. startDownload records each URL in the shared
 * downList and returns an empty stream if the cached file already exists. Otherwise it fetches the
 * body and hands it to DownloadOnSubscribe, which writes a '.down' temp file and then renames it.
 * CompletedAction, ErrorAction and UnsubscribeAction each remove the URL from downList when the
 * stream ends.
 */
package org.caldador.register.uitls

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import com.evnetix.kotlinlib.util.App
import com.evnetix.kotlinlib.util.Timber
import java.io.File
import java.util.Collections
import okhttp3.ResponseBody
import org.caldador.register.api2.RegisterApiClient
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DownloadHelper(private val context: Context) {
    private val downloadManager: DownloadManager

    companion object {
        /**
         * Reading either lateinit base URL before initUrls throws
         * UninitializedPropertyAccessException, so the build*Path helpers also depend on initUrls.
         */
        private lateinit var BASE_URL: String
        private lateinit var BASE_DOWNLOAD_URL: String
        @Volatile private var initialized = false

        fun initUrls(baseDownloadUrl: String, baseUrl: String) {
            BASE_DOWNLOAD_URL = baseDownloadUrl
            BASE_URL = baseUrl
            initialized = true
        }

        /**
         * A URL stays in this list while its download runs; it is shared by every instance and by
         * the three action classes.
         */
        val downList = Collections.synchronizedList(mutableListOf<String>())
        val downloadSuffix = ".down"
        /**
         * Resolved once, when the companion is first used. It falls back to the internal cache
         * when externalCacheDir is null and always ends with '/'.
         */
        val cacheDirPath: String =
                if (App.getContext().externalCacheDir == null) App.getContext().cacheDir.absolutePath + "/" else
                    App.getContext().externalCacheDir!!.absolutePath + "/"

        // 下载中的临时文件路径
        private fun combinePath(url: String, suffix: String): String {
            return buildCachePath(url, suffix) + downloadSuffix
        }

        fun isActivityAllowed(activity: Activity): Boolean {
            return true
        }

        /**
         * Keeps only the last '/' segment, strips a leading 'download.do?fileId=' and appends the
         * suffix. For example, 'x/download.do?fileId=42' with '.pdf' gives cacheDirPath +
         * '42.pdf'.
         */
        fun buildCachePath(url: String, suffix: String = ""): String {
            val list = url.split("/")
            val last = list[list.lastIndex].removePrefix("download.do?fileId=")
            return cacheDirPath + last + suffix
        }

        /**
         * Returns the same path that downloadFile(fileId) saves to, so callers can locate the
         * finished PDF.
         */
        fun buildPdfPath(fileId: String): String {
            val list = (BASE_DOWNLOAD_URL + fileId).split("/")
            val last = list[list.lastIndex].removePrefix("download.do?fileId=")
            return cacheDirPath + last + ".pdf"
        }

        fun buildPath(dirAndName: String): String {
            val list = (BASE_URL + dirAndName).split("/")
            val last = list[list.lastIndex].removePrefix("download.do?fileId=")
            return cacheDirPath + last
        }
    }

    init {
        // Construction fails with AssertionError until initUrls has run. The cache directory is
        // created here so the temp file can be opened later.
        if (!initialized) {
            throw AssertionError("static fun init must be called one time before")
        }
        downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        File(cacheDirPath).mkdirs()
    }

    /**
     * 下载文件,成功的话会在缓存目录保存文件
     */
    fun downloadFile(fileId: String): Observable<State> {
        return startDownload(BASE_DOWNLOAD_URL + fileId, ".pdf")

    }

    fun downloadByPath(dirAndName: String): Observable<State> {
        return startDownload(BASE_URL + dirAndName, "")
    }

    data class State(val currSize: Long = 0, val totalSize: Long = 0)

    fun startDownload(url: String, suffix: String = ""): Observable<State> {
        /**
         * If a URL is already in downList, the returned Observable fails on subscription without
         * touching any files.
         */
        if (downList.contains(url)) {
            return Observable.error(IllegalStateException("已有相同文件正再在下载"))
        } else {
            downList.add(url)
            downloading = true
            val tempFile = File(combinePath(url, suffix))
            val cacheFile = File(buildCachePath(url, suffix))
            // An existing cache file counts as done: the URL is released at once and the stream
            // completes without emitting any State.
            if (cacheFile.exists()) {
                downList.remove(url)
                Timber.e("使用原始文件")
                return Observable.empty()
            } else {
                val service = RegisterApiClient()
                Timber.e("开始下载")
                // subscribeOn runs the request and the file copy on Schedulers.io, and observeOn
                // delivers the State items to the main thread.
                return service.downloadByUrl(url).flatMap {
                    Timber.e("do download")
                    return@flatMap downloadToFile(it, tempFile, cacheFile).observeOn(AndroidSchedulers.mainThread())
                }.subscribeOn(Schedulers.io()).doOnUnsubscribe(UnsubscribeAction(url)).doOnError(ErrorAction(url)).doOnCompleted(CompletedAction(url))
            }
        }
    }

    private var downloading = false
    /**
     * 下载文件
     */
    private fun downloadToFile(response: ResponseBody, tempFile: File, cacheFile: File): Observable<State> {
        return Observable.create(DownloadOnSubscribe(response, tempFile, cacheFile))
    }

}
