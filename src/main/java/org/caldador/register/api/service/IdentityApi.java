package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.auth.LeRepIdentityResponce;

import rx.Observable;

/**
 * No method here sets a priority, so every call gets thread switching, error display and progress,
 * with its description as tag.
 */
public interface IdentityApi {
    /**
     * Six String parameters; argument order is the only guard against mixing them up.
     */
    @MethodDescription(description = "身份确认")
    Observable<LeRepIdentityResponce> confirmIdentity(String action, String name,
                                                      String sfzh, String file,
                                                      String data, String boolop);

    @MethodDescription(description = "快速注册")
    Observable<Boolean> quickRegister(String busIud, String yhm,
                                      String xgry);

    @MethodDescription(description = "保存图片")
    Observable<Boolean> saveIdentityImage(String file, String busIud,
                                          String status, String loginName);

    /**
     * submitIdentity and submitIdentityConfirm share a description, so the progress tag cannot
     * tell them apart.
     */
    @MethodDescription(description = "提交身份确认")
    Observable<Boolean> submitIdentity(String status, String loginName);

    @MethodDescription(description = "获取信息")
    Observable<IdentityBo> getIdentityInfo(String busIud);

    @MethodDescription(description = "提交身份确认")
    Observable<Boolean> submitIdentityConfirm(String busId);

    @MethodDescription(description = "获取网登信息")
    Observable<UserEntity> getOnlineRegisterInfo(String bus_iud);

    @MethodDescription(description = "重置身份确认信息")
    Observable<String> resetIdentityInfo(String bus_iud);
}
