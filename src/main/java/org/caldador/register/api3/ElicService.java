/*
 * Declares Retrofit calls for EntAuth lists, business lists and details, top quick messages,
 * certificate file ids and guide files. Each posts a Map<String, Object> body to the shared
 * endpoint, so values need not be strings, and how they are encoded depends on the converter the
 * Retrofit instance uses. The label is what tells calls apart.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.out.domain.GuidEntry;
import org.caldador.register.entry.out.domain.QuickMsgBo;
import org.caldador.register.entry.responce.EntAuthItem;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface ElicService {
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicElicEntAuthService.getList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<EntAuthItem>> getEntAuthList(@Body Map<String, Object> entity);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicElicMyBusiService.getList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<MyBussinessItem>> getMyBusinessList(@Body Map<String, Object> in);

    /**
     * Yields the same MyBussinessDetail type as MyBusinessService.get, yet carries a different
     * label and a different body map; matching result types do not make the two calls the same.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicElicMyBusiService.getReqInfo")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<MyBussinessDetail> getMyBusinessDetail(@Body Map<String, Object> in);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicQuickMsgService.getTopN")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<QuickMsgBo>> getTopNQuickMsgs(@Body Map<String, Object> in);

    /**
     * The certificate file id comes back as a bare String rather than inside a result object, so
     * there is no separate state field to check.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicElicCertService.getCertFileId")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> getCertFileId(@Body Map<String, Object> in);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicGuideService.getGuideFileList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<GuidEntry>> getGuideFileList(@Body Map<String, Object> in);
}
