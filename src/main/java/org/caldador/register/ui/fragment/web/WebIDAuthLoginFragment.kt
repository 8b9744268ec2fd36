/*
 * Drives a web-page identity check. The page posts a JSON user record, which is parsed into
 * userInfo and decides whether the user starts with ID-card OCR or with a company photo capture.
 * For OCR, a callback placed in SharedElementHolder uploads both card images and then starts the
 * silent live check, whose LiveCheckCallback uploads the face and opens a result, fail or
 * company-photo screen. Hand-held and company photos come back as sticky PicConfirmEvents on the
 * main thread, are uploaded, and lead to the result screen or to the company capture. userInfo
 * must be set by onResultReceived or setUserInfo before any upload step reads it.
 */
package org.caldador.register.ui.fragment.web

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import com.google.gson.Gson
import com.evnetix.kotlinlib.util.Timber
import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.WebIdCardUserInfo
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.event.PicConfirmEvent
import org.caldador.register.event.SharedElementHolder
import org.caldador.register.event.createService
import org.caldador.register.live.UserInfoHolder
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.activity.yuncong.SilentLauncher
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseWebFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.uitls.BitmapUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rx.Completable
import rx.Observable

class WebIDAuthLoginFragment:BaseWebFragment(),UserInfoHolder {
    /**
     * Late-initialised, so reading it before setUserInfo or a successful parse in onResultReceived
     * throws.
     */
    private lateinit var userInfo:WebIdCardUserInfo
    override val needEvent
        get() = true

    override fun setUserInfo(user: WebIdCardUserInfo) {
        userInfo = user
    }

    override fun getUserInfo() = userInfo

    override fun initData() {
        super.initData()
        // Only in debug builds is a sample record pushed to the page, with just identityId and
        // certype filled.
        if (ApiConfig.debug) {
            // test data for the web page
            val webIdCardUserInfo = WebIdCardUserInfo()
            webIdCardUserInfo.identityId = "1234"
            webIdCardUserInfo.certype = "62"
            sendToWeb(Gson().toJson(webIdCardUserInfo))
        }
    }

    override val title
        get() = "身份确认"

    override fun getBaseUrl()= "http://identity.example:27001/ect/mobile/IdentityLogin"

    override fun onResultReceived(info: String) {
        try {
            // Replaces the whole record with what the page sent; if parsing throws, the assignment
            // is skipped and the catch below runs.
            userInfo = Gson().fromJson(info, WebIdCardUserInfo::class.java)
            // The card flow runs when there is no enterprise id or the personal card is not yet
            // confirmed; otherwise only the company photo is needed. Example: entIdentityId empty
            // and isPersonIdCardOk true still opens OCR.
            if(TextUtils.isEmpty(userInfo.entIdentityId) || !userInfo.isPersonIdCardOk){
                // Installed before OcrActivity starts, so SharedElementHolder already holds the
                // callback by then.
                setIdCardCallback()
                startActivity<OcrActivity>()
            }else{
                startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
            }
        } catch (e: Exception) {
            // Parsing or routing failures become a toast, with a fixed message when the exception
            // has none.
            toast2(e.message?:"参数异常")
        }
    }

    /**
     * The callbacks call this when they fire instead of capturing the record, so they see the
     * latest one parsed from the page.
     */
    fun currentUserInfo():WebIdCardUserInfo = userInfo

    fun setIdCardCallback() {
        // Assigning replaces any earlier callback held in SharedElementHolder.
        SharedElementHolder.callback = object : SharedElementHolder.ElementCallback {
            override fun onShared(b: Activity, front: Bitmap?, back: Bitmap?) {
                val request = IdCardUploadRequest()
                val item = IdCardUploadRequest.IdCardUploadRequestItem()
                request.data = item
                item.identityId = currentUserInfo().identityId
                item.frontImg = BitmapUtil.compressForUpload(PicType.face,front!!)
                // Each side is compressed with its own PicType. The request is then sent through
                // the activity passed in, and any emitted response, whatever its content, starts
                // the live check for the current user.
                item.backImg = BitmapUtil.compressForUpload(PicType.back,back!!)
                (b as BaseActivity).createService().uploadIdCardInfo(request).subscribe { res ->
                    showLiveCheck(b, currentUserInfo())
                }
            }
        }
    }

