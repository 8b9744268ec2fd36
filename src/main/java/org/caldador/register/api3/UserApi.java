package org.caldador.register.api3;

import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.CheckVersionUrl;
import org.caldador.register.entry.out.domain.UserBo;
import org.caldador.register.entry.responce.MobileQueryResultEntity;
import org.caldador.register.entry.responce.UserEntity;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 用户接口
 */

public interface UserApi {

    /**
     * 用户登录
     */
    @MethodLabel(label = "ebaicUserService.login")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> login(@Body Map<String, String> user);

    /**
     * 个人用户注册
     */
    @MethodLabel(label = "ebaicUserService.regist")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> registUser(@Body UserBo user);

    /**
     * 获取关于我信息
     */
    @MethodLabel(label = "ebaicAboutMeService.get")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<UserBo> getAboutMe(@Body Map<String, String> body);

    /**
     * 保存关于我信息
     */
    @MethodLabel(label = "ebaicAboutMeService.save")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> saveAboutMe(@Body UserBo user);

    /**
     * 修改密码
     */
    @MethodLabel(label = "ebaicAboutMeService.modifyPassword")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> modifyPassword(@Body Map<String, String> body);

    /**
     * 获取使用手册
     */
    @MethodLabel(label = "ebaicAboutMeService.getManual")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> getManual(@Body Map<String, String> body);

    /**
     * 发送短信验证码
     */
    @MethodLabel(label = "ebaicCommonService.sendMobileVerCode")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> sendMobileVerCode(@Body Map<String, String> body);

    /**
     * 保存反馈
     */
    @MethodLabel(label = "wdFeedbackServiceImp.saveFeedback")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> saveFeedback(@Body Map<String, String> body);

    /**
     * 查询变更联系手机号信息
     */
    @MethodLabel(label = "ebaicModifyMobileService.query")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<MobileQueryResultEntity> queryMobileModify(@Body Map<String, String> body);

    /**
     * 提交变更联系手机号
     */
    @MethodLabel(label = "ebaicModifyMobileService.submit")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> submitMobileModify(@Body Map<String, String> body);

    /**
     * 检查app版本
     */
    @MethodLabel(label = "ebaicVersionService.checkVersion")
    @Headers({
            "p:defaultProtocolStack",
            "invoker_id:baic_mobile"
    })
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<CheckVersionUrl> checkVersion(@Body Map<String, String> body);
}
