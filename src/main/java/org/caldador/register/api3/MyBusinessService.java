/*
 * Declares Retrofit calls for the business panel: a list, one entry's detail and a terminate
 * action. Each posts a Map<String, Object> body with the fixed headers to the shared endpoint.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.MyBussinessDetail;
import org.caldador.register.entry.responce.MyBussinessItem;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * doTerminate yields only a Boolean, so a caller that shows the updated panel has to call getList
 * or get again afterwards.
 */
public interface MyBusinessService {
    /**
     * 我的业务面板列表
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicMyBusiService.getList")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<MyBussinessItem>> getList(@Body Map<String, Object> in);

    /**
     * 我的业务面板
     * 列表明细
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicMyBusiService.get")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<MyBussinessDetail> get(@Body Map<String, Object> in);

    /**
     * 我的业务面板
     * 执行终止操作
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicMyBusiService.doTerminate")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> doTerminate(@Body Map<String, Object> in);
}
