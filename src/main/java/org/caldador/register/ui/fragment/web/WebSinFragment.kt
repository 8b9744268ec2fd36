/*
 * Shows a captured handwritten signature and uploads it with the entry data. The confirm button
 * opens ConfimSinActivity. The signature path arrives later as a sticky FileEvent on the main
 * thread, which reveals the submit button and loads the image. Submitting base64-encodes the
 * compressed file into a request built from data. On success it shows a message, then opens
 * Single1Activity hosting WebConfimFragment. The submitting flag blocks a second upload until the
 * current subscription ends.
 */
package org.caldador.register.ui.fragment.web

import android.os.Bundle

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.util.ImageUtil
import com.evnetix.kotlinlib.util.Timber

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.conten_sin.*

import org.caldador.register.event.FileEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class WebSinFragment : BaseItemFragment<WebEntInfo>() {
    /**
     * Null until a FileEvent arrives; onSubmit refuses to upload while it is null.
     */
    private var signaturePath: String? = null
    /**
     * True from a submit until the upload subscription is unsubscribed or a new signature arrives.
     */
    private var submitting: Boolean = false

    override fun getContentViewId(): Int {
        return R.layout.conten_sin
    }

    override val title: String
        get() {
        return "手写签名"
    }

    override val needEvent: Boolean
        get() {
        return false
    }

    private fun openConfirmPage() {
        startActivity<ConfimSinActivity>()
    }

    override fun initData() {

        btn_again.setOnClickListener {
            openConfirmPage()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSinGet(sin: FileEvent) {
        // Removed so the same signature is not delivered again to a later registration.
        mEventBus.removeStickyEvent(sin)
        // A fresh signature also resets the in-flight guard.
        submitting = false
        signaturePath = sin.file
        btn_again.text = "重新确认"
        btn_submit.setVisible(true)
        Glide.with(this).load(signaturePath).into(iv_pad)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registering delivers any pending sticky FileEvent at once; the matching unregister is in
        // onDestroy.
        mEventBus.register(this)
    }

    override fun onDestroy() {
        mEventBus.unregister(this)
        super.onDestroy()
    }


    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        if (signaturePath == null) {
            toast("请先签名")
            return
        }
        if (submitting) {
            Timber.e("it is submiting")
            return
        }
        submitting = true
        val request = data.creatRequest()
        // Compresses the signature file with ImageUtil.compress2Bytes, passing 3000000, then
        // base64-encodes the bytes into the request.
        request.file = BitmapUtil.encodeBase64(ImageUtil.compress2Bytes(File(signaturePath), 3000000))
        val apiClient = createService(this)

        // doOnUnsubscribe clears submitting when the subscription ends; the success handler shows
        // a message, then navigates.
        apiClient.uploadEntSignInfo(request).doOnUnsubscribe { submitting = false }.subscribe {
            showMessage("业务确认成功") {
                // The next page is opened with the force-no-back-confirm flag set.
                val params = arrayOf<Pair<String, Any?>>(BaseFragment.getForceNotBackConfimKey() to true)
                // activity is null if the fragment has detached before the message callback runs,
                // and navigation is then skipped.
                activity?.let {
                    // Single1Activity shows the fragment class passed under "class"
                    val list = ArrayList<Pair<String, Any?>>()
                    list.addAll(params)
                    list.add("class" to WebConfimFragment::class.java)
                    it.startActivity<Single1Activity>(*list.toTypedArray())
                }
            }
        }
    }

}
