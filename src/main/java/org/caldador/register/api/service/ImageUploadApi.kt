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
 * Only the two detect calls carry a MethodPriority, set to 5. The Item and Part variants take one
 * IdCardUploadRequestItem; uploadIdCard takes the whole request.
 */
interface ImageUploadApi {
    @MethodDescription(description = "检测")
    @MethodPriority(priority = 5)
    fun detectEntImage(request: EntImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "检测")
    @MethodPriority(priority = 5)
    fun detectLiveState(request: LiveStateRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadEntImage(request: EntImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadEntImagePart(request: EntImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadHandImage(request: HandImageRequest): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadHandImageItem(request: HandImageRequest): Observable<ResultRes<String>>

    /**
     * IdCardOcrHelper uses this one for certype 55, sending front and back.
     */
    @MethodDescription(description = "上传")
    fun uploadIdCardItem(request: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    /**
     * IdCardOcrHelper uses this one for certype 62, sending the front only.
     */
    @MethodDescription(description = "上传")
    fun uploadIdCardPart(request: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    @MethodDescription(description = "上传")
    fun uploadIdCard(request: IdCardUploadRequest): Observable<ResultRes<String>>
}
