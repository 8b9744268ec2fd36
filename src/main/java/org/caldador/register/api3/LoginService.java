package org.caldador.register.api3;

import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.responce.EntUser;
import org.caldador.register.entry.responce.PeopleEntity;
import org.caldador.register.entry.responce.PersonEntry;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 登录服务
 */
public interface LoginService {
    /**
     * 个人入口登录
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicLoginService.personEntry")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<PersonEntry> personEntry(@Body Map<String, String> query);

    /**
     * 企业入口登录
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicLoginService.entEntry")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<PersonEntry> entEntry(@Body Map<String, String> query);

    /**
     * 业务系统，e企e登录
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicLoginService.eEntLogin")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<EntUser> eEntLogin(@Body Map<String, String> query);

    /**
     * 个人登录
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicLoginService.personLogin")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<PeopleEntity> personLogin(@Body Map<String, String> query);

}
