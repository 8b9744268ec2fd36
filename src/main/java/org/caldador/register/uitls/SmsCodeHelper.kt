/*
 * Requests an SMS verification code and drives the send button. In debug mode it registers a
 * broadcast receiver whose subject output fills the input line. When the request succeeds, the
 * button is disabled, the field is emptied after 200 ms, and a 60-second countdown shows on the
 * button before it is enabled again.
 */
package org.caldador.register.uitls

import android.content.Intent
import android.view.View
import android.widget.Button
import com.evnetix.kotlinlib.util.App
import java.util.concurrent.TimeUnit
import org.caldador.register.api.ApiConfig
import org.caldador.register.event.createService
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.view.NomalInputLine
import org.jetbrains.anko.toast
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import android.content.IntentFilter

fun BaseFragment.startSmsCountdown(sendBtn: Button, phone: String, line: NomalInputLine?) {
    if (ApiConfig.debug) {
        // SmsReciver is given this subject; every string emitted on it is written into the input
        // field, which then loses focus.
        val observable: PublishSubject<String> = PublishSubject.create<String>()
        val receiver = SmsReciver(observable)
        val intentFilter = IntentFilter()
        //设置了要过滤的信息类型
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED")
        //智能添加默认类型
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)
        //注册广播
        val text = line?.editTextView
        sendBtn.context.registerReceiver(receiver, intentFilter)
        // The receiver is unregistered only when this subscription is unsubscribed.
        observable.doOnUnsubscribe { sendBtn.context.unregisterReceiver(receiver) }.subscribe {
            text?.setText(it)
            text?.clearFocus()
        }
    }
    if (line != null) {
        // Focusing the field selects all of its text, so typing replaces the existing code.
        line.editTextView?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    line.editTextView.selectAll()
                }
            }
        }
    }
    createService(this).sendMobileVerCode(phone).subscribe { _ ->
        activity.toast("发送成功")
        sendBtn.isEnabled = false
        if (line != null) {
            line.editTextView?.run {
                App.getMainHandler().postDelayed(ClearFocusRunnable(this), 200)
            }
        }
        // The first tick arrives after 1 s with value 0, which shows "60s". Tick 59 shows "1s",
        // and tick 60 restores the label and enables the button.
        Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Long>() {

            override fun onCompleted() {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(seconds: Long) {
                if (seconds.toInt() >= 60) {
                    sendBtn.text = "重新发送"
                    sendBtn.isEnabled = true
                    // Stops the interval, so the countdown runs only once per send.
                    unsubscribe()
                } else {
                    sendBtn.text = (60 - seconds).toString() + "s"
                }
            }

        })
    }
}
