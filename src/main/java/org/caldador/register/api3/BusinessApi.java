/*
 * Declares a Retrofit client whose ten calls all POST a Map body to one shared path with the same
 * two fixed headers. The path therefore never tells the calls apart: each differs only in its
 * MethodLabel label and in the type its rx Observable emits. Callers fill the Map themselves and
 * read the converted response from the returned Observable.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.OldGuidDics;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.old.DataUploadResponseEntity;
import org.caldador.register.entry.responce.old.GuideDownloadListResponseEntity;
import org.caldador.register.entry.responce.old.GuideEntQueryEntity;
import org.caldador.register.entry.responce.old.GuideResponseEntity;
import org.caldador.register.entry.responce.old.OldBussinessDetailEntity;
import org.caldador.register.entry.responce.old.OldBussinessEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * A new call needs the full annotation set. Without a MethodLabel it would post to the same path
 * as every sibling, with no label to set it apart.
 */
public interface BusinessApi {

    /**
     * Emits the same UserEntity type as UserApi.login. The two differ in label prefix
     * (wdUserServiceImp here, ebaicUserService there) and in body type (Map<String, Object> here,
     * Map<String, String> there).
     */
    @MethodLabel(label = "wdUserServiceImp.login")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(@Body Map<String, Object> body);

    /**
     * The response is taken as a plain String rather than a mapped entity, so any parsing of it is
     * left to the caller.
     */
    @MethodLabel(label = "wdUserServiceImp.regist")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> regist(@Body Map<String, Object> body);

    /**
     * Emits a list of OldBussinessEntity, while the next call emits a single
     * OldBussinessDetailEntity under the getMyListDetail label.
     */
    @MethodLabel(label = "wdQueryServiceImp.getMyList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<OldBussinessEntity>> getMyBusinessList(@Body Map<String, Object> body);

    @MethodLabel(label = "wdQueryServiceImp.getMyListDetail")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<OldBussinessDetailEntity> getMyBusinessDetail(@Body Map<String, Object> body);

    /**
     * Yields only a Boolean, so the caller gets no further detail about the outcome.
     */
    @MethodLabel(label = "wdTerminateServiceImp.doTerminate")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> doTerminate(@Body Map<String, Object> body);

    @MethodLabel(label = "wdDocPicServiceImp.getList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<DataUploadResponseEntity>> getDocPicList(@Body Map<String, Object> body);

    /**
     * This and the next three calls share the wdGuideServiceImp label prefix. Each maps its
     * response to a different type.
     */
    @MethodLabel(label = "wdGuideServiceImp.getGuideList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideResponseEntity>> getGuideList(@Body Map<String, Object> body);

    @MethodLabel(label = "wdGuideServiceImp.getGuideDownloadList")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuideDownloadListResponseEntity>> getGuideDownloadList(@Body Map<String, Object> body);

    @MethodLabel(label = "wdGuideServiceImp.getEntType")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<GuideEntQueryEntity> getEntType(@Body Map<String, Object> body);

    @MethodLabel(label = "wdGuideServiceImp.getGuideDict")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<OldGuidDics> getGuideDict(@Body Map<String, Object> body);
}
