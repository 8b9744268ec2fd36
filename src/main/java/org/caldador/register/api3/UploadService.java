/*
 * Declares upload calls: two multipart posts to their own relative paths with no MethodLabel, and
 * two labelled posts of document data to the shared endpoint.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.FileItem;
import org.caldador.register.entry.responce.OldUploadPicResponceItemDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 文件上传
 */
public interface UploadService {
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @Multipart
    @POST("mobile/upload.do")
    Observable<List<Map<String, OldUploadPicResponceItemDetail>>> uploadPic(@Part MultipartBody.Part pic);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @Multipart
    @POST("front/upload.do")
    Observable<List<FileItem>> uploadFiles(@Part List<MultipartBody.Part> files);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "wdDocPicServiceImp.submitDocList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> submitDocList(@Body Map<String, String> in);

    /**
     * Takes Map<String, Object>, unlike submitDocList, so non-string values can be sent.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "wdDocPicServiceImp.saveDoc")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> saveDoc(@Body Map<String, Object> in);
}
