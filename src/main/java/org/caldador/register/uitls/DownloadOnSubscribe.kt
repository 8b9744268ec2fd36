/*
 * Copies a ResponseBody into tempFile in 4096-byte chunks and emits a progress State at most about
 * every 500 ms. At end of stream it renames tempFile to cacheFile and completes. Any IOException
 * is turned into onError with a fixed message, and both streams are closed in finally.
 */
package org.caldador.register.uitls

import com.evnetix.kotlinlib.util.Timber
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import rx.Observable
import rx.Subscriber

class DownloadOnSubscribe(private val response: ResponseBody,
                          private val tempFile: File,
                          private val cacheFile: File) : Observable.OnSubscribe<DownloadHelper.State> {
    override fun call(subscriber: Subscriber<in DownloadHelper.State>) {
        subscribeDownload(subscriber)
    }

    private fun subscribeDownload(subscriber: Subscriber<in DownloadHelper.State>) {
        subscriber.onStart()
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            val bytes = ByteArray(4096)
            var last = System.currentTimeMillis()
            // contentLength is -1 when the size is unknown, so totalSize can be -1 in State.
            val total = response.contentLength()
            Timber.e("fileSize:$total")
            input = response.byteStream()
            output = tempFile.outputStream()
            var current: Long = 0
            while (true) {
                val len = input.read(bytes)
                if (len != -1) {
                    output.write(bytes, 0, len)
                    current += len
                    // Progress is throttled, so a small file may finish without emitting any
                    // State.
                    if (System.currentTimeMillis() - last > 500) {
                        last = System.currentTimeMillis()
                        subscriber.onNext(DownloadHelper.State(current, total))
                    }
                } else {
                    output.flush()
                    output.close()
                    // The data reaches the cacheFile path only by this rename, and startDownload
                    // treats an existing cacheFile as a complete download.
                    if (!tempFile.renameTo(cacheFile)) {
                        subscriber.onError(IOException("重命名失败，请重试。"))
                    }else{
                        subscriber.onCompleted()
                    }
                    break
                }
            }

        } catch (e: IOException) {
            subscriber.onError(IOException("下载失败,请重试。"))
        } finally {
            // A failure while closing is also reported through onError.
            try {
                input?.close()

                output?.close()
            } catch (e1: IOException) {
                Timber.e("error中", subscriber)
                subscriber.onError(IOException("下载失败,请重试。"))
            }
        }

    }
}
