/*
 * Runs the handwritten-signature step for a ConfimItem. btn_again opens ConfimSinActivity, and the
 * signature comes back as a sticky FileEvent. That event's file is kept in signUrl, previewed in
 * iv_pad, and makes btn_submit visible. Submitting uploads that file, records the signature
 * against data.gid and the identity's cerNo, and then confirms the business as a company or a
 * person. A "0" result leads, after a message, to the web confirmation page or to the confirmation
 * list. signUrl and isSubmitting are the state the event handler and the submit path share.
 */
package org.caldador.register.ui.fragment.confim

import android.os.Bundle
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.evnetix.kotlinlib.util.Timber
import kotlinx.android.synthetic.main.conten_sin.*
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.event.FileEvent
import org.caldador.register.event.createService
import org.caldador.register.event.setVisible
import org.caldador.register.nmg.R
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseItemFragment
import org.caldador.register.ui.base.Single1Activity
import org.caldador.register.ui.base.SingleTaskShowActivity
import org.caldador.register.ui.fragment.el.ConfimListFragment
import org.caldador.register.ui.fragment.web.WebConfimFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class SinFragment : BaseItemFragment<ConfimItem>() {
    override val needEvent: Boolean
        get() {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.conten_sin
    }

    override val title: String
        get() {
        return "手写签名"
    }

    /**
     * Null until a FileEvent arrives; while it is null, onSubmit sends nothing and only asks the
     * user to sign.
     */
    private var signUrl: String? = null
    private fun startSignActivity() {
        startActivity<ConfimSinActivity>()
    }

    override fun initData() {
        btn_again.setOnClickListener {
            startSignActivity()
        }
    }

    /**
     * Sticky, so a FileEvent posted while this fragment was unregistered is still delivered on
     * registration; each newer event replaces signUrl and the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSinGet(sin: FileEvent) {
        signUrl = sin.file
        btn_again.text = "重新确认"
        btn_submit.setVisible(true)
        Glide.with(this)
                .load(signUrl)
                .into(iv_pad)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered after the activity is created so btn_again and iv_pad exist when a pending
        // sticky event is delivered at once; unregistered again with the view in onDestroyView, so
        // a view created again registers anew.
        mEventBus.register(this)
    }

    override fun onDestroyView() {
        mEventBus.unregister(this)
        super.onDestroyView()
    }

    /**
     * Set just before the request chain starts and cleared in doOnUnsubscribe, so a second tap
     * during an upload only logs an error instead of sending twice.
     */
    private var isSubmitting = false
    @OnClick(R.id.btn_submit)
    fun onSubmit() {
        // With no signature the whole block is skipped and the elvis branch shows the "sign first"
        // toast.
        signUrl?.let {
            if (isSubmitting) {
                Timber.e("it is submiting")
            } else {
                isSubmitting = true
                // Uploads the signature, then passes the first result's fileId and thumbFileId to
                // buildHandWriteSignRecord. The result list must not be empty.
                createService()
                        .uploadImage(it)
                        .flatMap {
                            createService()
                                    .buildHandWriteSignRecord(data.gid, data.idData.cerNo, it[0].fileId, it[0].thumbFileId)
                                    .flatMap {
                                        // Company identities confirm through cpConfirm, all others
                                        // through personConfirm, with the same arguments.
                                        if (data.idData.isCompany())
                                            createService()
                                                    .cpConfirm(data.idData.cerType, data.idData.cerNo, data.gid, data.isConfirm)
                                        else
                                            createService()
                                                    .personConfirm(data.idData.cerType, data.idData.cerNo, data.gid, data.isConfirm)
                                    }
                        }
                        .doOnUnsubscribe { isSubmitting = false }
                        .subscribe {
                            // The navigation runs only in the callback of the success message, so
                            // the user sees the message before leaving this screen.
                            if (it == "0") {
                                showMessage("确认业务操作成功") {
                                    if (data.isFromWeb)
                                        // Requests from the web flow go back to WebConfimFragment;
                                        // all others open ConfimListFragment for the same identity
                                        // data.
                                        activity?.startActivity<Single1Activity>("class" to WebConfimFragment::class.java)
                                    else
                                        activity?.startActivity<SingleTaskShowActivity>(BaseActivity.dataKey to data.idData, "class" to ConfimListFragment::class.java)
                                }
                            } else {
                                // Any result other than "0" is shown to the user as it is, and the
                                // screen stays so they can retry.
                                showMessage(it.toString())
                            }
                        }
            }
        } ?: toast("请先签名")
    }

}
