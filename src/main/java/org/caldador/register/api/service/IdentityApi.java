/*
 * Declares the identity-confirmation calls keyed by identityId: fetching online register info,
 * quick registration, saving pictures, and submitting a person or company identity. It also reads
 * an identity and its login name and resets it. No method sets a priority, so each call gets the
 * default 7 through ApiProxyHandler.
 */
package org.caldador.register.api.service;

import org.caldador.register.annotation.MethodDescription;
import org.caldador.register.entry.out.domain.IdentityBo;
import org.caldador.register.entry.responce.UserEntity;
import org.caldador.register.entry.responce.auth.LeRepIdentityResponce;

import rx.Observable;

public interface IdentityApi {
    /**
     * Six String parameters in fixed order, so a swapped pair such as cerNo and mobile still
     * compiles.
     */
    @MethodDescription(description = "身份确认")
    Observable<LeRepIdentityResponce> getOnlineRegisterInfo(String identityId, String name,
                                                            String entNname, String bLicNo,
                                                            String cerNo, String mobile);

    @MethodDescription(description = "快速注册")
    Observable<Boolean> quickRegister(String identityId, String loginName,
                                      String loginPwd);

    /**
     * Takes both a fileId and a thumbFileId, like the build...Record calls in ConfirmApi.
     */
    @MethodDescription(description = "保存图片")
    Observable<Boolean> savePicture(String identityId, String type,
                                    String fileId, String thumbFileId);

    /**
     * submitCpIdentity and submitIdentity share a description, so the progress tag cannot
     * tell them apart.
     */
    @MethodDescription(description = "提交身份确认")
    Observable<Boolean> submitCpIdentity(String entIdentityId, String leIdentityId);

    @MethodDescription(description = "获取信息")
    Observable<IdentityBo> getIdentity(String id);

    @MethodDescription(description = "提交身份确认")
    Observable<Boolean> submitIdentity(String identityId);

    @MethodDescription(description = "获取网登信息")
    Observable<UserEntity> getLoginName(String identityId);

    @MethodDescription(description = "重置身份确认信息")
    Observable<String> resetIdentityInfo(String identityId);
}
