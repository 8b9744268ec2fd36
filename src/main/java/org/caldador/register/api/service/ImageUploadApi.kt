/*
 * Declares Rx service calls that send face, hand, enterprise and ID-card images and a
 * live-detection request, each emitting a ResultRes whose data is a String. The live package
 * chains several of them: the Cert55 and Cert62 uploads lead into the live check, and the
 * uploadLiveInfo result picks the next screen.
 */
package org.caldador.register.api.service

import org.caldador.register.annotation.MethodDescription
import org.caldador.register.annotation.MethodPriority
import org.caldador.register.entry.request.EntImageRequest
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes

import rx.Observable

/**
 * Only the two detect calls carry a MethodPriority, set to 5. The Cert55 and Cert62 variants
 * take one IdCardUploadRequestItem; uploadIdCardInfo takes the whole request.
 */
interface ImageUploadApi {
    @MethodDescription(description = "检测")
    @MethodPriority(priority = 5)
    fun uploadEntLiveInfo(idInfo: EntImageRequest): Observable<ResultRes<String>>

    /**
     * IdCardOcrHelper.LiveCheckCallback treats a data value of "04" or "05" as success; any other
     * value, null included, takes the failure screen.
     */
    @MethodDescription(description = "检测")
    @MethodPriority(priority = 5)
    fun uploadLiveInfo(idInfo: LiveStateRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadEntSelfInfo(idInfo: EntImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadEntSignInfo(idInfo: EntImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadHandInfo(idInfo: HandImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadBicInfo(idInfo: HandImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadCert55(idInfo: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    /**
     * startCert62Ocr sends an item with identityId and only frontImg set, and skips this call
     * entirely when ApiConfig.debug is true.
     */
    @MethodDescription(description = "上传")
    fun uploadCert62(idInfo: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadIdCardInfo(idInfo: IdCardUploadRequest): Observable<ResultRes<String>>
}
