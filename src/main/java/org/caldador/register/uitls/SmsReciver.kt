/*
 * Reads incoming SMS PDUs from the broadcast and pushes the verification code of any message
 * starting with a fixed prefix into the supplied PublishSubject. Registering and unregistering the
 * receiver is left to the caller.
 */
package org.caldador.register.uitls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.SmsMessage

import com.evnetix.kotlinlib.util.Timber

import rx.subjects.PublishSubject

class SmsReciver(private val observable: PublishSubject<String>) : BroadcastReceiver() {

    private val prefix = "【示例机构】短信验证码为："

    override fun onReceive(context: Context, intent: Intent) {
        var bundle: Bundle? = intent.extras
        if (null != bundle) {
            (bundle.get("pdus") as Array<ByteArray>).forEach {
                var sms = SmsMessage.createFromPdu(it)
                val message = sms.displayMessageBody
                Timber.e("收到短信$message")
                // the code is the 4 characters right after the prefix
                if (message.startsWith(prefix))
                    // For a body of the prefix followed by "123456", this emits "1234".
                    observable.onNext(sms.displayMessageBody.substring(prefix.length, prefix.length + 4))
            }
        }
    }
}
