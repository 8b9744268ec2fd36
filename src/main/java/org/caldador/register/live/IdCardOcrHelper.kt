/*
 * Drives identity checks from a fragment: JSON card data is parsed into WebIdCardUserInfo and
 * stored through UserInfoHolder, an optional certificate OCR step uploads the card images, and a
 * silent live-face check follows. OCR images come back through the callback set on
 * SharedElementHolder, which uploads them and then calls showLiveCheck. LiveCheckCallback uploads
 * the face image and, by the returned data, opens the result, company camera or failure screen and
 * finishes the host activity. The fragment must implement UserInfoHolder, since showLiveCheck
 * casts it.
 */
package org.caldador.register.live

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils

import com.google.gson.Gson
import com.evnetix.kotlinlib.util.Timber

import org.caldador.register.api.ApiConfig
import org.caldador.register.entry.out.domain.WebIdCardUserInfo
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.event.SharedElementHolder
import org.caldador.register.event.createService
import org.caldador.register.ui.activity.CamerActivity
import org.caldador.register.ui.activity.yuncong.OcrActivity
import org.caldador.register.ui.activity.yuncong.SilentLauncher
import org.caldador.register.ui.base.BaseActivity
import org.caldador.register.ui.base.BaseFragment
import org.caldador.register.ui.base.NomalShowActivity
import org.caldador.register.ui.fragment.idauth.PicType
import org.caldador.register.ui.fragment.web.WebIdAuthFailResultFragment
import org.caldador.register.ui.fragment.web.WebIdAuthResultFragment
import org.caldador.register.uitls.BitmapUtil

import org.jetbrains.anko.startActivity

import rx.Completable
import rx.Observable

class IdCardOcrHelper(val fragment: BaseFragment) {

    /**
     * Parses and stores the user info, then goes straight to the live check with no OCR step.
     */
    fun handleOtherBody(json: String) {
        Timber.d("onOtherBody:" + json)
        if (fragment is UserInfoHolder) {
            fragment.setUserInfo(Gson().fromJson(json, WebIdCardUserInfo::class.java))
        }
        showLiveCheck(fragment.activity)
    }
    /**
     * Cert types "55" and "62" install their OCR callback before starting OcrActivity; any other
     * certype only stores the info and starts nothing. An exception thrown inside that branch ends
     * in a toast showing its message, or 参数异常 when the message is null.
     */
    fun handleOtherCertImage(json: String) {
        Timber.d("uploadOtherCertImg::" + json)

        val info = Gson().fromJson(json, WebIdCardUserInfo::class.java)
        if (fragment is UserInfoHolder) {
            fragment.setUserInfo(info)
        }
        try {
            if (info.certype == "55") {
                startCert55Ocr()
                fragment.activity.startActivity<OcrActivity>("data" to PicType.cert551)
            } else if (info.certype == "62") {
                startCert62Ocr()
                fragment.activity.startActivity<OcrActivity>("data" to PicType.cert62)
            }
        } catch (e: Exception) {
            fragment.toast2(e.message ?: "参数异常")
        }
    }

    private fun startCert55Ocr() {
        // 识别完成后上传证件正反面, 再进行活体检测
        Timber.d("getCert55OcrResult")
        // Replaces whatever callback SharedElementHolder already holds, so only the most recently
        // started OCR request receives images.
        SharedElementHolder.callback = object : SharedElementHolder.ElementCallback {
            override fun onShared(activity: Activity, face: Bitmap, back: Bitmap) {
                val item = IdCardUploadRequest.IdCardUploadRequestItem()
                if (fragment is UserInfoHolder) {
                    item.identityId = fragment.getUserInfo().identityId
                }
                // Both sides are compressed with PicType.cert551, and the live check starts only
                // after uploadCert55 emits a result.
                item.frontImg = BitmapUtil.compressForUpload(PicType.cert551, face)
                item.backImg = BitmapUtil.compressForUpload(PicType.cert551, back)
                (activity as BaseActivity).createService().uploadCert55(item)
                        .subscribe { showLiveCheck(activity) }
            }
        }
    }

    private fun startCert62Ocr() {
        // 只上传正面, 再进行活体检测
        SharedElementHolder.callback = object : SharedElementHolder.ElementCallback {
            // back may be null here and is ignored; only the front image goes into the request.
            override fun onShared(activity: Activity, face: Bitmap, back: Bitmap?) {
                val item = IdCardUploadRequest.IdCardUploadRequestItem()
                if (fragment is UserInfoHolder) {
                    item.identityId = fragment.getUserInfo().identityId
                }
                item.frontImg = BitmapUtil.compressForUpload(PicType.cert62, face)
                // 调试模式下不上传
                if (ApiConfig.debug) {
                    showLiveCheck(activity)
                } else {
                    (activity as BaseActivity).createService().uploadCert62(item)
                            .subscribe { showLiveCheck(activity) }
                }

            }
        }
    }


    private fun showLiveCheck(activity: Activity) {
        // Throws ClassCastException if the fragment is not a UserInfoHolder, so every caller
        // depends on the fragment implementing that interface.
        val userInfo = (fragment as UserInfoHolder).getUserInfo()
        Timber.d("showLiveCheck")
        SilentLauncher.launch(activity, LiveCheckCallback(userInfo, activity))
    }

    class LiveCheckCallback(private val userInfo: WebIdCardUserInfo, private val hostActivity: Activity) : SilentLauncher.UploadCallback {
        /**
         * faceImg is the Base64 of byteArray, while identityId and mobile come from the userInfo
         * captured when the callback was built.
         */
        override fun upload(activity: BaseActivity, flag: Boolean, byteArray: ByteArray?, info: String): Completable {
            Timber.d("onResult")
            val request = LiveStateRequest()
            request.faceImg = BitmapUtil.encodeBase64(byteArray)
            request.identityId = userInfo.identityId
            request.mobile = userInfo.mobile
            request.info = info
            // The request is sent only when the Completable is subscribed. An upload error is
            // passed to the emitter and replaced with an empty stream, so the result handler below
            // never receives it.
            return Completable.create { emitter ->
                activity.createService()
                        .uploadLiveInfo(request)
                        .onErrorResumeNext { e ->
                            emitter.onError(e)
                            Observable.empty<ResultRes<String>>()
                        }
                        .subscribe { res ->
                            if (res.data != null && (res.data == "04" || res.data == "05")) {
                                // 活体成功

                                if (TextUtils.isEmpty(userInfo.entIdentityId)) {
                                    // 没有企业身份则直接显示认证结果
                                    activity.startActivity<NomalShowActivity>(BaseActivity.dataKey to res.data,
                                            "class" to WebIdAuthResultFragment::class.java)
                                    hostActivity.finish()
                                    emitter.onCompleted()
                                    return@subscribe
                                }
                                // Reached when data is "04" or "05" and entIdentityId is
                                // non-empty. For example, data "04" with an entIdentityId opens
                                // CamerActivity for the company image with needConfim true. With
                                // an empty entIdentityId the branch above shows
                                // WebIdAuthResultFragment instead, and null or other data shows
                                // WebIdAuthFailResultFragment.
                                activity.startActivity<CamerActivity>("data" to PicType.company, "needConfim" to true)
                                hostActivity.finish()
                                emitter.onCompleted()
                                return@subscribe
                            } else {
                                // 活体失败, 则显示另一个fragment
                                activity.startActivity<NomalShowActivity>(BaseActivity.dataKey to userInfo,
                                        "class" to WebIdAuthFailResultFragment::class.java)
                                hostActivity.finish()
                                emitter.onCompleted()
                                return@subscribe
                            }
                        }
            }
        }
    }

}
