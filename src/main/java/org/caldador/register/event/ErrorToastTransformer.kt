/*
 * Shows a toast for upstream errors as a side effect while the error still reaches the subscriber,
 * unlike the resume variant. It toasts whether or not the user is logged in.
 */
package org.caldador.register.event

import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.exception.NmgUnsupportException
import rx.Observable
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorToastTransformer<T>(val view : ProgressToastView?) : Observable.Transformer<T, T>{
    override fun call(t: Observable<T>): Observable<T> {
        return t.applyErrorToast()
    }

    private fun Observable<T>.applyErrorToast() = doOnError{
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
                // Returning here skips the stack trace and the toast, so this exception type is
                // only logged.
                return@doOnError
            }
            else -> {
                Timber.e("未知错误",it)
                it.message ?: "未知错误"
            }
        }
        it.printStackTrace()
        view?.toast2(msg)
    }
}
