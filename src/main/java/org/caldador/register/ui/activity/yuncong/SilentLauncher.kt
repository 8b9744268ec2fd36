/*
 * Connects the silent capture screen to an upload. launch stores an adapter in the static
 * SilentCallbackHolder.callback and only then opens SilentActivity, so the holder is set before
 * the screen can deliver a bitmap. When the bitmap arrives, the adapter compresses it to JPEG and
 * subscribes to the Completable returned by UploadCallback.upload. Success finishes the capture
 * activity; failure shows a message and opens a new SilentActivity carrying an error code, except
 * for NmgUnsupportException.
 */
package org.caldador.register.ui.activity.yuncong

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import cn.lansatec.libproject.util.ImgUtil
import com.google.gson.JsonSyntaxException
import com.evnetix.kotlinlib.util.Timber
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.caldador.register.exception.NmgUnsupportException
import org.caldador.register.ui.activity.silent.SilentActivity
import org.caldador.register.ui.activity.silent.SilentCallbackHolder
import org.caldador.register.ui.base.BaseActivity
import org.jetbrains.anko.startActivity
import rx.Completable
import rx.Subscription

class SilentLauncher {
    companion object {
        /**
         * 启动采集
         */
        fun launch(activity: Activity, callback: UploadCallback) {
            SilentCallbackHolder.callback = SilentCaptureAdapter(callback)
            activity.startActivity(Intent(activity, SilentActivity::class.java))
        }

        private class SilentCaptureAdapter(
                val uploadCallback: UploadCallback
        ) : SilentCallbackHolder.BitmapCallback {
            /**
             * The activity must be a non-null BaseActivity, since the cast throws otherwise. The
             * bitmap is compressed as JPEG at quality 90 and uploaded with isFace true and an
             * empty responseJson.
             */
            override fun onImageReady(activity: Activity?, bitmap: Bitmap?) {
                val baseActivity = activity as BaseActivity
                val ba = ImgUtil.bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 90)
                uploadCallback.upload(
                        baseActivity,
                        true,
                        ba,
                        ""
                ).subscribe(object : Completable.CompletableSubscriber {
                    override fun onCompleted() {
                        activity.finish()
                    }

                    override fun onSubscribe(d: Subscription?) {
                    }

                    // Unknown hosts, timeouts and any other IOException all give the same retry
                    // message. NmgUnsupportException only logs its reason and returns: no toast,
                    // no relaunch, and the current activity stays open. Any other error shows its
                    // own message, or a fallback text when the message is null.
                    override fun onError(e: Throwable?) {
                        val err = when (e) {
                            is UnknownHostException -> "网络不稳定，请重试！"
                            is IOException -> "网络不稳定，请重试！"
                            is SocketTimeoutException -> "网络不稳定，请重试！"
                            is NmgUnsupportException -> {
                                Timber.e("内蒙古不支持的方法:${e.reason}")
                                return
                            }
                            is JsonSyntaxException -> "当前为非工作时间"
                            else -> {
                                Timber.e("未知错误", e)
                                e?.message ?: "未知错误"
                            }
                        }
                        baseActivity.toast2(err)

                        // Reopens SilentActivity with extraErrorCode set to 300 so the user can
                        // capture again.
                        activity.startActivity<SilentActivity>(
                                SilentActivity.extraErrorCode to 300
                        )

                    }
                })
            }
        }

    }

    /**
     * Implementers return a Completable that the adapter subscribes to; completion closes the
     * capture screen, and an error runs the handling in onError.
     */
    interface UploadCallback {
        fun upload(
                activity: BaseActivity,
                isFace: Boolean,
                bytes: ByteArray?,
                responseJson: String): Completable
    }

}
