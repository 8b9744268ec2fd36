/*
 * Declares Retrofit calls for the confirmation workflow: listing requests for a person or a
 * company, reading the detail of a returned opinion, submitting or sending back a person's or
 * company's decision, and recording handwritten, selfie and stamp-page signatures. Every method
 * posts its Map<String, String> argument as the request body to the same relative endpoint, with
 * the same fixed query parameter. Each also adds two headers, parsed from the name:value strings
 * as header p and header invoker_id. Apart from the method name, the MethodLabel value is the only
 * declared difference between calls that share a result type. Each call returns an RxJava
 * Observable, so no request is made until it is subscribed.
 */
package org.caldador.register.api3;

import java.util.List;
import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.ConfimItem;
import org.caldador.register.entry.responce.ConfimRefuseDetail;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 确认申请
 */
public interface ConfirmService {
    /**
     * 获取我的确认申请列表
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.queryReqListByPerson")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<ConfimItem>> queryReqListByPerson(@Body Map<String, String> query);

    /**
     * Same path, headers, body type and List<ConfimItem> result as queryReqListByPerson, with the
     * label as the only declared difference. The compiler therefore cannot catch a call to the
     * wrong one of the pair; a mix-up shows only in the data returned.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.queryReqListByCp")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<List<ConfimItem>> queryReqListByCp(@Body Map<String, String> query);


    //查询个人表决意见回退信息
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.queryBackDeatil")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<ConfimRefuseDetail> queryBackDetail(@Body Map<String, String> query);

    /**
     * 提交我的意见
     *
     * @param query
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.personConfirm")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> personConfirm(@Body Map<String, String> query);


    /**
     * 企业角色提交表决材料
     *
     * @param query
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.cpConfirm")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> cpConfirm(@Body Map<String, String> query);

    /**
     * 表决意见退回
     *
     * @param query
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.personBackToAppUser")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> personBackToAppUser(@Body Map<String, String> query);


    /**
     * 企业退回
     *
     * @param query 入参
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.cpBackToAppUser")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> cpBackToAppUser(@Body Map<String, String> query);

    /**
     * 构建手写签章记录
     *
     * @param query
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.buildHandWriteSignRecord")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> buildHandWriteSignRecord(@Body Map<String, String> query);

    //构建自拍签章记录
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.buildSelfPhotoSignRecord")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> buildSelfPhotoSignRecord(@Body Map<String, String> query);

    // 签字页签章
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.buildStampPageRecord")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> buildStampPageRecord(@Body Map<String, String> query);

    // 单个签名页签章页生成
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicConfirmService.produceSingleStampPage")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> produceSingleStampPage(@Body Map<String, String> query);
}
