/*
 * Turns any upstream error into a quiet completion. The error is mapped to a user message and
 * logged. The message is shown as a toast only while ApiConfig.loggedIn is true. The error is then
 * replaced by an empty stream, so subscribers get onCompleted instead of onError.
 */
package org.caldador.register.event

import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.exception.NmgUnsupportException
import rx.Observable
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorResumeTransformer<T>(val view : ProgressToastView?) : Observable.Transformer<T,T>{
    override fun call(t: Observable<T>): Observable<T> {
        return t.applyErrorResume()
    }

    private fun Observable<T>.applyErrorResume() = onErrorResumeNext{
        val msg = when(it){
            is UnknownHostException ->{
                "网络不稳定，请重试！"
            }
            is IOException ->{
                "网络不稳定，请重试！"
            }
            is SocketTimeoutException ->{
                "网络不稳定，请重试！"
            }
            is NmgUnsupportException ->{
                Timber.e("内蒙古不支持的方法:${it.reason}")
                // This exception type is logged with its reason and swallowed without any toast.
                return@onErrorResumeNext Observable.empty()
            }
           else -> {
               Timber.e("未知错误",it)
               // Falls back to a fixed text when the throwable has no message.
               it.message ?: "未知错误"
           }
        }
        Timber.e("show error$msg")
        if (ApiConfig.loggedIn){
            view?.toast2(msg)
        }
        Observable.empty()
    }
}
