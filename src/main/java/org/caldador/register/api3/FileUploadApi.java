/*
 * Declares a Retrofit client for nine upload calls. Unlike the label-routed interfaces beside it,
 * each call has its own path under ect/outer/file, split into confirm and identity groups, while
 * keeping the same two fixed headers. Each call sends a typed request object as its body, and
 * every call emits ResultRes<String>, so callers read the outcome from the same wrapper whatever
 * endpoint they used.
 */
package org.caldador.register.api3;

import org.caldador.register.entry.request.EntImageRequest;
import org.caldador.register.entry.request.HandImageRequest;
import org.caldador.register.entry.request.IdCardUploadRequest;
import org.caldador.register.entry.request.LiveStateRequest;
import org.caldador.register.entry.responce.web.ResultRes;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 文件上传相关接口
 */

public interface FileUploadApi {

    /**
     * faceCompare exists under both confirm (this call, taking EntImageRequest) and identity
     * (uploadLiveFaceCompare, taking LiveStateRequest). Only the path segment decides which
     * endpoint gets the request, so swapping the two paths changes the server target.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/confirm/faceCompare.do")
    Observable<ResultRes<String>> uploadFaceCompare(@Body EntImageRequest body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/uploadHandCert.do")
    Observable<ResultRes<String>> uploadHandCert(@Body HandImageRequest body);

    /**
     * saveCert55Image, saveCert62Image and saveCertImage all take the nested
     * IdCardUploadRequestItem rather than IdCardUploadRequest itself, so each call posts a single
     * item.
     */
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/saveCert55Img.do")
    Observable<ResultRes<String>> saveCert55Image(@Body IdCardUploadRequest.IdCardUploadRequestItem body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/faceCompare.do")
    Observable<ResultRes<String>> uploadLiveFaceCompare(@Body LiveStateRequest body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/confirm/uploadPhoto.do")
    Observable<ResultRes<String>> uploadPhoto(@Body EntImageRequest body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/saveBlicImg.do")
    Observable<ResultRes<String>> saveBlicImage(@Body HandImageRequest body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/saveCert62Img.do")
    Observable<ResultRes<String>> saveCert62Image(@Body IdCardUploadRequest.IdCardUploadRequestItem body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/confirm/uploadSign.do")
    Observable<ResultRes<String>> uploadSign(@Body EntImageRequest body);

    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ect/outer/file/identity/saveCertImg.do")
    Observable<ResultRes<String>> saveCertImage(@Body IdCardUploadRequest.IdCardUploadRequestItem body);

}
