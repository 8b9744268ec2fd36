/*
 * Shows the web page reached after a failed ID-card image comparison and, depending on the code
 * the page reports, retries verification natively. Code "0" runs a silent liveness capture whose
 * upload decides between the result page and a fresh copy of this page. Code "1" installs a shared
 * bitmap callback, then opens the camera for a hand photo; that upload leads to the result page or
 * to a camera step for a company photo. Every branch reads identityId and mobile from the
 * WebIdCardUserInfo passed in the arguments.
 */
package org.caldador.register.ui.fragment.web

import android.os.Handler
import android.text.TextUtils
import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.WebIdCardUserInfo
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.event.createService
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.yuncong.SilentLauncher
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.uitls.BitmapUtil
import org.jetbrains.anko.startActivity
import rx.Completable
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

class WebIdAuthFailResultFragment : BaseWebFragment() {
    override val title: String
        get() =
            "认证结果"

    /**
     * Resolved on first use, which happens inside the upload callbacks rather than when the
     * fragment is created.
     */
    val userInfo: WebIdCardUserInfo by lazy {
        arguments.get(BaseActivity.dataKey) as WebIdCardUserInfo
    }

    override fun getBaseUrl() = pageUrl

    private val pageUrl: String by lazy {
        "http://portal.example:27001/ect/mobile/ImgCompareFail"
    }

    override fun initData() {
        super.initData()
        // In debug builds the page's answer is faked: after one second the "0" branch runs as if
        // the page had reported it.
        if (ApiConfig.debug) {
            Handler().postDelayed({
                onResultReceived("0")
            }, 1000)
        }
    }

    override fun onResultReceived(info: String) {


        // Codes other than "0" and "1" do nothing.
        when (info) {
            "0" -> {
                SilentLauncher.launch(activity, object : SilentLauncher.UploadCallback {
                    override fun upload(activity: BaseActivity, flag: Boolean, byteArray: ByteArray?, info: String): Completable {
                        Timber.d("onResult")
                        val request = LiveStateRequest().apply {
                            faceImg = BitmapUtil.encodeBase64(byteArray)
                            identityId = userInfo.identityId
                            mobile = userInfo.mobile
                            this.info = info
                        }

                        // Wraps the upload so SilentLauncher can wait on it: the Completable
                        // errors when the request fails and completes only after the next screen
                        // has been opened.
                        return Completable.create { subscriber ->
                            activity.createService()
                                    .uploadLiveInfo(request)
                                    .onErrorResumeNext(Func1<Throwable, Observable<ResultRes<String>>> {
                                        // The error goes to the Completable, and the empty
                                        // Observable ends the chain so the success handler does
                                        // not run for a failed request.
                                        subscriber.onError(it)
                                        Observable.empty()
                                    })
                                    .subscribe(Action1<ResultRes<String>> { res ->
                                        val result = res.data
                                        // Results "04" and "05" go on to the result page, passing
                                        // res.data so it is appended to that page's address; any
                                        // other value, such as "01", reopens this failure page
                                        // with the same user info for another try.
                                        if (result == "04" || result == "05") {
                                            val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to res.data)
                                            val list = ArrayList<Pair<String, Any?>>()
                                            list.addAll(pairs)
                                            list.add("class" to WebIdAuthResultFragment::class.java)
                                            activity.startActivity<NomalShowActivity>(*list.toTypedArray())
                                            finish()
                                            subscriber.onCompleted()
                                        } else {
                                            val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to userInfo)
                                            val list = ArrayList<Pair<String, Any?>>()
                                            list.addAll(pairs)
                                            list.add("class" to WebIdAuthFailResultFragment::class.java)
                                            activity.startActivity<NomalShowActivity>(*list.toTypedArray())
                                            finish()
                                            subscriber.onCompleted()
                                        }


                                    })
                        }
                    }
                })


            }
            "1" -> {
                // Set before the camera starts so it is in place when the hand photo comes back;
                // it uses the fragment it receives for the request and the navigation.
                BitmapCallbackHolder.bitmapCallback = { fr, image ->

                    val picData = BitmapUtil.compressForUpload(PicType.hand, image)
                    HandImageRequest().let {
                        it.file = picData
                        it.identityId = userInfo.identityId
                        it.mobile = userInfo.mobile
                        fr.createService()
                                .uploadHandInfo(it)
                                .subscribe(Action1<ResultRes<String>> { res ->
                                    if (TextUtils.isEmpty(userInfo.entIdentityId)) {
                                        // Without an entIdentityId the flow ends on the result
                                        // page, with the code defaulting to "03" when the response
                                        // has no data; the page opens only if the fragment still
                                        // has an activity.
                                        val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to (res?.data ?: "03"))
                                        fr.activity?.let { act ->
                                            val list = ArrayList<Pair<String, Any?>>()
                                            list.addAll(pairs)
                                            list.add("class" to WebIdAuthResultFragment::class.java)
                                            act.startActivity<NomalShowActivity>(*list.toTypedArray())
                                        }
                                    } else {
                                        // With an entIdentityId a company photo is requested next
                                        // instead of a result.
                                        fr.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)

                                    }
                                    // Cleared after the response so a later photo does not repeat
                                    // this upload.
                                    BitmapCallbackHolder.bitmapCallback = null
                                })
                    }
                }
                startActivity<CamerActivity>("data" to PicType.hand, "needConfim" to true)
            }

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
