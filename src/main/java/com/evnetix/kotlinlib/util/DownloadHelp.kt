/*
 * Wraps the system download service in an RxJava stream that enqueues a request when subscribed
 * and polls its row once per second. Each poll emits a State with byte counts, fails, or
 * completes. On success the temporary ".down" file is renamed to its final path. Companion state
 * is shared by all instances: the base URLs set by init, which must run before any instance is
 * built, and downList, the URLs in flight, which blocks a second concurrent download of the same
 * URL. Local paths come from the URL's last segment under the cache directory.
 */
package com.evnetix.kotlinlib.util

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DownloadHelp(val context: Context) {
    data class State(val currSize: Long = 0, val totalSize: Long = 0)

    /**
     * Throws unless the companion init has stored both base URLs.
     */
    init {
        if (!isInit) {
            throw AssertionError("static fun init must be called one time before")
        }
    }

    var isStart = false

    /**
     * Overwritten on each subscription, so it holds only the last enqueued id.
     */
    var id = -1L
    internal val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    init {
        File(DOWNPARENT).mkdirs()
    }

    /**
     * Reads the single row for id and turns its status into exactly one signal on subscriber.
     * Pending or running rows emit progress, for example 512 of 2048 bytes gives State(512, 2048).
     * Failed rows emit an error, and successful rows complete after the rename.
     */
    private fun getInfo(id: Long, subscriber: Subscriber<in State>, downFile: File, saveFile: File, needPrint: Boolean) {
        val cursor = manager.query(DownloadManager.Query().setFilterById(id))
        cursor.use {
            cursor.moveToFirst()
            var totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
            var currSize = cursor.getLong((cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)))
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            val reason = getReason(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)))

            when (status) {
                // A total of -1 means the size is still unknown. Until needPrint turns true,
                // nothing is emitted, so polling goes on.
                DownloadManager.STATUS_PAUSED -> if (totalSize == -1L) {
                    if (needPrint) {
                        Timber.e("下载失败,原因:$reason")
                        subscriber.onError(IllegalStateException("下载失败，文件不存在"))
                    }
                } else {
                    Timber.e("下载暂停中")
                    subscriber.onError(IllegalStateException("下载暂停中"))
                }
                // Moves the finished temp file to the final name. Completion is signalled only if
                // this move succeeds.
                DownloadManager.STATUS_SUCCESSFUL -> if (!downFile.renameTo(saveFile)) {
                    subscriber.onError(IOException("重命名失败，请重试。"))
                } else {
                    subscriber.onCompleted()
                }

                DownloadManager.STATUS_FAILED -> subscriber.onError(IllegalStateException("下载重试。$reason"))

                else -> {
                    Timber.e("更新下载进度")
                    if (currSize < 0) {
                        currSize = 0
                    }
                    // currSize is clamped so that progress never goes below zero.
                    subscriber.onNext(State(currSize, totalSize))
                }
            }
        }

    }

    /**
     * COLUMN_REASON holds a pause code or an error code depending on status, so both families are
     * mapped here. Unknown codes fall through to the last branch.
     */
    fun getReason(reason: Int): String = when (reason) {
        DownloadManager.PAUSED_QUEUED_FOR_WIFI -> "等待wifi下载"
        DownloadManager.PAUSED_WAITING_FOR_NETWORK -> "等待网络"
        DownloadManager.PAUSED_WAITING_TO_RETRY -> "等待重试"
        DownloadManager.ERROR_CANNOT_RESUME -> "无法恢复"
        DownloadManager.ERROR_DEVICE_NOT_FOUND -> "驱动找不到"
        DownloadManager.ERROR_FILE_ALREADY_EXISTS -> "文件已存在"
        DownloadManager.ERROR_FILE_ERROR -> "空间不足"
        DownloadManager.ERROR_HTTP_DATA_ERROR -> "数据错误"
        DownloadManager.ERROR_INSUFFICIENT_SPACE -> "空间不足"
        DownloadManager.ERROR_TOO_MANY_REDIRECTS -> "过多重定向"
        DownloadManager.ERROR_UNHANDLED_HTTP_CODE -> "无法处理的响应码"
        DownloadManager.ERROR_UNKNOWN -> "未知原因"
        else -> "未知原因"
    }

    /**
     * Downloads are saved with a ".pdf" suffix under the name taken from the file id.
     */
    fun startByFileId(fileId: String): Observable<State> {
        return start("$BASE_DOWNLOAD_URL$fileId", ".pdf")
    }

    fun startByDirAndName(dirAndName: String): Observable<State> {
        return start("$BASE_URL$dirAndName", "")
    }

    /**
     * Returns a cold stream. Nothing is enqueued until subscription, and each subscription
     * enqueues its own download.
     */
    fun start(url: String, suffix: String = ""): Observable<State> {
        return if (downList.contains(url)) {
            Observable.error(IllegalStateException("已有相同文件正再在下载"))
        } else {
            // The URL is registered before the existence check, so every exit path below must
            // remove it again.
            downList.add(url)
            isStart=true
            val downFile = File(getTempPath(url, suffix))
            val saveFile = File(getLoaclPath(url, suffix))

            if (saveFile.exists()) {
                downList.remove(url)
                Timber.e("使用原始文件")
                // An empty Observable completes at once without emitting, so callers see an
                // already downloaded file as done.
                Observable.empty()
            } else {
                val request = DownloadManager.Request(Uri.parse(url))
                request.setDestinationUri(Uri.fromFile(downFile))
                // Each stream keeps its own download id; the field only holds the last one enqueued.
                var downId = -1L

                Timber.e("开始定时发送")
                // Poll the download state once per second
                Observable.create<State> { downstream ->
                    Observable.interval(1, TimeUnit.SECONDS)
                            .subscribe(object : Subscriber<Long>() {
                                override fun onCompleted() {
                                }

                                override fun onError(e: Throwable?) {
                                    downstream.onError(e)
                                }

                                // t counts ticks from 0, so needPrint turns true at t = 11, about
                                // 11 seconds in. A paused row of unknown size is tolerated until
                                // then.
                                override fun onNext(t: Long?) {
                                    // Stops the interval timer once the outer stream is gone.
                                    // Without this, polling would go on forever.
                                    if (downstream.isUnsubscribed) {
                                        unsubscribe()
                                    } else {
                                        getInfo(downId, downstream, downFile, saveFile, (t ?: 0L) > 10)
                                    }
                                }
                            })
                }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { downId = manager.enqueue(request); id = downId }
                        .subscribeOn(Schedulers.io())
                        .doOnUnsubscribe {
                            Timber.e("Unsubscribe中")
                            downList.remove(url)
                            // downId stays -1 if the subscription ended before enqueue. Otherwise
                            // the download itself is cancelled and removed.
                            if (downId > 0) {
                                manager.remove(downId)
                            }
                        }
                        .doOnError {
                            Timber.e("error中")
                            downList.remove(url)
                        }
                        .doOnCompleted {
                            Timber.e("Completed中")
                            downList.remove(url)
                        }
            }
        }
    }


    companion object {

        @Volatile
        private var isInit = false

        private lateinit var BASE_DOWNLOAD_URL: String
        private lateinit var BASE_URL: String

        internal fun init(baseDownloadUrl: String, baseUrl: String) {
            BASE_DOWNLOAD_URL = baseDownloadUrl
            BASE_URL = baseUrl
            isInit = true
        }

        /**
         * Shared by every instance and thread. Each URL stays in the list until its stream
         * unsubscribes, errors, completes, or finds the file already saved.
         */
        val downList: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

        /**
         * Prefers the external cache directory and falls back to internal cache. The path keeps a
         * trailing slash and is resolved on first companion access, so App must be initialised by
         * then.
         */
        private val DOWNPARENT: String = App.getContext().externalCacheDir?.let { "${App.getContext().externalCacheDir.absolutePath}/" }
                ?: "${App.getContext().cacheDir.absolutePath}/"


        var DOWNLOADING_FIX = ".down"
            private set

        fun isDownLoaded(url: String, suffix: String? = ""): Boolean {
            return File(getLoaclPath(url, suffix)).exists()
        }

        /**
         * Keeps the text after the last "/" and strips the file-id query prefix. For example,
         * ".../download.do?fileId=42" with ".pdf" gives "<cache>/42.pdf".
         */
        fun getLoaclPath(url: String, suffix: String? = ""): String {
            return "$DOWNPARENT${url.split("/").last().removePrefix("download.do?fileId=")}$suffix"
        }

        /**
         * Builds the same path that startByFileId saves to, so a caller can find the file without
         * an instance.
         */
        fun getLoaclPathByFileId(fileId: String): String {
            return "$DOWNPARENT${("$BASE_DOWNLOAD_URL$fileId").split("/").last().removePrefix("download.do?fileId=")}.pdf"
        }

        fun getLoaclPathByDirAndName(dirAndName: String): String {
            return "$DOWNPARENT${("$BASE_URL$dirAndName").split("/").last().removePrefix("download.do?fileId=")}"
        }

        /**
         * The final path plus DOWNLOADING_FIX, for example "42.pdf.down". The download writes here
         * until it is renamed.
         */
        private fun getTempPath(url: String, suffix: String? = null): String {
            return "${getLoaclPath(url, suffix)}$DOWNLOADING_FIX"
        }

        /**
         * Returns true unless the system downloads provider is in one of the three disabled
         * states. Otherwise it shows a dialog and returns false at once, without waiting for the
         * user.
         */
        fun checkDownLoadManager(activity: Activity): Boolean {
            val state:Int = activity.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) return true
            else {
                AlertDialog.Builder(activity)
                        .setTitle("下载服务已被禁用")
                        .setMessage("是否打开下载服务？")
                        .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                            try {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.data = Uri.parse("package:" + "com.android.providers.downloads")
                                activity.startActivity(intent)
                            } catch (exception: ActivityNotFoundException) {
                                // Used if the details screen for that package cannot be opened.
                                val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
                                activity.startActivity(intent)
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show()
                return false
            }

        }


    }


}
