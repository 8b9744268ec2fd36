/*
 * Declares Retrofit calls for the document upload flow: checking whether uploading is allowed,
 * listing uploaded files and per-category configuration, checking PDF download, building file and
 * custom-document records, merging pictures, deleting files and submitting. All take a Map<String,
 * String> body and post it with the two fixed headers to the shared endpoint, each with its own
 * MethodLabel. Results differ in shape: some come as BaseState parameterized with a payload type,
 * others as bare detail, state or merge-result objects, or a map from string keys to lists.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.fileupload.BaseState;
import org.caldador.register.entry.responce.fileupload.CategoryFileInfoItem;
import org.caldador.register.entry.responce.fileupload.DomState;
import org.caldador.register.entry.responce.fileupload.FileInfoStateItem;
import org.caldador.register.entry.responce.fileupload.FileMergerRes;
import org.caldador.register.entry.responce.fileupload.FileStateItem;
import org.caldador.register.entry.responce.fileupload.FileUploadDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The check, list, delete and submit calls return BaseState with different type arguments, so a
 * handler written for one BaseState payload cannot be reused for another without changing its type
 * parameter.
 */
public interface FileUploadService {
    /**
     * 检测是否允许上传文件
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.isCanUpload")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<FileStateItem>> checkCanUpload(@Body Map<String, String> in);

    /**
     * 获取已经上传的文件信息
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.getUploadList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<FileInfoStateItem>> getUploadList(@Body Map<String, String> in);

    /**
     * 获取每种文档类型可以上传的文件信息
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.getCategoryConfigInfo")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<FileUploadDetail> getCategoryConfigInfo(@Body Map<String, String> in);

    /**
     * 判断是否可以下载pdf
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.isDownloadPDF")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<DomState> isDownloadPdf(@Body Map<String, String> in);

    /**
     * 获取文档类型下的所有可以上传的文件
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.getCategoryFileInfo")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Map<String, List<CategoryFileInfoItem>>> getCategoryFileInfo(@Body Map<String, String> in);

    /**
     * 构造文件的记录
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.buildFileRecord")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> buildFileRecord(@Body Map<String, String> in);

    /**
     * 标记文件是自定义文档
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.buildCustomDocRecord")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> buildCustomDocRecord(@Body Map<String, String> in);

    /**
     * 合并图片
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.mergePic")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<FileMergerRes> mergePic(@Body Map<String, String> in);

    /**
     * 删除文件
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.delFile")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> deleteFile(@Body Map<String, String> in);

    /**
     * Declared exactly like deleteFile apart from the label, including the BaseState<Boolean>
     * result, so callers read both results the same way. The body map is sent as given, so any
     * fields the submit operation needs must already be in it.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicUploadFileService.submit")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<BaseState<Boolean>> submit(@Body Map<String, String> in);

}