    /**
     * Sticky delivery lets a photo confirmed before this subscriber was registered still arrive.
     * Only hand and company photos are handled and removed; other sticky events stay on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onCamered(event: PicConfirmEvent) {
        if(event.picType == PicType.hand || event.picType == PicType.company) {
            mEventBus.removeStickyEvent(event)
            // An error shows a toast and nothing is uploaded.
            if(event.error != null) {
                toast(event.error)
            }else {
                 if(event.image!= null && event.picType == PicType.hand) {
                    //有手持照片事件
                    val str = BitmapUtil.compressForUpload(PicType.hand, event.image)
                     val handImageRequest = HandImageRequest()
                     handImageRequest.apply {
                         file = str
                         identityId  = userInfo.identityId
                         mobile = userInfo.mobile
                     }
                     createService().uploadHandInfo(handImageRequest).subscribe{
                         // Without an enterprise id the flow ends at the result screen, passing
                         // the server's data, or 03 when that is null. Otherwise the company photo
                         // is requested next.
                         if(TextUtils.isEmpty(currentUserInfo().entIdentityId)) {
                             val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to (it?.data ?: "03"))
                             // If the fragment has no activity by the time the upload answers,
                             // nothing is opened.
                             activity?.let { act ->
                                 val list = ArrayList<Pair<String, Any?>>()
                                 list.addAll(pairs)
                                 // The fragment class is passed as an extra named class alongside
                                 // the data key.
                                 list.add("class" to WebIdAuthResultFragment::class.java)
                                 act.startActivity<NomalShowActivity>(*list.toTypedArray())
                             }
                         }else {
                           activity?.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                         }
                     }
                } else if(event.image!= null && event.picType == PicType.company) {
                    val str = BitmapUtil.compressForUpload(PicType.company, event.image)
                     val handImageRequest = HandImageRequest()
                     handImageRequest.apply {
                         file = str
                         // The company photo is tied to entIdentityId, not to the personal
                         // identityId.
                         identityId  = userInfo.entIdentityId
                         mobile = userInfo.mobile
                     }
                     // Unlike the hand photo, this upload always ends at the result screen.
                     createService().uploadBicInfo(handImageRequest).subscribe{
                          val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to (it?.data ?: "03"))
                          activity?.let { act ->
                              val list = ArrayList<Pair<String, Any?>>()
                              list.addAll(pairs)
                              list.add("class" to WebIdAuthResultFragment::class.java)
                              act.startActivity<NomalShowActivity>(*list.toTypedArray())
                          }
                     }

                }
            }
        }
    }

    private fun showLiveCheck(activity: Activity, person: WebIdCardUserInfo) {
        Timber.d("showLiveCheck")
        SilentLauncher.launch(activity, LiveCheckCallback(person, activity))
    }

    class LiveCheckCallback(private val person: WebIdCardUserInfo, private val activity: Activity) : SilentLauncher.UploadCallback {
        override fun upload(activity: BaseActivity, f: Boolean, byteArray: ByteArray?, info: String): Completable {
            Timber.d("onResult")
            val request = LiveStateRequest()
            request.faceImg = BitmapUtil.encodeBase64(byteArray)
            request.identityId = person.identityId
            request.mobile = person.mobile
            request.info = info
            // Completes only after navigation. An upload error is forwarded through onError and
            // swapped for an empty stream, so the success block never runs for it.
            return Completable.create { subscriber ->
                activity.createService().uploadLiveInfo(request).onErrorResumeNext {
                    subscriber.onError(it)
                    Observable.empty<ResultRes<String>>()
                }.subscribe({ res ->
                    if (res.data == "04" || res.data == "05") {
                        if(TextUtils.isEmpty(person.entIdentityId)){
                            val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to res.data)
                            val list = ArrayList<Pair<String, Any?>>()
                            list.addAll(pairs)
                            list.add("class" to WebIdAuthResultFragment::class.java)
                            activity.startActivity<NomalShowActivity>(*list.toTypedArray())
                            // The starting activity is finished after the next screen is launched.
                            this@LiveCheckCallback.activity.finish()
                            subscriber.onCompleted()
                        }else {
                            activity.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                            this@LiveCheckCallback.activity.finish()
                            subscriber.onCompleted()
                        }
                    } else {
                        val pairs = arrayOf<Pair<String, Any?>>(BaseActivity.dataKey to person)
                        val list = ArrayList<Pair<String, Any?>>()
                        list.addAll(pairs)
                        list.add("class" to WebIdAuthFailResultFragment::class.java)
                        activity.startActivity<NomalShowActivity>(*list.toTypedArray())
                        this@LiveCheckCallback.activity.finish()
                        subscriber.onCompleted()
                    }
                })
            }
        }
    }
}
