/*
 * Shows the mobile-number check page and, once the page reports anything, opens the camera for a
 * self photo. The photo returns as a sticky PicConfirmEvent; it is compressed, attached to a
 * request built from the WebEntInfo in the arguments and uploaded, and the response opens
 * ConfimSinActivity with the same info.
 */
package org.caldador.register.ui.fragment.web

import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.event.PicConfirmEvent
import org.caldador.register.event.createService
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rx.functions.Action1

class WebMobileCheckFragment : BaseWebFragment() {
    override val title: String
        get() =
            "手机验证"

    val userInfo: WebEntInfo by lazy {
        arguments.getSerializable(dataKey) as WebEntInfo
    }

    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        "http://portal.example:27001/ect/mobile/MobTelCheck"
    }

    /**
     * Opts this fragment into event delivery, which onCamered depends on.
     */
    override val needEvent: Boolean
        get() = true

    /**
     * Sticky so an event posted while the camera was in front is still delivered; it is removed
     * once handled so it is not replayed, and events for other picture types are left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onCamered(event: PicConfirmEvent) {
        if (event.picType == PicType.self) {
            mEventBus.removeStickyEvent(event)

            if (event.error != null) {
                toast(event.error)
            } else if (event.image != null) {
                val picData = BitmapUtil.compressForUpload(PicType.self, event.image)
                val lastEntInfo = userInfo.creatRequest().apply {
                    file = picData
                }
                createService()
                        .uploadEntSelfInfo(lastEntInfo)
                        .subscribe(Action1<ResultRes<String>> {

                            // The response body is not checked; any delivered response moves on,
                            // with isFromWebFirst marking this entry path.
                            startActivity<ConfimSinActivity>(BaseActivity.dataKey to userInfo, "isFromWebFirst" to true)

                        })
            }
        }
    }


    override fun onResultReceived(info: String) {
        // The info string is not inspected; every answer from the page starts the self-photo
        // capture.
        startActivity<CamerActivity>("data" to PicType.self, "needConfim" to true, "isBack" to false)

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
