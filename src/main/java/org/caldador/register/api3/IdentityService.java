/*
 * Declares Retrofit calls for identity authentication: reading identity data, saving a picture,
 * submitting personal or Cp identity, looking up a login name, quick registration, reset, and
 * reading a LeRep identity state. Each posts a Map<String, String> body with the same headers to
 * the shared endpoint.
 */
package org.caldador.register.api3;

import java.util.Map;

import org.caldador.register.annotation.MethodLabel;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.auth.LeRepIdentityResponce;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface IdentityService {
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.get")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<IdentityBo> getIdentity(@Body Map<String, String> query);

    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.savePicture")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> savePicture(@Body Map<String, String> query);

    /**
     * This and submitCpIdentity both yield Observable<Boolean> and differ only by label, so
     * calling the right method is the caller's only way of choosing personal versus Cp submission.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.submit")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> submit(@Body Map<String, String> query);


    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.submitCpIdentity")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> submitCpIdentity(@Body Map<String, String> query);


    /**
     * Returns a whole UserEntity, not just a name string, despite the method name.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.getLoginName")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<UserEntity> getLoginName(@Body Map<String, String> query);


    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.quickRegister")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<Boolean> quickRegister(@Body Map<String, String> query);

    /**
     * Unlike the other write calls here, reset yields a String rather than a Boolean, so callers
     * must not treat its result as a success flag.
     */
    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.reset")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<String> reset(@Body Map<String, String> query);


    @Headers({"p:defaultProtocolStack", "invoker_id:baic_mobile"})
    @MethodLabel(label = "ebaicIdentityAuthService.getLeRepIdentityState")
    @POST("ebaic/front/api.do?i=B5fcr1AAAWs")
    Observable<LeRepIdentityResponce> getLeRepIdentityState(@Body Map<String, String> query);
}
