/*
 * Shows the business confirmation page, either the confirmation list or the login page, chosen by
 * a boolean argument. When the page returns entity info, it is parsed into data and SilentLauncher
 * starts with a callback that uploads the captured face image and info. The reply code then
 * decides whether ConfimSinActivity or the mobile check page opens next. A confirmation item
 * picked on the page opens ConfimGuidActivity, and JSON errors become a toast.
 */
package org.caldador.register.ui.fragment.web

import com.google.gson.Gson
import org.caldador.register.entry.out.domain.WebEntInfo
import org.caldador.register.entry.responce.ConfimItem
import org.caldador.register.event.createService
import org.caldador.register.ui.activity.confim.ConfimGuidActivity
import org.caldador.register.ui.activity.confim.ConfimSinActivity
import org.caldador.register.ui.activity.yuncong.SilentLauncher
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.uitls.BitmapUtil
import org.jetbrains.anko.startActivity
import rx.Completable
import rx.Observable

/**
 *企业认证
 */
class WebConfimFragment : BaseWebFragment() {
    lateinit var data: WebEntInfo
    /**
     * Evaluated once on first use, so the arguments must be set before getBaseUrl runs; true under
     * dataKey selects the list page.
     */
    private val urlLazy: String by lazy {
        if (arguments.getBoolean(dataKey)) {
            "http://portal.example:27001/ect/mobile/BusinessConfirmList"
        } else {
            "http://portal.example:27001/ect/mobile/ConfirmLogin"
        }
    }

    override fun getBaseUrl(): String = urlLazy

    override val title: String
        get() {
        return "业务确认"
    }

    override fun initData() {
        super.initData()
    }

    override fun onResultReceived(info: String) {
        try {
            // Kept in a field because the upload callback reads it later, after the face capture
            // finishes.
            data = Gson().fromJson(info, WebEntInfo::class.java)
            SilentLauncher.launch(activity, object : SilentLauncher.UploadCallback {
                override fun upload(activity: BaseActivity, success: Boolean, byteArray: ByteArray?, info: String): Completable {
                    val request = data.creatRequest()
                    request.faceImg = BitmapUtil.encodeBase64(byteArray)
                    request.info = info
                    return Completable.create { subscriber ->
                        activity.createService().uploadEntLiveInfo(request).onErrorResumeNext { e ->
                            subscriber.onError(e)
                            Observable.empty()
                        }.subscribe {
                            // Codes 05 and 04 open ConfimSinActivity marked as coming from the
                            // web; any other code opens WebMobileCheckFragment.
                            if (it.data == "05" || it.data == "04") {
                                activity.startActivity<ConfimSinActivity>(BaseActivity.dataKey to data, "isFromWebFirst" to true)
                            } else {
                                activity.startActivity<NomalShowActivity>(BaseFragment.dataKey to data, "class" to WebMobileCheckFragment::class.java)
                            }
                            subscriber.onCompleted()
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            toast2(ex.message ?: "参数异常")
        }
    }

    override fun handleOprate1(json: String) {
        super.handleOprate1(json)
        try {
            val it1 = Gson().fromJson(json, ConfimItem::class.java)
            it1.isFromWeb = true
            startActivity<ConfimGuidActivity>(BaseFragment.dataKey to it1)
        } catch (ex: Exception) {
            toast2(ex.message ?: "参数异常")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
